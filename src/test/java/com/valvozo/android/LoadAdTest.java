/*
 * Tests loading ads for placements against the test ad server, including error answers, caching
 * and expiry. Each test inits with app-1 and records the listener's loaded, error and expired
 * callbacks as strings. load calls loadAd and then waits for the expected string. The server's
 * recorded requests are then checked for their parameters and their count.
 */
package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.views.AdResponse;
import adserver.AdServer;

/** Jobs 5 and 10: loading an ad for a placement, its error answers, and expiry. */
public class LoadAdTest extends SdkTestBase {
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.registerAdListener(new ColorTvAdListener() {
            @Override public void onAdLoaded(String placement) { events.add("loaded " + placement); }
            @Override public void onAdError(String placement, ColorTvError error) {
                // The error code's enum name, such as NO_ADS, is part of the recorded string.
                events.add("error " + placement + " " + error.getErrorCode());
            }
            @Override public void onAdClosed(String placement, boolean watched) { }
            @Override public void onAdExpired(String placement) { events.add("expired " + placement); }
        });
    }

    private void load(String placement, String expected) {
        ColorTvSdk.loadAd(placement);
        // Waiting for the callback makes the loads in a test run one after another.
        await(() -> events.contains(expected));
    }

    @Test
    public void eachAdTypeLoads() throws Exception {
        String[] placements = {"interstitial", "engagement", "video", "discovery"};
        for (String placement : placements) {
            load(placement, "loaded " + placement);
        }
        List<AdServer.Recorded> requests = server.find("GET", "/ad/req");
        // Requests 0 to 3 are the four placements in order, each carrying app-1 and no type.
        for (int i = 0; i < placements.length; i++) {
            assertEquals(placements[i], requests.get(i).param("placement"));
            assertEquals("app-1", requests.get(i).param("app"));
            assertNull(requests.get(i).param("type"));
        }
        // The discovery load adds a fifth request, of type featured.
        assertEquals("featured", requests.get(4).param("type"));
    }

    @Test
    public void aSecondLoadWhileTheFirstRunsWaitsForItsAd() throws Exception {
        ColorTvSdk.loadAd("interstitial");
        // A second load of the same placement while the first runs sends no request of its own;
        // one request serves both.
        ColorTvSdk.loadAd("interstitial");
        await(() -> events.contains("loaded interstitial"));
        assertTrue(SdkCore.instance.adCache.contains("interstitial"));
        assertEquals(1, server.find("GET", "/ad/req").size());
    }

    @Test
    public void aVastWrapperIsFollowedPastAFailingBranchToItsInlineAd() throws Exception {
        load("video", "loaded video");

        // The wrapper's failing branch is still requested before the inline document, and the load
        // has already succeeded.
        request("GET", "/vast/gone.xml");
        request("GET", "/vast/inline.xml");
        AdResponse ad = SdkCore.instance.adCache.getAd("video");
        assertFalse(ad.getAds().get(0).getVastResponses().isEmpty());
        // The first media request fetches the ad-1080hq.mp4 file.
        assertTrue(server.find("GET", "/media/").get(0).path.endsWith("ad-1080hq.mp4"));
    }

    @Test
    public void errorRepliesReachTheListener() {
        // Each placement here draws a different server answer; the expected strings fix which
        // error code each one maps to.
        load("missing", "error missing NO_ADS");
        load("empty", "error empty NO_ADS");
        load("forbidden", "error forbidden NETWORK_ERROR");
        load("broken", "error broken INTERNAL_SERVER_ERROR");
        load("dropped", "error dropped NETWORK_ERROR"); // the connection closes unanswered
        // A dropped featured request does not fail the load, and the cached response holds just
        // the placement's one ad.
        load("dropped_featured", "loaded dropped_featured"); // and so does its featured request
        assertEquals(1, SdkCore.instance.adCache.getAd("dropped_featured").getAds().size());
        // Showing a placement that was never loaded reports NO_ADS to the listener.
        ColorTvSdk.showAd("never-loaded");
        await(() -> events.contains("error never-loaded NO_ADS"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the load fails as NETWORK_ERROR.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        load("interstitial", "error interstitial NETWORK_ERROR");
    }

    @Test
    public void aLoadedAdAnswersAgainWithoutARequestUntilItExpires() throws Exception {
        load("expiring", "loaded expiring");
        load("expiring_video", "loaded expiring_video");
        events.clear();
        // With the events and the server log cleared, a repeat load of a cached ad must answer
        // loaded with no request.
        server.clear();

        load("expiring", "loaded expiring");
        assertTrue(server.find("GET", "/ad/req").isEmpty());

        Thread.sleep(3500); // the ads' validUntil is read against the wall clock
        // Advancing the main looper four seconds runs the delayed posts that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> events.contains("expired expiring") && events.contains("expired expiring_video"));
    }
}
