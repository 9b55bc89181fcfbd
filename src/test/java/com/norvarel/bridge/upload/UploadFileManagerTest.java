package com.norvarel.bridge.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.InetAddresses;

import com.norvarel.qu.open.QApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.OssEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadFileManagerTest.ShadowInetAddresses.class)
public class UploadFileManagerTest {

    /**
     * Robolectric takes every host name for a numeric address; the OSS SDK then sends the
     * stand-in's localhost end point path-style without a Host header. A device does not.
     */
    @Implements(InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9.]+") || address.contains(":");
        }
    }

    private StandInServer server;
    private OssEndpoints oss;
    private volatile String url;
    private volatile Integer errcode;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        oss = server.endpoints(OssEndpoints.class);
        oss.ttlMillis = 3_600_000;
        oss.refuseCode = 0;
        QApp.init(RuntimeEnvironment.getApplication(), null, "1234");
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
        assertTrue(manager.uploadImage(image.getPath(), 0));
        for (int i = 0; i < 1000 && errcode == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private byte[] stored() {
        assertTrue(url, url.startsWith(OssEndpoints.FILE_DOMAIN + "/" + OssEndpoints.BUCKET + "/feedback/1234_"));
        return oss.objects.get(url.substring(OssEndpoints.FILE_DOMAIN.length() + 1));
    }

    @Test
    public void imageIsPutWithTheIssuedTokenAndItsUrlAnswered() throws Exception {
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        upload(bytes);

        assertEquals(Integer.valueOf(0), errcode);
        assertArrayEquals(bytes, stored());
    }

    @Test
    public void refusedTokenGivesErrcode5() throws Exception {
        oss.refuseCode = 4003;
        upload(new byte[]{1, 2, 3});

        assertEquals(Integer.valueOf(5), errcode);
        assertNull(url);
    }

    @Test
    public void expiredTokenIsFetchedAgain() throws Exception {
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
}
