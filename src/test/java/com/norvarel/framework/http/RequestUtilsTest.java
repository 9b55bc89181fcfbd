package com.norvarel.framework.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.http.basic.DownloadStorage;
import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.callback.EventCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.StandInServer;
import standin.UpdateEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    private static final String URL = "https://upgrade.example/apk/dl/3.0.apk";
    /**
     * 300,000 bytes seeded with 7, so that any misplaced or missing chunk changes the file
     * contents.
     */
    private final byte[] apk = new byte[300_000];
    private StandInServer server;
    private File file;

    @Before
    public void setUp() {
        new Random(7).nextBytes(apk);
        server = StandInServer.start();
        server.endpoints(UpdateEndpoints.class).publish("dl", "3.0", apk);
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl.apk");
        // The target file is deleted so that each test starts without a partial download, except
        // where the test writes one itself.
        file.delete();
    }

    /**
     * done[0] stays null until onSuccess or onFailed stores something. The wait is capped at 500 ×
     * 10 ms.
     */
    private static void await(Object[] done) throws InterruptedException {
        for (int i = 0; i < 500 && done[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsIntoTheFileWithProgress() throws Exception {
        final Object[] done = new Object[1];
        final ProgressUpdateEvent[] last = new ProgressUpdateEvent[1];
        // With breakPoint(true) and no existing file, the request carries no Range header. The
        // last progress event reports the full length and done. DownloadStorage, keyed by the
        // absolute path, records all 300,000 bytes.
        new RequestUtils.Builder(URL).breakPoint(true).callback(new DownloadCallback() {
            @Override
            public void onProgress(ProgressUpdateEvent event) {
                last[0] = event;
            }

            @Override
            public void onSuccess(Object o) {
                done[0] = o;
            }
        }).download(file);
        await(done);

        assertEquals(file, done[0]);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(apk.length, last[0].bytes);
        assertTrue(last[0].done);
        assertEquals(apk.length, DownloadStorage.load(file.getAbsolutePath()).downloadedBytes);
        assertNull(server.received("upgrade.example", "/apk/dl/3.0.apk").get(0).header("Range"));
    }

    @Test
    public void resumeSendsRangeAndAppends() throws Exception {
        // The file is pre-filled with the first 100,000 bytes. The download must therefore ask for
        // "bytes=100000-" and append only the rest to produce the full apk.
        Files.write(file.toPath(), Arrays.copyOf(apk, 100_000));
        final Object[] done = new Object[1];
        final long[] first = new long[]{-1};
        new RequestUtils.Builder(URL).breakPoint(true).callback(new EventCallback() {
            @Override
            public void onProgress(ProgressUpdateEvent event) {
                // Only the first progress event is kept. Its count being above 100,000 shows that
                // progress counts from the bytes already on disk.
                if (first[0] < 0) {
                    first[0] = event.bytes;
                }
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                done[0] = o;
            }
        }).download(file);
        await(done);

        List<StandInServer.Received> received = server.received("upgrade.example", "/apk/dl/3.0.apk");
        assertEquals("bytes=100000-", received.get(received.size() - 1).header("Range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(first[0] > 100_000);
    }

    @Test
    public void failedDownloadLeavesTheEventBus() throws Exception {
        final Object[] done = new Object[1];
        EventCallback callback = new EventCallback() {
            @Override
            public void onFailed(APIStatus status) {
                // super.onFailed runs before the status is recorded. The test then requires that
                // the callback is no longer registered with the default EventBus.
                super.onFailed(status);
                done[0] = status;
            }
        };
        // Version 9.9 was never published, so this request fails.
        new RequestUtils.Builder("https://upgrade.example/apk/dl/9.9.apk").callback(callback).download(file);
        await(done);

        assertTrue(done[0] != null);
        assertFalse(EventBus.getDefault().isRegistered(callback));
    }
}
