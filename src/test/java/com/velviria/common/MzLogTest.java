/*
 * Checks MzLog's static switches. ISLOG gates all output, ISJAVALOG also gates javascriptLog, and
 * ISUPDATELOG controls whether lines are added to the numbered HTML buffer in LOG and counted in
 * LOGLINE. Toasts, logcat lines under TAG and getTime are checked against those switches.
 */
package com.velviria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MzLogTest {

    /**
     * The flags and buffer are static, so they are reset after each test to keep later tests from
     * inheriting them.
     */
    @After
    public void tearDown() {
        MzLog.ISLOG = false;
        MzLog.ISJAVALOG = false;
        MzLog.ISUPDATELOG = false;
        MzLog.DESTROY();
    }

    @Test
    public void logsOnlyWhenEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ISUPDATELOG alone does nothing while ISLOG is off: no buffer line, logcat entry, toast
        // or time string.
        MzLog.ISUPDATELOG = true;
        MzLog.e("off");
        MzLog.toast(activity, "off");
        assertEquals("", MzLog.getTime());
        assertEquals(0, MzLog.LOGLINE);
        assertTrue(ShadowLog.getLogsForTag(MzLog.TAG).isEmpty());
        assertNull(ShadowToast.getLatestToast());

        MzLog.ISLOG = true;
        MzLog.e("broken");
        MzLog.d("debug");
        // Dropped because ISJAVALOG is still off. Only three lines reach the buffer and logcat.
        MzLog.javascriptLog("script off");
        MzLog.ISJAVALOG = true;
        MzLog.javascriptLog("script");
        assertEquals(3, MzLog.LOGLINE);
        // Each kept line is numbered from 1, with a colour chosen by its kind: error, debug or
        // script.
        assertEquals("<font color='#FFFFFF'>1. </font><font color='#CD0000'>broken</font><br>"
                + "<font color='#FFFFFF'>2. </font><font color='#EF8B47'>debug</font><br>"
                + "<font color='#FFFFFF'>3. </font><font color='#46D2D2'>script</font><br>", MzLog.LOG);
        assertEquals(3, ShadowLog.getLogsForTag(MzLog.TAG).size());

        MzLog.ISUPDATELOG = false;
        // With ISUPDATELOG off, the line is not added to the buffer and LOGLINE stays 3.
        MzLog.i("not kept");
        assertEquals(3, MzLog.LOGLINE);
        MzLog.DESTROY();
        assertEquals(0, MzLog.LOGLINE);
        assertEquals("", MzLog.LOG);

        // ISLOG is still true here, so the toast is shown and getTime returns a formatted
        // timestamp.
        MzLog.toast(activity, "shown");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
        assertTrue(MzLog.getTime().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
