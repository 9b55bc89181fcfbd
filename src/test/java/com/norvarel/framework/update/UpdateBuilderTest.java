/*
 * Runs an UpdateBuilder check and download against the StandInServer update endpoints and records
 * every callback as a short string in events. setUp fills the apk from a fixed seed and picks a
 * new directory for each run. The builder helper wires in the URL, params, headers, directory,
 * icon and the recording callback. await polls the main looper until a given number of events has
 * arrived. The only test publishes a release, swaps its bytes afterwards, and expects the download
 * to fail the MD5 check and leave no file behind.
 */
package com.norvarel.framework.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.norvarel.framework.update.callback.DefaultUpdateCallback;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.UpdateEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UpdateBuilderTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList lets callbacks add from another thread while await reads its size on
     * the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final byte[] apk = new byte[50_000];
    private File dir;
    private UpdateEndpoints updates;

    @Before
    public void setUp() {
        // Seed 3 makes the apk bytes the same on every run, so the published release can be
        // reproduced.
        new Random(3).nextBytes(apk);
        updates = StandInServer.start().endpoints(UpdateEndpoints.class);
        // The nanoTime suffix gives each run its own directory, so a file left over from an
        // earlier run is not found there.
        dir = new File(context.getFilesDir(), "upgrade" + System.nanoTime());
    }

    private UpdateBuilder builder(String app) {
        return new UpdateBuilder(context)
                .setUrl("https://upgrade.example/app/update/" + app)
                .setParams(Collections.singletonMap("platform", "1"))
                .setHeaders(Collections.singletonMap("Token", "t"))
                .setDirectory(dir.getAbsolutePath())
                .setIcon(R.drawable.fake_ic_launcher)
                .setCallback(new DefaultUpdateCallback() {
                    @Override
                    public void onCheckResult(boolean success, boolean needDownload, UpdateDataItem data, String message, boolean alreadyDownloaded) {
                        events.add("check " + success + " " + needDownload);
                    }

                    @Override
                    public void onDownloadSuccess(String path) {
                        events.add("downloaded " + new File(path).getName());
                    }

                    @Override
                    public void onDownloadFailed(Throwable error, boolean isPreload, boolean readyToInstall) {
                        events.add("failed " + error.getClass().getSimpleName());
                    }

                    @Override
                    public void onInstall() {
                        events.add("install");
                    }
                });
    }

    private void await(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, running the main looper each time, and returns once
        // count events exist or the limit is reached; callers then assert on the whole list.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void md5MismatchIsReportedAndTheFileDropped() throws Exception {
        UpdateEndpoints.Release release = updates.publish("app3", "2.1", apk);
        // Replacing the served bytes with zeros after publishing makes the downloaded file differ
        // from the release, and this must be reported as DownloadFileMd5CheckException.
        release.apk = new byte[50_000];
        UpdateBuilder builder = builder("app3");
        builder.start();
        // start only performs the check; startDownload must come after the check event has
        // arrived.
        await(1);
        builder.startDownload();
        await(2);

        assertEquals("[check true true, failed DownloadFileMd5CheckException]", events.toString());
        assertFalse(new File(dir, "2.1_upgrade.apk").exists());
    }
}
