// Stand-in for the H5 image upload services: the STS token server (file-storage.example/sts/token),
// which decrypts qdata (the Inno stand-in's AES) and issues temporary credentials for a bucket whose
// custom domain (end_point) is http://oss-upload.example, which reaches this server as its HTTP proxy
// (StandInServer.start), and that Aliyun OSS bucket:
// PutObject checks the OSS signature and the security token and keeps the bytes, which file_domain
// serves back. Keys begin with the bucket's name, the segment this server routes by.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OssEndpoints implements StandInServer.Endpoints {

    public static final String BUCKET = "qk-h5-upload";
    public static final String FILE_DOMAIN = "https://h5-img.example";
    /**
     * The package whose name keys the qdata encryption (the app's).
     */
    static final String APP_PACKAGE = "com.zennevel.qtt.pool3d2048";

    /**
     * Lifetime of the credentials issued from now on.
     */
    public volatile long ttlMillis = 3_600_000;
    /**
     * A non-zero code makes the token server refuse with it.
     */
    public volatile int refuseCode;
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private final Map<String, Credential> issued = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private StandInServer server;

    public static final class Credential {
        final String secret = UUID.randomUUID().toString();
        final String securityToken = UUID.randomUUID().toString();
        public final long issuedAt = System.currentTimeMillis();
        public final long expiration;

        Credential(long ttl) {
            expiration = issuedAt + ttl;
        }
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("file-storage.example", "/sts/token", this::token);
        server.on(BUCKET, "/", this::putObject);
        server.on(FILE_DOMAIN.substring("https://".length()), "/", this::getObject);
    }

    public Credential lastCredential() {
        Credential last = null;
        for (Credential credential : issued.values()) {
            if (last == null || credential.issuedAt >= last.issuedAt) {
                last = credential;
            }
        }
        return last;
    }

    private StandInServer.Reply token(StandInServer.Received request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonObject qdata;
        try {
            qdata = new Gson().fromJson(decrypt(request.param("qdata")), JsonObject.class);
        } catch (Exception e) {
            qdata = null;
        }
        if (refuseCode != 0 || qdata == null || !qdata.has("app_id")
                || !qdata.get("app_id").getAsString().equals(request.param("app_id"))) {
            answer.put("code", refuseCode != 0 ? refuseCode : 4001);
            answer.put("msg", "token refused");
            return StandInServer.Reply.json(new Gson().toJson(answer));
        }
        String keyId = "STS." + ids.incrementAndGet();
        Credential credential = new Credential(ttlMillis);
        issued.put(keyId, credential);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_key_id", keyId);
        data.put("access_key_secret", credential.secret);
        data.put("security_token", credential.securityToken);
        data.put("expiration", credential.expiration);
        data.put("bucket_name", BUCKET);
        data.put("end_point", "http://oss-upload.example");
        data.put("file_name", BUCKET + "/" + qdata.get("biz").getAsString() + "/" + qdata.get("app_id").getAsString()
                + "_" + qdata.get("tk").getAsString() + "_");
        data.put("file_domain", FILE_DOMAIN);
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("data", data);
        return StandInServer.Reply.json(new Gson().toJson(answer));
    }

    private StandInServer.Reply putObject(StandInServer.Received request) throws java.io.IOException {
        String key = BUCKET + URLDecoder.decode(request.path, StandardCharsets.UTF_8.name());
        String authorization = request.header("Authorization");
        String keyId = authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0
                ? "" : authorization.substring(4, authorization.lastIndexOf(':'));
        Credential credential = issued.get(keyId);
        // Only the method, the credential, the security token, the signature and the expiry are
        // checked here. The Date header is signed, but its age is never compared with the clock,
        // whereas Aliyun OSS refuses a request whose Date is too far from its own time. A
        // Content-MD5 header is signed too but never compared with the body, which OSS does.
        if (!"PUT".equals(request.method) || credential == null
                || !credential.securityToken.equals(request.header("x-oss-security-token"))
                || !authorization.equals("OSS " + keyId + ":" + sign(credential.secret, request, key))) {
            return error(403, "AccessDenied");
        }
        if (System.currentTimeMillis() > credential.expiration) {
            return error(403, "SecurityTokenExpired");
        }
        objects.put(key, request.body);
        return new StandInServer.Reply(200, "text/plain", new byte[0])
                .header("ETag", "\"" + StandInServer.hex(StandInServer.md5(request.body)).toUpperCase() + "\"")
                .header("x-oss-request-id", keyId);
    }

    private StandInServer.Reply getObject(StandInServer.Received request) {
        byte[] bytes = objects.get(request.path.substring(1));
        // Every stored object is served as image/jpeg whatever Content-Type it was uploaded with,
        // whereas OSS answers with the type stored for the object.
        return bytes == null ? StandInServer.Reply.text(404, "no such object")
                : new StandInServer.Reply(200, "image/jpeg", bytes);
    }

    /**
     * OSS signature v1: HMAC-SHA1 of verb, Content-MD5, Content-Type, Date, the x-oss- headers and
     * /bucket/key.
     */
    private static String sign(String secret, StandInServer.Received request, String key) {
        StringBuilder text = new StringBuilder(request.method).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = request.header(header);
            text.append(value == null ? "" : value).append('\n');
        }
        for (Map.Entry<String, String> header : new TreeMap<>(request.headers).entrySet()) {
            if (header.getKey().startsWith("x-oss-")) {
                text.append(header.getKey()).append(':').append(header.getValue().trim()).append('\n');
            }
        }
        text.append('/').append(BUCKET).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StandInServer.Reply error(int status, String code) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>0</RequestId><HostId>" + BUCKET + "</HostId></Error>";
        return new StandInServer.Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String decrypt(String qdata) throws Exception {
        byte[] key = StandInServer.md5(APP_PACKAGE.getBytes(StandardCharsets.UTF_8));
        return new String(StandInServer.aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(qdata)), StandardCharsets.UTF_8);
    }
}
