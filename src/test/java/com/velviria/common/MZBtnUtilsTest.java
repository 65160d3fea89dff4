/*
 * Checks that MZBtnUtils.setDelayClick runs a click callable at once and then ignores further
 * calls for three seconds. Robolectric's main looper clock is advanced to find the edge of that
 * window.
 */
package com.velviria.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MZBtnUtilsTest {

    @Test
    public void runsClickAtMostOnceInThreeSeconds() {
        final AtomicInteger clicks = new AtomicInteger();
        Callable<Boolean> click = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                clicks.incrementAndGet();
                return true;
            }
        };

        MZBtnUtils.setDelayClick(click);
        // The second immediate call falls inside the window, so the count stays 1.
        MZBtnUtils.setDelayClick(click);
        assertEquals(1, clicks.get());

        // At 2999 ms the window is still closed, so the call is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        MZBtnUtils.setDelayClick(click);
        assertEquals(1, clicks.get());

        // One more millisecond reaches exactly 3000 ms, after which the next call runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        MZBtnUtils.setDelayClick(click);
        assertEquals(2, clicks.get());
        // Lets the new three-second window pass on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
