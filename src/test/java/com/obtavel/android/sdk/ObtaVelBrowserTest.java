/*
 * Drives the in-app browser activity under Robolectric: the browser is opened from the application
 * context with a URL, and the activity is then built from the intent that open started. The test
 * checks three things: a second open while the browser runs starts nothing, refresh reloads the
 * page, and link handling keeps web links in the view but hands other schemes to an app. The
 * helpers reach views by child index, so they depend on the layout's order: the bar is child 0 and
 * the web view child 1 of the content layout, and the bar holds back, forward, refresh and close.
 */
package com.obtavel.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ObtaVelBrowserTest {

    /**
     * The browser is opened from the application context, so its started intents are read back
     * from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnceLoadsTheUrlAndWiresItsButtonsAndLinks() {
        ObtaVelBrowser.open(app, "https://ads.example/landing");
        ActivityController<ObtaVelBrowser> browser = startedBrowser();
        // startedBrowser has already taken the first intent, so a null next intent shows that an
        // open while a browser runs starts nothing.
        ObtaVelBrowser.open(app, "https://ads.example/other");
        assertNull(shadowOf(app).getNextStartedActivity());

        // Child 1 of the content layout is the web view; child 0 is the bar.
        WebView webView = (WebView) content(browser).getChildAt(1);
        assertEquals("https://ads.example/landing", shadowOf(webView).getLastLoadedUrl());
        // Child 2 of the bar is refresh, so one click must give exactly one reload.
        bar(browser).getChildAt(2).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // An installed app takes both a web scheme and a deep link scheme; only the deep link leaves.
        ComponentName app2 = new ComponentName("com.example.store", "com.example.store.Details");
        // An activity is registered whose filter takes both http and market, so either scheme
        // could resolve to an installed app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(app2);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(app2, filter);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False means the web view loads the http link itself, and the browser stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://ads.example/next"));
        assertFalse(browser.get().isFinishing());
        // True means the link went to another app: the started intent carries the exact URL, and
        // the browser finishes.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();

        ObtaVelBrowser.open(app, "https://ads.example/again");
        browser = startedBrowser();
        // Child 3 of the bar is close, which finishes the activity.
        bar(browser).getChildAt(3).performClick();
        assertTrue(browser.get().isFinishing());
        browser.pause().stop().destroy();
    }

    private ActivityController<ObtaVelBrowser> startedBrowser() {
        // setup runs the activity through create, start, resume and visible, so its views exist on
        // return.
        return Robolectric.buildActivity(ObtaVelBrowser.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** The relative layout holding the bottom bar, the web view and the spinner. */
    private static ViewGroup content(ActivityController<ObtaVelBrowser> browser) {
        // Descends from the content frame through two first children; a change in the layout's
        // nesting makes these casts fail.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** Back, forward, refresh, close. */
    private static ViewGroup bar(ActivityController<ObtaVelBrowser> browser) {
        return (ViewGroup) content(browser).getChildAt(0);
    }
}
