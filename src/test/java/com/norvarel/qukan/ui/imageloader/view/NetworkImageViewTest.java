/*
 * Loads images into NetworkImageView from a StandInServer that serves OSS objects, and checks
 * circle cropping, the error colour for a missing object, the load event sent to the collector and
 * the top-crop matrix. setUp tears Glide down, encodes a 64 by 64 red PNG, stores it in the
 * OssEndpoints bucket under images/red.png, and builds base so file names can be appended. load
 * attaches a 40 by 40 view to the activity, sets a listener that writes loaded or error into
 * result, and pumps the main looper until result is set.
 */
package com.norvarel.qukan.ui.imageloader.view;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadCallback;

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

import standin.OssEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageViewTest {

    private StandInServer server;
    private String base;
    private Activity activity;
    /**
     * Written by the listener in load; null means no callback yet, which is the condition load
     * waits on.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        // Glide is torn down before and after each test so no cached image or engine state crosses
        // tests.
        Glide.tearDown();
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = StandInServer.start();
        server.endpoints(OssEndpoints.class).objects.put(OssEndpoints.BUCKET + "/images/red.png", png.toByteArray());
        // Public prefix for files in the bucket; the key stored above is BUCKET/images/red.png, so
        // base plus red.png addresses it.
        base = OssEndpoints.FILE_DOMAIN + "/" + OssEndpoints.BUCKET + "/images/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private NetworkImageView load(String url, boolean circle) throws InterruptedException {
        NetworkImageView view = new NetworkImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // Laid out at 40 by 40 to match setImageWidthAndHeight, so the 64-pixel PNG must be scaled
        // down to 40.
        root.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        view.setImageWidthAndHeight(40, 40);
        if (circle) view.asCircle();
        view.setImageLoadListener(new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                result = "loaded";
            }

            @Override
            public void onError(String errorMessage) {
                result = "error";
            }
        }).setImage(url);
        // Up to 500 rounds of idle then a 10 ms sleep, about five seconds, stopping as soon as the
        // listener has fired.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle so work posted around the callback has run before the view is inspected.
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
        // A transparent corner and a red centre show that the 40-pixel result was cropped to a
        // circle.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void failingUrlShowsTheErrorColour() throws Exception {
        // missing.png was never stored, so the request fails.
        NetworkImageView view = load(base + "missing.png", false);

        assertEquals("error", result);
        Drawable drawable = view.getDrawable();
        assertEquals(activity.getColor(R.color.color_image_load_error), ((ColorDrawable) drawable).getColor());
    }

    @Test
    public void loadIsReportedToTheCollector() throws Exception {
        collector();
        // The nanoTime query makes the URL unique, so only this test's load event matches it.
        String url = base + "red.png?" + System.nanoTime();

        load(url, false);
        DataTracker.newEvent().event("flush").trackImmediate();
        JSONArray events = new JSONArray(upload(server, "log.example", url));
        JSONObject map = null;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            // Picks the event with cmd 10005 whose map's unique field equals this URL; if several
            // match, the last wins.
            if (event.optInt("cmd") == 10005 && event.getJSONObject("map").getString("unique").equals(url)) {
                map = event.getJSONObject("map");
            }
        }

        // Status fields are read as strings; a positive memorySize shows an image was decoded.
        assertEquals("200", map.getString("status"));
        assertEquals("1", map.getString("statusV2"));
        assertTrue(map.getLong("memorySize") > 0);
    }

    @Test
    public void topCropScalesToTheWidthOfItsFirstFrame() {
        NetworkImageView view = new NetworkImageView(activity);
        view.setCustomScaleType(NetworkImageView.SCALE_TYPE_TOP_CROP);
        // A 20 by 40 drawable in a 60 by 60 view: scaling to the width gives 60 / 20 = 3, making
        // the image 60 by 120.
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888)));
        view.layout(0, 0, 60, 60);

        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001f);
        // The expected vertical shift of -60 equals the scaled height 120 minus the view height
        // 60.
        assertEquals(-60f, values[Matrix.MTRANS_Y], 0.001f);
    }
}
