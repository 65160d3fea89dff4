/*
 * Robolectric tests for BrowserUtl's static browser list, its SharedPreferences storage, and
 * callBrowser, which picks an intent by link scheme and starts it. Each test starts from a fresh
 * activity and calls BrowserUtl.init() to empty the list. Browsers are faked by registering
 * activities and intent filters on the shadow package manager, and the intents that callBrowser
 * starts are read back from the shadow activity.
 */
package com.velviria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class BrowserUtlTest {
    /**
     * The component that callBrowser is expected to start for http links when no listed or
     * installed browser is usable.
     */
    private static final ComponentName CHROME =
            new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");

    private Activity activity;
    private ShadowActivity shadow;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
        packages = shadowOf(activity.getPackageManager());
        // The browser list is static, so it must be reset here or entries from one test would
        // change which browser the next test opens.
        BrowserUtl.init();
    }

    /**
     * Registers pkg/pkg.Main with one filter. CATEGORY_DEFAULT is always added so implicit
     * intents, which carry that category, can resolve to it.
     */
    private ComponentName install(String pkg, String action, String category, String scheme) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme leaves a filter without data, as used for the launcher entry.
        if (scheme != null) filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    private ComponentName installBrowser(String pkg) {
        return install(pkg, Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "https");
    }

    @Test
    public void keepsBrowserList() {
        // The expected counts show that add trims spaces and returns the list size, and that a
        // duplicate, an empty string or null leaves the size at 2.
        assertEquals(1, BrowserUtl.add(" com.a "));
        assertEquals(2, BrowserUtl.add("com.b"));
        assertEquals(2, BrowserUtl.add("com.a"));
        assertEquals(2, BrowserUtl.add(""));
        assertEquals(2, BrowserUtl.add(null));
        // com.a was added first, but log is expected to print com.b before it.
        assertEquals("browserList = { com.b com.a }", BrowserUtl.log());
        // remove also trims, and removing an unknown entry keeps the size at 1.
        assertEquals(1, BrowserUtl.remove(" com.b "));
        assertEquals(1, BrowserUtl.remove("com.none"));
        assertEquals(0, BrowserUtl.removeAll());
        assertEquals(0, BrowserUtl.size());
    }

    @Test
    public void savesListInPreferences() {
        // Entries may be a bare package or "package^activity". The round trip must keep both forms
        // and their order.
        ArrayList<String> list = new ArrayList<>(Arrays.asList("com.a", "com.b^com.b.Main"));
        BrowserUtl.setStringArrayPref(activity, "browser", list);
        assertEquals(list, BrowserUtl.getStringArrayPref(activity, "browser"));

        BrowserUtl.setStringArrayPref(activity, "browser", new ArrayList<String>());
        assertTrue(BrowserUtl.getStringArrayPref(activity, "browser").isEmpty());
        // Saving an empty list is expected to delete the key from the "Mezzo_Browser" file rather
        // than store an empty value.
        assertFalse(activity.getSharedPreferences("Mezzo_Browser", Context.MODE_PRIVATE).contains("browser"));
    }

    @Test
    public void opensCallAndMessage() {
        // tel: links are expected to start ACTION_CALL and sms: links ACTION_SENDTO, each with the
        // link as the data URI.
        assertTrue(BrowserUtl.callBrowser(activity, "tel:0212345678"));
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0212345678"), call.getData());

        assertTrue(BrowserUtl.callBrowser(activity, "sms:0212345678"));
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("sms:0212345678"), sms.getData());
    }

    @Test
    public void opensIntentLinkInItsAppOrMarket() {
        // With no app for package=com.shop, the link becomes a market details page for that
        // package.
        String link = "intent://item/7#Intent;scheme=shop;package=com.shop;end";
        assertTrue(BrowserUtl.callBrowser(activity, link));
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.shop"), market.getData());

        install("com.shop", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertTrue(BrowserUtl.callBrowser(activity, link));
        Intent app = shadow.getNextStartedActivity();
        assertEquals("com.shop", app.getPackage());
        assertEquals(Uri.parse("shop://item/7"), app.getData());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(app.getComponent());
    }

    @Test
    public void intentLinkThatCannotBeParsedReturnsFalse() {
        // A link that cannot be turned into an intent makes callBrowser return false and start
        // nothing.
        assertFalse(BrowserUtl.callBrowser(activity, "intent:#Intent;X.key=1;end"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void opensHttpInFirstUsableBrowserOfList() {
        ComponentName browser = installBrowser("com.browser");
        // The missing entry must be skipped. The "package^activity" form pins the exact component,
        // and only one activity may be started.
        BrowserUtl.add("com.missing^com.missing.Main");
        BrowserUtl.add("com.browser^com.browser.Main");

        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(browser, opened.getComponent());
        assertEquals(Uri.parse("https://ad.example/landing"), opened.getData());
        assertNull(shadow.getNextStartedActivity());

        BrowserUtl.init();
        // A bare package entry is expected to set only the package, not a component.
        BrowserUtl.add("com.browser");
        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        assertEquals("com.browser", shadow.getNextStartedActivity().getPackage());
    }

    @Test
    public void fallsBackWhenNoBrowserOfListIsUsable() {
        BrowserUtl.add("com.missing^com.missing.Main");
        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        // By default Robolectric starts intents without checking that they resolve, so the
        // unusable entry falls through to the CHROME component.
        assertEquals(CHROME, shadow.getNextStartedActivity().getComponent());

        // With activity checking on, starting an unresolvable intent fails. The missing com.gone
        // entry must then be passed over in favour of the installed browser.
        shadowOf(activity.getApplication()).checkActivities(true);
        BrowserUtl.add("com.gone");
        ComponentName browser = installBrowser("com.browser");
        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(browser, opened.getComponent());
        assertEquals(Uri.parse("https://ad.example/landing"), opened.getData());
    }

    @Test
    public void opensHttpInDefaultBrowserWithEmptyList() {
        // With an empty list and no browser installed, the CHROME component is expected.
        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        assertEquals(CHROME, shadow.getNextStartedActivity().getComponent());

        installBrowser("com.browser");
        // Once a browser is installed, an implicit intent is expected instead, with the default
        // category and FLAG_ACTIVITY_NEW_TASK and no component.
        assertTrue(BrowserUtl.callBrowser(activity, "https://ad.example/landing"));
        Intent opened = shadow.getNextStartedActivity();
        assertNull(opened.getComponent());
        assertTrue(opened.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Uri.parse("https://ad.example/landing"), opened.getData());
    }

    @Test
    public void opensOtherLinksWithActionView() {
        // A scheme that is not tel, sms, intent or http falls back to a plain ACTION_VIEW of the
        // link.
        assertTrue(BrowserUtl.callBrowser(activity, "market://details?id=com.shop"));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=com.shop"), opened.getData());
    }
}
