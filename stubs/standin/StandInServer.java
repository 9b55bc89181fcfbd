// Stand-in for the app's backend servers (the https://….example hosts the code names, not reachable
// here): one HTTP server on 127.0.0.1 at a free port, on the JDK's com.sun.net.httpserver. start()
// also sets the system property "napi.backend" to its base URL, which sends the code's requests
// here as {base}/{original host}{path}?{query}, and makes it the HTTP proxy of plain-http clients of their
// own (the OSS SDK's). Every request is recorded; groups of endpoints
// (answers computed from the request and their own state) are registered in the constructor.
package standin;

import com.google.gson.Gson;
import com.norvarel.framework.http.napi.BackendHostResolver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /**
     * A group of endpoints: register calls on(...) for each of them.
     */
    public interface Endpoints {
        void register(StandInServer server);
    }

    public interface Handler {
        Reply handle(Received request) throws IOException;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Endpoints> groups = new ConcurrentHashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "StandInServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        add(new UpdateEndpoints());
        add(new AccountEndpoints());
        add(new OssEndpoints());
        add(new GameCenterEndpoints());
        add(new TrackerEndpoints());
        add(new StaticEndpoints());
    }

    /**
     * Starts the server once per process (later calls return it) and points the code's hosts at
     * it.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(BackendHostResolver.PROPERTY, running.baseUrl());
        // plain-http requests of clients that don't resolve through napi.backend (the OSS SDK's)
        // reach this server as their proxy; requests to this machine stay direct
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            System.clearProperty(BackendHostResolver.PROPERTY);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The address here of http(s)://host + path.
     */
    public String url(String host, String path) {
        return baseUrl() + "/" + host + path;
    }

    private void add(Endpoints endpoints) {
        groups.put(endpoints.getClass(), endpoints);
        endpoints.register(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends Endpoints> T endpoints(Class<T> type) {
        return (T) groups.get(type);
    }

    /**
     * Requests for host whose path starts with pathPrefix go to handler; the longest prefix wins.
     */
    public void on(String host, String pathPrefix, Handler handler) {
        routes.put(host + pathPrefix, handler);
    }

    /**
     * The requests received for host and path (without query), oldest first.
     */
    public List<Received> received(String host, String path) {
        List<Received> list = new ArrayList<>();
        for (Received request : received) {
            if (request.host.equals(host) && request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        int slash = raw.indexOf('/', 1);
        String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
        String path = slash < 0 ? "/" : raw.substring(slash);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        Received request = new Received(exchange.getRequestMethod(), host, path,
                exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
        received.add(request);

        Handler handler = null;
        int matched = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if ((host + path).startsWith(key) && key.length() > matched) {
                handler = route.getValue();
                matched = key.length();
            }
        }
        Reply reply;
        try {
            reply = handler == null ? Reply.text(404, "no endpoint for " + host + path) : handler.handle(request);
        } catch (RuntimeException e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * A refusal an endpoint answers in the envelope, with its error code.
     */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Data {
        Object data() throws IOException;
    }

    /**
     * The backends' envelope {code, message, data}: code 0 and the data, or a refusal's code and
     * message.
     */
    static Reply envelope(Data answer) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object data = answer.data();
            reply.put("code", 0);
            reply.put("message", "ok");
            reply.put("data", data);
        } catch (Refused e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        }
        return Reply.json(new Gson().toJson(reply));
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * count random bytes, in hex.
     */
    static String randomHex(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding of bytes with key; mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE.
     */
    static byte[] aes(int mode, byte[] key, byte[] bytes) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(bytes);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        /**
         * Names in lower case.
         */
        public final Map<String, String> headers;
        public final byte[] body;

        Received(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * A parameter of the query, or else of a form body.
         */
        public String param(String name) {
            String value = decode(query, name);
            return value != null ? value : decode(text(), name);
        }

        private static String decode(String encoded, String name) {
            if (encoded == null) {
                return null;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
