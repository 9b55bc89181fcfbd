/*
 * Starts a local test server whose /sum route replies with the sum of query parameters a and b and
 * echoes the Token header. It then checks that HttpHelper sends the parameters and headers and
 * parses the JSON reply into the callback's Sum type.
 */
package com.norvarel.bridge.upload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * The fields match the reply's JSON keys sum and token, which the parser fills by name.
     */
    static class Sum {
        int sum;
        String token;
    }

    @Test
    public void getAnswerIsParsedIntoTheCallbacksType() throws Exception {
        StandInServer server = StandInServer.start();
        server.on("calc.example", "/sum", r -> StandInServer.Reply.json("{\"sum\":"
                + (Integer.parseInt(r.param("a")) + Integer.parseInt(r.param("b"))) + ",\"token\":\"" + r.header("Token") + "\"}"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "2");
        params.put("b", "40");
        final Sum[] result = new Sum[1];
        HttpHelper.getInstance().request(server.url("calc.example", "/sum"), params, Collections.singletonMap("Token", "t1"),
                new HttpHelper.RequestCallback<Sum>() {
                    @Override
                    public void onSuccess(Sum data) {
                        result[0] = data;
                    }
                });
        // The callback arrives asynchronously, so the test sleeps and drains the main looper until
        // a result appears or about 5 s pass.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // 2 + 40 = 42 shows both parameters arrived as sent.
        assertEquals(42, result[0].sum);
        assertEquals("t1", result[0].token);
    }
}
