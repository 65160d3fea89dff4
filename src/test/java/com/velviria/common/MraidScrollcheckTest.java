/*
 * Drives MraidScrollcheck through a real ScrollView to check which visibility events reach its
 * listener. setUp lays out a 200 px ad view above a 2000 px spacer, registers a listener that
 * records every callback, and calls request on the ad view. Each test then scrolls, changes window
 * focus, or fakes the process list, and compares the recorded events.
 */
package com.velviria.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MraidScrollcheckTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private ScrollView scroll;
    private MraidScrollcheck scrollcheck;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        scroll = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        View adView = new View(activity);
        column.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // The tall spacer lets the column scroll far enough to push the 200 px ad view fully off
        // screen.
        column.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        scroll.addView(column);
        activity.setContentView(scroll);
        // Runs the pending layout so the views have real positions before visibility is measured.
        shadowOf(Looper.getMainLooper()).idle();

        scrollcheck = new MraidScrollcheck(activity);
        scrollcheck.setMraidScrollListener(new MraidScrollcheck.MraidScrollListener() {
            @Override public void visible(int percent) { heard.add("visible " + percent); }
            @Override public void hide() { heard.add("hide"); }
            @Override public void percent(int percent) { heard.add("percent " + percent); }
        });
        // Requesting the laid-out ad view is expected to report "visible 100" and "percent 100" at
        // once.
        scrollcheck.request(adView);
    }

    private List<String> scrollTo(int y) {
        heard.clear();
        scroll.scrollTo(0, y);
        // the window tells its observer on the next drawn frame, and Robolectric draws none
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        return heard;
    }

    @Test
    public void reportsShownPartAsPageScrolls() {
        assertEquals(Arrays.asList("visible 100", "percent 100"), heard);
        // Scrolling 100 px hides the top 100 of the 200 px ad, so 50 percent is reported without a
        // new visible event.
        assertEquals(Collections.singletonList("percent 50"), scrollTo(100));
        // At 300 px the ad is fully off screen, giving hide followed by percent 0.
        assertEquals(Arrays.asList("hide", "percent 0"), scrollTo(300));
        // Still hidden at 400 px, so nothing is reported. Events fire only when the state changes.
        assertEquals(Collections.emptyList(), scrollTo(400));
        assertEquals(Arrays.asList("visible 100", "percent 100"), scrollTo(0));

        // After destroy, scrolling must reach the listener no more.
        scrollcheck.destroy();
        assertEquals(Collections.emptyList(), scrollTo(100));
    }

    @Test
    public void hidesWithoutFocusOrInBackground() {
        // Losing window focus makes the next check report hidden, even though 50 px of scroll
        // still leaves part of the ad on screen.
        scrollcheck.onWindowFocusChanged(false);
        assertEquals(Arrays.asList("hide", "percent 0"), scrollTo(50));

        scrollcheck.onWindowFocusChanged(true);
        // Regaining focus and scrolling back restores the visible state, so the background case
        // below starts from visible.
        scrollTo(0);
        // A cached-importance process means no foreground process lists this package, so
        // MZUtils.isAppIsInBackground returns true.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[] {activity.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        heard.clear();
        // Called directly because the fake process list changes no scroll position that would
        // trigger a check.
        scrollcheck.visibleCheck();
        assertEquals(Arrays.asList("hide", "percent 0"), heard);
    }
}
