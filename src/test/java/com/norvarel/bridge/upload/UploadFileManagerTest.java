package com.norvarel.bridge.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norvarel.qu.open.QApp;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadCallback;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.OssEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadFileManagerTest {

    private StandInServer server;
    private OssEndpoints oss;
    /**
     * Both fields are volatile so that the polling loop sees writes made by the callback, on
     * whichever thread it runs.
     */
    private volatile String url;
    private volatile Integer errcode;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        oss = server.endpoints(OssEndpoints.class);
        // A one-hour token lifetime keeps tokens valid for the whole test unless a test lowers it.
        // refuseCode 0 lets token requests succeed.
        oss.ttlMillis = 3_600_000;
        oss.refuseCode = 0;
        // The "1234" passed here is the same string that stored() expects in every object key
        // prefix.
        QApp.init(RuntimeEnvironment.getApplication(), null, "1234");
        // These static fields are nulled so that each test starts with no token, client or pending
        // queue. The requesting flag is reset through its own AtomicBoolean instead.
        for (String name : new String[]{"tokenModel", "ossClient", "pendingPaths"}) {
            Field field = UploadFileManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field requesting = UploadFileManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        ((AtomicBoolean) requesting.get(null)).set(false);
    }

    private void upload(byte[] bytes) throws Exception {
        File image = File.createTempFile("photo", ".jpg");
        Files.write(image.toPath(), bytes);
        assertTrue(upload(image.getPath()));
    }

    /**
     * errcode is set back to null because the loop treats null as "no answer yet". The loop runs
     * at most 1000 × 10 ms. The method returns uploadImage's immediate boolean, which the
     * missing-file test expects to be false.
     */
    private boolean upload(String path) throws Exception {
        url = null;
        errcode = null;
        UploadFileManager manager = new UploadFileManager();
        manager.setBiz("feedback");
        manager.setCallback(new UploadFileManager.UploadCallback() {
            @Override
            public void onResult(String resultUrl, int resultErrcode) {
                url = resultUrl;
                errcode = resultErrcode;
            }
        });
        boolean sent = manager.uploadImage(path, 0);
        for (int i = 0; i < 1000 && errcode == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return sent;
    }

    /**
     * Successes are recorded as their url and failures as "err" plus the code, so a refused upload
     * appears in the list as "err5".
     */
    private static UploadFileManager manager(List<String> results) {
        UploadFileManager manager = new UploadFileManager();
        manager.setBiz("feedback");
        manager.setCallback((resultUrl, resultErrcode) -> results.add(resultErrcode == 0 ? resultUrl : "err" + resultErrcode));
        return manager;
    }

    private static void await(List<String> results) throws Exception {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String file(byte... bytes) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * Compresses at quality 100 so that the written file is as close as the format allows to the
     * bitmap.
     */
    private static File image(Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        File file = File.createTempFile("photo", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private byte[] stored() {
        return stored(url);
    }

    private byte[] stored(String url) {
        assertTrue(url, url.startsWith(OssEndpoints.FILE_DOMAIN + "/" + OssEndpoints.BUCKET + "/feedback/1234_"));
        return oss.objects.get(url.substring(OssEndpoints.FILE_DOMAIN.length() + 1));
    }

    @Test
    public void aSmallJpegIsPutAsItIsAndShowsAtItsUrl() throws Exception {
        // A 64×64 JPEG is small enough to be stored byte for byte as the file on disk. The test
        // then checks that the returned url also loads as an image.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File jpeg = image(red, Bitmap.CompressFormat.JPEG);
        assertTrue(upload(jpeg.getPath()));

        assertEquals(Integer.valueOf(0), errcode);
        assertArrayEquals(Files.readAllBytes(jpeg.toPath()), stored());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkImageView view = new NetworkImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        AtomicBoolean loaded = new AtomicBoolean();
        view.setImageLoadListener(new ImageLoadCallback() {
            @Override
            public void onSuccess() {
                loaded.set(true);
            }

            @Override
            public void onError(String errorMessage) {
            }
        }).setImage(url);
        for (int i = 0; i < 500 && !loaded.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(20, 20);
        // JPEG may shift the colour slightly, so the check only requires red above 240 and green
        // below 16, not an exact Color.RED.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16);
    }

    @Test
    public void aLargePngIsScaledDownBeforeItIsPut() throws Exception {
        // Random opaque noise barely compresses, so a 440×440 PNG comes out above the 500 KB the
        // test asserts. The fixed seed 7 makes the size the same on every run.
        int[] noise = new int[440 * 440];
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        File png = image(Bitmap.createBitmap(noise, 440, 440, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
        long kb = png.length() / 1024;
        assertTrue(kb + " KB", kb > 500);
        assertTrue(upload(png.getPath()));

        assertEquals(Integer.valueOf(0), errcode);
        byte[] put = stored();
        Bitmap scaled = BitmapFactory.decodeByteArray(put, 0, put.length);
        // The expected side assumes each side is scaled by sqrt(150 KB / file KB). For example, a
        // 600 KB file gives 440 / sqrt(600/150) = 440 / 2 = 220 pixels. kb is whole kilobytes from
        // integer division.
        int side = (int) Math.floor(440 / Math.sqrt(kb / 150.0));
        assertEquals(side, scaled.getWidth());
        assertEquals(side, scaled.getHeight());
    }

    @Test
    public void aMissingFileAnswersErrcode3() throws Exception {
        // For a path that does not exist, uploadImage returns false, yet the callback still fires
        // with errcode 3 and a null url.
        assertFalse(upload(new File(System.getProperty("java.io.tmpdir"), "no-such-photo.jpg").getPath()));

        assertEquals(Integer.valueOf(3), errcode);
        assertNull(url);
    }

    @Test
    public void refusedTokenGivesErrcode5() throws Exception {
        // A token request refused with code 4003 reaches the caller as errcode 5.
        oss.refuseCode = 4003;
        upload(new byte[]{1, 2, 3});

        assertEquals(Integer.valueOf(5), errcode);
        assertNull(url);
    }

    @Test
    public void expiredTokenIsFetchedAgain() throws Exception {
        // The token is issued with a 7.5 s lifetime. The test then waits until less than 4.9 s of
        // it remains, about 2.6 s after issue. Exactly one more "/sts/token" request is expected,
        // so a token that close to expiry is fetched again rather than reused.
        oss.ttlMillis = 7_500;
        upload(new byte[]{1});
        assertEquals(Integer.valueOf(0), errcode);
        int tokens = server.received("file-storage.example", "/sts/token").size();
        while (System.currentTimeMillis() < oss.lastCredential().expiration - 4_900) {
            Thread.sleep(50);
        }

        byte[] bytes = {2, 3};
        upload(bytes);

        assertEquals(Integer.valueOf(0), errcode);
        assertArrayEquals(bytes, stored());
        assertEquals(tokens + 1, server.received("file-storage.example", "/sts/token").size());
    }

    @Test
    public void uploadsQueuedByTwoManagersAnswerTheirOwnCallers() throws Exception {
        // Two managers upload back to back while they share the static queue. Each caller must get
        // exactly one result, and that result must point at its own bytes (1 and 2), not the
        // other's.
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        assertTrue(manager(first).uploadImage(file((byte) 1), 0));
        assertTrue(manager(second).uploadImage(file((byte) 2), 0));
        await(first);
        await(second);

        assertEquals(1, first.size());
        assertArrayEquals(new byte[]{1}, stored(first.get(0)));
        assertEquals(1, second.size());
        assertArrayEquals(new byte[]{2}, stored(second.get(0)));
    }

    @Test
    public void aRefusedTokenFailsEveryQueuedUploadOnce() throws Exception {
        // With tokens refused, both queued uploads end as "err5" exactly once. The third upload,
        // made after refusals stop, succeeds. first is checked again afterwards to prove that the
        // earlier callers got no second answer once a token became available.
        oss.refuseCode = 4003;
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        manager(first).uploadImage(file((byte) 1), 0);
        manager(second).uploadImage(file((byte) 2), 0);
        await(first);
        await(second);
        assertEquals(List.of("err5"), first);
        assertEquals(List.of("err5"), second);

        oss.refuseCode = 0;
        List<String> third = new CopyOnWriteArrayList<>();
        manager(third).uploadImage(file((byte) 3), 0);
        await(third);
        assertArrayEquals(new byte[]{3}, stored(third.get(0)));
        assertEquals(List.of("err5"), first);
    }

    @Test
    public void aQualityOf80ScalesEachSideBySqrtOf100Over80() throws Exception {
        // At quality 80, each side of the 100×100 image is divided by sqrt(100/80) ≈ 1.118. 100 /
        // 1.118 ≈ 89.4, stored as 89 pixels wide.
        File jpeg = image(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG);
        List<String> results = new CopyOnWriteArrayList<>();
        manager(results).uploadImage(jpeg.getPath(), 80);
        await(results);

        byte[] put = stored(results.get(0));
        assertEquals(89, BitmapFactory.decodeByteArray(put, 0, put.length).getWidth());
    }
}
