package com.velviria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidTest {
    private Activity activity;
    private Mraid mraid;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mraid = new Mraid(activity);
        mraid.setMraidListener(new Mraid.MraidListener() {
            @Override public void open(String url) { calls.add("open " + url); }
            @Override public void close() { calls.add("close"); }
            @Override public void storePicture(String url) { calls.add("storePicture " + url); }
            @Override public void playVideo(String url) { calls.add("playVideo " + url); }
            @Override public void createCalendarEvent() { calls.add("createCalendarEvent"); }
            @Override public void unload() { calls.add("unload"); }
        });
    }

    @Test
    public void parsesEachCommandToListener() {
        // The url parameter is percent-encoded. The listener must receive it decoded, including
        // its own query, "?a=1".
        mraid.parser("mraid://open?url=https%3A%2F%2Fad.example%2Fland%3Fa%3D1");
        mraid.parser("mraid://close");
        mraid.parser("mraid://storePicture?url=https%3A%2F%2Fad.example%2Fp.png");
        mraid.parser("mraid://playVideo?url=https%3A%2F%2Fad.example%2Fv.mp4");
        mraid.parser("mraid://createCalendarEvent");
        mraid.parser("mraid://unload");

        assertEquals(Arrays.asList(
                "open https://ad.example/land?a=1",
                "close",
                "storePicture https://ad.example/p.png",
                "playVideo https://ad.example/v.mp4",
                "createCalendarEvent",
                "unload"), calls);

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals(Uri.parse("https://ad.example/v.mp4"), video.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playVideoWithoutUrlOrVideoAppStillReachesListener() {
        // With activity checking on and no video app registered, starting the viewer fails. The
        // listener must still be called, and it receives null when the url parameter is absent.
        shadowOf(activity.getApplication()).checkActivities(true);
        mraid.parser("mraid://playVideo?url=https%3A%2F%2Fad.example%2Fv.mp4");
        mraid.parser("mraid://playVideo");
        assertEquals(Arrays.asList("playVideo https://ad.example/v.mp4", "playVideo null"), calls);
    }

    @Test
    public void ignoresUnknownCommandsAndNonCommands() {
        mraid.parser("mraid://resize?w=10");
        mraid.parser("mraid://");
        mraid.parser("close");
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
