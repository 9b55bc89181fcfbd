/*
 * Opens QX5WebViewActivity the way the app does: BridgeHelper.openWebView runs on a host activity,
 * the activity is built from the intent it started, and the WebView is taken from its
 * q_web_container. setUp starts the tracker collector, initialises WebCacheManager and stores an
 * offline bag for host h5.example under /game/, so URLs below that path count as offline pages.
 * Tests call the WebViewClient callbacks by hand and then check the loaded URL, the injected
 * performance script and the load time reported to the collector.
 */
package com.norvarel.qu.open;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.upload.BridgeHelper;
import com.norvarel.open.webcache.Configuration;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.core.BagStore;
import com.norvarel.open.webcache.model.BagInfo;
import com.norvarel.platform.datatracker.DataTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.StaticEndpoints;

@RunWith(RobolectricTestRunner.class)
public class QX5WebViewActivityTest {

    /**
     * Falls under the host and path of the bag stored in setUp.
     */
    private static final String PAGE = "https://h5.example/game/index.html";

    private StandInServer server;

    @Before
    public void setUp() {
        server = collector();
        WebCacheManager.init(RuntimeEnvironment.getApplication(),
                new Configuration.Builder(RuntimeEnvironment.getApplication()).build());
        // Registers bag 7, version 3, of type offline for h5.example/game/; URLs on other hosts
        // stay outside it.
        BagStore.getInstance().put(new Gson().fromJson(
                "{\"host\":\"h5.example\",\"path\":\"/game/\",\"id\":7,\"type\":\"offline\",\"version\":3}", BagInfo.class));
    }

    private WebView open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
        options.url = url;
        BridgeHelper.openWebView(host, options);
        // openWebView only starts an intent; building the activity from that intent is what
        // creates the page.
        Intent started = shadowOf(host).getNextStartedActivity();
        QX5WebViewActivity activity = Robolectric.buildActivity(QX5WebViewActivity.class, started).setup().get();
        // The WebView is the container's first child.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.q_web_container)).getChildAt(0);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each time, and stops once
     * done returns true; on timeout it returns quietly and leaves the caller's assertion to fail.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsTheUrlItWasOpenedWith() {
        WebView webView = open(PAGE);

        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The view must be the SDK's WebView subclass, not just the platform class.
        assertTrue(webView instanceof com.tencent.smtt.sdk.WebView);
    }

    @Test
    public void performanceScriptGoesOnlyIntoOfflinePages() throws Exception {
        WebView other = open("https://news.example/a.html");
        ShadowWebView otherShadow = shadowOf(other);
        // The other page is finished and idled first, so any script it would get has had its
        // chance, which makes the null check at the end meaningful.
        otherShadow.getWebViewClient().onPageFinished(other, "https://news.example/a.html");
        ShadowLooper.idleMainLooper();
        WebView offline = open(PAGE);
        shadowOf(offline).getWebViewClient().onPageFinished(offline, PAGE);
        // Script evaluation happens later, so it polls until something has been evaluated.
        await(() -> shadowOf(offline).getLastEvaluatedJavascript() != null);

        assertEquals(StaticEndpoints.PERFORMANCE_SCRIPT, shadowOf(offline).getLastEvaluatedJavascript());
        assertNull(otherShadow.getLastEvaluatedJavascript());
    }

    @Test
    public void pageLoadStartAndFinishReportTheLoadTime() throws Exception {
        String mark = "load" + System.nanoTime();
        // The marker goes into the query string, so the reported event can be found by the end of
        // its URL.
        String page = PAGE + "?" + mark;
        WebView webView = open(page);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        // Sleeping 120 ms between start and finish sets the lower bound checked for loadTime.
        Thread.sleep(120);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        // An immediate event flushes the queued load-time event to the collector.
        DataTracker.newEvent().event("flush").trackImmediate();

        long time = -1;
        // Scans every uploaded event for a map that has loadTime and a url ending in this test's
        // marker; the last match wins.
        for (JsonElement event : JsonParser.parseString(upload(server, "log.example", mark, "\"loadTime\"")).getAsJsonArray()) {
            JsonObject map = event.getAsJsonObject().getAsJsonObject("map");
            if (map != null && map.has("loadTime") && map.get("url").getAsString().endsWith(mark)) {
                time = map.get("loadTime").getAsLong();
            }
        }
        // At least the 120 ms slept and under 10 seconds; -1 means no matching event was found.
        assertTrue("loadTime " + time, time >= 120 && time < 10_000);
    }
}
