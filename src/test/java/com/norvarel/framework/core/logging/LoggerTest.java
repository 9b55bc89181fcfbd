/*
 * Checks that Logger.errorWithThrowable, with debug on, writes its message and throwable under the
 * "AppLog" tag. The global debug flag is restored after each test.
 */
package com.norvarel.framework.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvarel.framework.core.common.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Captures App.debug when the test instance is created, so that tearDown can undo
     * setDebug(true) for later tests.
     */
    private final boolean debug = App.debug;

    @After
    public void tearDown() {
        App.setDebug(debug);
    }

    @Test
    public void errorWithThrowableLogsTheMessageAndTheThrowable() {
        App.setDebug(true);
        IOException e = new IOException();

        Logger.errorWithThrowable("ImageReport", e);

        // Only the last "AppLog" entry is checked, since earlier code may already have logged
        // under that tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertEquals("ImageReport", last.msg);
        assertSame(e, last.throwable);
    }
}
