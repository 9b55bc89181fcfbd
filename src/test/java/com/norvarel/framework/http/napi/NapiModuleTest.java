package com.norvarel.framework.http.napi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.basic.BaseConfig;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NapiModuleTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // The reply joins method, query and body with spaces. A GET with no body therefore ends in
        // a trailing space, and a POST with no query shows "null".
        server.on("api.example", "/echo", r -> StandInServer.Reply.text(200, r.method + " " + r.query + " " + r.text()));
        // /slow holds its reply for one second, so a cancel issued right after execute lands
        // before any response.
        server.on("api.example", "/slow", r -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            return StandInServer.Reply.text(200, "late");
        });
        // Cookies are turned off in every setUp, because one test turns them on and does not
        // switch them back.
        BaseConfig.getInstance().enableCookie = false;
    }

    /**
     * Each callback overwrites result with a string that names the outcome. await polls for it for
     * at most 500 × 10 ms.
     */
    static class Outcome extends HttpRequestHandler {
        volatile String result;

        @Override
        public void onSuccess(HttpRequest request, int statusCode, String content) {
            result = statusCode + " " + content;
        }

        @Override
        public void onFailed(HttpRequest request, String message, Throwable error) {
            result = "failed " + error.getClass().getSimpleName();
        }

        @Override
        public void onCancel(HttpRequest request) {
            result = "canceled";
        }

        String await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return result;
        }
    }

    private static List<NameValueUtils.NameValuePair> params() {
        // The value "a b&c" checks encoding: the space must become %20 and the & must become %26.
        return NameValueUtils.create().add("q", "a b&c").add("n", "1").build();
    }

    @Test
    public void getSendsParamsAsQueryAndDeliversTheBody() throws Exception {
        Outcome outcome = new Outcome();
        NapiModule.getInstance().execute(Method.Get, "https://api.example/echo?x=0", null, params(), outcome);

        // The x=0 already in the url comes first and the params follow. Spaces are sent as %20,
        // not "+".
        assertEquals("200 GET x=0&q=a%20b%26c&n=1 ", outcome.await());
    }

    @Test
    public void postSendsParamsAsForm() throws Exception {
        Outcome outcome = new Outcome();
        NapiModule.getInstance().execute(Method.Post, "https://api.example/echo", null, params(), outcome);

        // For POST the params go into a form-urlencoded body and the query is empty, which the
        // echo shows as "null".
        assertEquals("200 POST null q=a%20b%26c&n=1", outcome.await());
        assertTrue(server.received("api.example", "/echo").get(0).header("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void rawAndSyncRequests() throws Exception {
        Outcome outcome = new Outcome();
        // executeRaw sends the string as the body of a POST, while executeSync returns the
        // response body directly.
        NapiModule.getInstance().executeRaw("https://api.example/echo", null, "{\"a\":1}", outcome);
        assertEquals("200 POST null {\"a\":1}", outcome.await());

        assertEquals("GET n=1 ", NapiModule.getInstance().executeSync(Method.Get, "https://api.example/echo", new HashMap<>(),
                NameValueUtils.create().add("n", "1").build()));
    }

    @Test
    public void aFiltersRewriteReachesTheWire() throws Exception {
        // The filter rewrites /nowhere to /echo and adds a header. The echo of "f=2" and the
        // X-Filtered header prove that the rewritten request is the one sent. The filter is
        // removed before the assertions, because filters belongs to the shared module instance.
        RequestFilter filter = request -> {
            request.setUrl(request.url().replace("/nowhere", "/echo"));
            request.headers().put("X-Filtered", "yes");
            return request;
        };
        NapiModule.getInstance().filters.add(filter);
        Outcome outcome = new Outcome();
        NapiModule.getInstance().execute(Method.Get, "https://api.example/nowhere?f=2", null, null, outcome);
        outcome.await();
        NapiModule.getInstance().filters.remove(filter);

        assertEquals("200 GET f=2 ", outcome.result);
        List<StandInServer.Received> received = server.received("api.example", "/echo");
        assertEquals("yes", received.get(received.size() - 1).header("X-Filtered"));
    }

    @Test
    public void userAgentIsBuiltAndCookieDroppedUnlessEnabled() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "sid=1");
        headers.put("User-Agent", "mine");
        // The first call, with cookies off, drops the caller's Cookie and replaces the caller's
        // User-Agent with the built one. The second, with enableCookie on and userAgent
        // "host-app", keeps the Cookie and prefixes the built agent with "host-app;". userAgent is
        // reset afterwards.
        NapiModule.getInstance().executeSync(Method.Get, "https://api.example/echo", headers, null);
        BaseConfig.getInstance().enableCookie = true;
        BaseConfig.getInstance().userAgent = "host-app";
        NapiModule.getInstance().executeSync(Method.Get, "https://api.example/echo", headers, null);
        BaseConfig.getInstance().userAgent = null;

        List<StandInServer.Received> received = server.received("api.example", "/echo");
        // The last two received requests are taken, since earlier tests may also have hit /echo.
        StandInServer.Received plain = received.get(received.size() - 2);
        StandInServer.Received withCookie = received.get(received.size() - 1);
        assertNull(plain.header("Cookie"));
        assertTrue(plain.header("User-Agent"), plain.header("User-Agent").matches("retrofit/2\\.4\\.0 okhttp/3\\.14\\.9;os/.*;device/.*;version/1\\.0;channel/"));
        assertEquals("sid=1", withCookie.header("Cookie"));
        assertTrue(withCookie.header("User-Agent").startsWith("host-app;retrofit/2.4.0"));
    }

    @Test
    public void failureAndCancelReachTheHandler() throws Exception {
        // Binding and then closing a socket yields a port nothing listens on, so connecting to it
        // fails with ConnectException.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property is cleared before the request to the closed local port.
        // StandInServer.start() is then called again before the api.example request that follows.
        System.clearProperty(BackendHostResolver.PROPERTY);
        Outcome failed = new Outcome();
        NapiModule.getInstance().execute(Method.Get, "http://127.0.0.1:" + closedPort + "/", null, null, failed);
        assertEquals("failed ConnectException", failed.await());
        StandInServer.start();

        Outcome canceled = new Outcome();
        // cancel is called on the value execute returns, while /slow is still sleeping, so the
        // handler reports onCancel rather than success.
        NapiModule.getInstance().execute(Method.Get, "https://api.example/slow", null, null, canceled).cancel();
        assertEquals("canceled", canceled.await());
    }
}
