/*
 * Downloads a published apk from the StandInServer update endpoints through RequestUtils, with
 * DownloadProgressNotifier wired in as the progress callback, and watches the notification manager
 * along the way. The progress callback records the most notifications ever posted at once, and the
 * success callback records the path. The test polls the main looper until success arrives or about
 * five seconds pass.
 */
package com.norvarel.framework.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.callback.DefaultUpdateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import standin.StandInServer;
import standin.UpdateEndpoints;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgressNotifierTest {

    @Test
    public void progressIsNotifiedUntilTheDownloadCompletes() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StandInServer.start().endpoints(UpdateEndpoints.class).publish("notify", "4.0", new byte[100_000]);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        File file = new File(context.getCacheDir(), "notify.apk");
        // One-element arrays let the anonymous callbacks write values that the test method reads
        // afterwards.
        final int[] shown = new int[1];
        final String[] done = new String[1];
        DownloadProgressNotifier notifier = new DownloadProgressNotifier(context, file, new DefaultUpdateCallback() {
            @Override
            public void onProgress(ProgressUpdateEvent event) {
                shown[0] = Math.max(shown[0], shadowOf(manager).size());
            }

            @Override
            public void onDownloadSuccess(String path) {
                done[0] = path;
            }
        });
        new RequestUtils.Builder("https://upgrade.example/apk/notify/4.0.apk")
                .callback(new DownloadProgressNotifier.DownloadProgressCallback(notifier)).download(file);
        // Runs up to 500 rounds of a 10 ms sleep followed by the queued main-looper tasks, so
        // callbacks posted from the download get delivered; the loop ends early once the success
        // path is set.
        for (int i = 0; i < 500 && done[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(file.getAbsolutePath(), done[0]);
        // Exactly one notification showed while progress ran, and none is left after completion.
        assertEquals(1, shown[0]);
        assertEquals(0, shadowOf(manager).size());
    }
}
