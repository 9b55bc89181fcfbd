// Stand-in for the app-upgrade server (upgrade.example, upgrade-test.example): the update check of
// /app/update/{app} against the release it holds for that app and the caller's version (the
// User-Agent's "version/..."), and the APK download with Range.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class UpdateEndpoints implements StandInServer.Endpoints {

    /**
     * The key the app decrypts the md5 field with.
     */
    static final String MD5_KEY = "YOUR_16_CHAR_KEY";

    private static final Pattern UA_VERSION = Pattern.compile("version/([0-9.]+)");
    private static final AtomicLong ids = new AtomicLong(100);

    private final Map<String, Release> releases = new ConcurrentHashMap<>();

    public static class Release {
        public final long id = ids.incrementAndGet();
        public final String version;
        public final String md5;
        /**
         * The bytes served; changing them after publish makes the md5 field wrong.
         */
        public volatile byte[] apk;
        public int displayMode = 1;
        public int force;
        public int wifi;
        public List<Integer> preload = Collections.emptyList();

        Release(String version, byte[] apk) {
            this.version = version;
            this.apk = apk;
            this.md5 = StandInServer.hex(StandInServer.md5(apk));
        }
    }

    @Override
    public void register(StandInServer server) {
        for (String host : new String[]{"upgrade.example", "upgrade-test.example"}) {
            server.on(host, "/app/update/", this::check);
            server.on(host, "/apk/", this::download);
        }
    }

    /**
     * Makes version the newest release of app (the path segment after /app/update/).
     */
    public Release publish(String app, String version, byte[] apk) {
        Release release = new Release(version, apk);
        releases.put(app, release);
        return release;
    }

    private StandInServer.Reply check(StandInServer.Received request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!"1".equals(request.param("platform"))) {
            answer.put("code", 1001);
            answer.put("message", "unsupported platform");
            return StandInServer.Reply.json(new Gson().toJson(answer));
        }
        String app = request.path.substring("/app/update/".length());
        Release release = releases.get(app);
        String ua = request.header("User-Agent");
        Matcher matcher = UA_VERSION.matcher(ua == null ? "" : ua);
        String current = matcher.find() ? matcher.group(1) : "0";
        Map<String, Object> data = new LinkedHashMap<>();
        if (release == null || compare(release.version, current) <= 0) {
            data.put("update", 0);
            data.put("version", current);
        } else {
            data.put("update", 1);
            data.put("id", release.id);
            data.put("version", release.version);
            data.put("smallVersion", release.version);
            data.put("url", "https://" + request.host + "/apk/" + app + "/" + release.version + ".apk");
            data.put("md5", encrypt(release.md5));
            data.put("size", release.apk.length / 1024 + "KB");
            data.put("displayMode", release.displayMode);
            data.put("force", release.force);
            data.put("wifi", release.wifi);
            data.put("preload", release.preload);
            data.put("title", "v" + release.version);
            data.put("desc", "from " + current + " to " + release.version);
        }
        answer.put("code", 0);
        answer.put("message", "");
        answer.put("data", data);
        return StandInServer.Reply.json(new Gson().toJson(answer));
    }

    private StandInServer.Reply download(StandInServer.Received request) throws IOException {
        String[] parts = request.path.split("/");
        Release release = parts.length == 4 ? releases.get(parts[2]) : null;
        if (release == null || !parts[3].equals(release.version + ".apk")) {
            return StandInServer.Reply.text(404, "no such apk");
        }
        byte[] apk = release.apk;
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", apk);
        }
        // Only the start of a "bytes=from-to" range is read, so any end the client gives is
        // ignored and the 206 reply always runs to the last byte. An HTTP server honouring Range
        // would stop at the requested end.
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= apk.length) {
            return StandInServer.Reply.text(416, "").header("Content-Range", "bytes */" + apk.length);
        }
        byte[] rest = new byte[apk.length - from];
        System.arraycopy(apk, from, rest, 0, rest.length);
        return new StandInServer.Reply(206, "application/vnd.android.package-archive", rest)
                .header("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(StandInServer.aes(Cipher.ENCRYPT_MODE,
                    MD5_KEY.getBytes(StandardCharsets.UTF_8), text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
