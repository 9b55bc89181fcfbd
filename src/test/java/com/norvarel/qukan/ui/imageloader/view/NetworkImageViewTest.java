package com.norvarel.qukan.ui.imageloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageViewTest {

    private HttpServer server;
    private String base;
    private Activity activity;
    private String result;

    @Before
    public void setUp() throws Exception {
        Glide.tearDown();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("red.png");
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        Glide.tearDown();
    }

    private NetworkImageView load(String url, boolean circle) throws InterruptedException {
        NetworkImageView view = new NetworkImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        view.setImageWidthAndHeight(40, 40);
        if (circle) view.asCircle();
        view.setImageLoadListener(new ImageLoadCallback() {
            @Override
            public void onStart() {
                result = "loaded";
            }

            @Override
            public void onError(String errorMessage) {
                result = "error";
            }
        }).setImage(url);
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void urlImageArrivesCircleCropped() throws Exception {
        NetworkImageView view = load(base + "red.png", true);

        assertEquals("loaded", result);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(20, 20));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void failingUrlShowsTheErrorColour() throws Exception {
        NetworkImageView view = load(base + "missing.png", false);

        assertEquals("error", result);
        Drawable drawable = view.getDrawable();
        assertEquals(activity.getColor(R.color.color_image_load_error), ((ColorDrawable) drawable).getColor());
    }

    @Test
    public void loadIsReportedToTheCollector() throws Exception {
        final List<String> bodies = new CopyOnWriteArrayList<>();
        DataTracker.init(activity, new RecordingProvider(bodies));

        load(base + "red.png", false);

        JSONObject event = new JSONArray(bodies.get(0)).getJSONObject(0);
        assertEquals(10005, event.getInt("cmd"));
        JSONObject map = event.getJSONObject("map");
        assertEquals(base + "red.png", map.getString("unique"));
        assertEquals("200", map.getString("status"));
        assertEquals("1", map.getString("statusV2"));
        assertTrue(map.getLong("memorySize") > 0);
    }

    private static class RecordingProvider implements IDataTrackerProvider {
        private final List<String> bodies;

        RecordingProvider(List<String> bodies) {
            this.bodies = bodies;
        }

        @Override public boolean isDebugMode() { return true; }
        @Override public String getVestName() { return "test"; }
        @Override public long getGlobalTimestamp() { return System.currentTimeMillis(); }
        @Override public String getMemberId() { return ""; }
        @Override public String getInnoTopic() { return "inno"; }
        @Override public String getInnoServerAddress() { return "http://collector/inno"; }
        @Override public String getDefaultTopic() { return "default"; }
        @Override public String getServerAddress() { return "http://collector/cmd"; }

        @Override
        public void postString(String url, Map<String, String> headers, String body, HttpRequestCallback callback) {
            bodies.add(body);
            callback.onSuccess(200, "");
        }

        @Override
        public IStrategy getTrackerStrategy() {
            return new IStrategy() {
                @Override public long getPostPeriodSeconds() { return 3600; }
                @Override public int getBatchEventCount() { return 1; }
                @Override public int getPostMaxEventCount() { return 20; }
            };
        }
    }
}
