/*
 * Drives the image viewer activity under Robolectric with real graphics, using small PNG files
 * written to the cache directory as image sources. One test opens three images at position 1 and
 * checks the title, that the second page finished loading into a bitmap, paging and back. The
 * other recreates the activity and checks that its single rebuilt page still gets its bitmap.
 * Glide is torn down before and after each test so no state is shared between them.
 */
package com.norvarel.bridge.function.uploadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.bridge.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Native graphics mode gives real pixels, which the PNG encoding and Glide's decoding need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QWebImageActivityTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Writes a 32x32 solid-colour PNG and returns its absolute path, which serves as the image
     * URL.
     */
    private static String pngFile(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void secondPageShowsItsNumberAndImage() throws Exception {
        Glide.tearDown();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(pngFile("a.png", Color.RED));
        urls.add(pngFile("b.png", Color.GREEN));
        urls.add(pngFile("c.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QWebImageActivity.class)
                .putStringArrayListExtra("image_urls", urls)
                .putExtra("image_url_position", 1);

        QWebImageActivity activity = Robolectric.buildActivity(QWebImageActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.text_title);
        // Position 1 counts from zero, so the title shows 2 of 3.
        assertEquals("2/3", title.getText().toString());

        ViewPager pager = activity.findViewById(R.id.aip_viewpager);
        View page = ((ImagePagerAdapter) pager.getAdapter()).getItem(1).getView();
        View loading = page.findViewById(R.id.ll_loading);
        // Glide loads off the main thread, so the loop drains the main looper and sleeps, up to
        // 500 rounds of 10 ms (about 5 s), until the loading view hides.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_download_fail).getVisibility());
        // A BitmapDrawable in the photo view means the decoded image was set.
        assertTrue(((ImageView) page.findViewById(R.id.photoIm)).getDrawable() instanceof BitmapDrawable);

        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        // onBack is called directly with the title view and must leave the activity finishing.
        activity.onBack(title);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageRebuiltAfterRotationStillShowsItsImage() throws Exception {
        Glide.tearDown();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(pngFile("d.png", Color.RED));
        ActivityController<QWebImageActivity> controller = Robolectric.buildActivity(QWebImageActivity.class,
                new Intent().putStringArrayListExtra("image_urls", urls)).setup();
        // recreate destroys and rebuilds the activity as a configuration change would, and the
        // fragment manager restores the page fragments it held.
        controller.recreate();

        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoPageFragment) {
                pages++;
                ImageView photo = fragment.getView().findViewById(R.id.photoIm);
                for (int i = 0; i < 500 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                assertTrue(photo.getDrawable() instanceof BitmapDrawable);
            }
        }
        // Exactly one page fragment must exist, so the rebuild added no duplicate.
        assertEquals(1, pages);
    }
}
