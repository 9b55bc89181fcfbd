package com.quaveza.gcenter.sdk.provider;

import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerProviderTest {

    @Test
    public void aTrackedEventIsUploadedToTheCollector() throws Exception {
        StandInServer server = StandInServer.start();
        int before = server.received("log.example", "/report").size();
        DataTracker.init(RuntimeEnvironment.getApplication(), ServiceLocator.getService(IDataTrackerProvider.class));

        DataTracker.newEvent().page("home").event("open").trackImmediate();
        // the app's start-up events are uploaded too: wait for the upload of this one
        String body = "";
        for (int i = 0; i < 500 && !body.contains("\"page\":\"home\""); i++) {
            Thread.sleep(10);
            List<StandInServer.Received> uploads = server.received("log.example", "/report");
            for (StandInServer.Received upload : uploads.subList(before, uploads.size())) {
                if (upload.text().contains("\"page\":\"home\"")) {
                    body = upload.text();
                }
            }
        }

        assertTrue(body, body.matches("\\[\\{\"page\":\"home\",\"event\":\"open\",\"topic\":\"log_zq2048\",.*\\}\\]"));
    }
}
