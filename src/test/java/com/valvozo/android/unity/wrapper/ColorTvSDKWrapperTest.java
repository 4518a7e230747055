/*
 * Checks the messages the Unity wrapper sends for SDK events by scanning UnityPlayer.messages,
 * whose entries hold the target object, the method name and the payload. setUp clears that shared
 * list, initialises the SDK and then the wrapper, and registers the wrapper's ad listener.
 * Payloads join their fields with ";". The currency test runs an interstitial install twice,
 * before and after the wrapper's currency listeners are cleared.
 */
package com.valvozo.android.unity.wrapper;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.R;
import com.valvozo.android.SdkTestBase;
import com.valvozo.android.ui.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ad.views.FragmentHelper;

/** Job 15: the SDK's ad events reach Unity in the wrapper's formats. */
public class ColorTvSDKWrapperTest extends SdkTestBase {
    /**
     * A fresh wrapper for each test, as JUnit creates a new test instance for each test method.
     */
    private final ColorTvSDKWrapper wrapper = new ColorTvSDKWrapper();

    @Before
    public void setUp() {
        // The list is static, so it is emptied before each test.
        UnityPlayer.messages.clear();
        ColorTvSdk.init(activity, "app-1");
        wrapper.initWrapper(activity);
        wrapper.registerColorTvAdListener();
    }

    private static boolean received(String method, String message) {
        // Holds the list's monitor while scanning it.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m ->
                    m[0].equals("ColorTvGameObject") && m[1].equals(method) && m[2].equals(message));
        }
    }

    @Test
    public void loadedErrorAndExpiredMessages() throws Exception {
        ColorTvSdk.loadAd("missing");
        // The error payload is the placement, the code and the message; an unknown placement gives
        // code 2.
        await(() -> received("OnError", "missing;2;No ads for placement missing"));

        ColorTvSdk.loadAd("expiring");
        await(() -> received("OnAdLoaded", "expiring"));
        Thread.sleep(3500); // the ad's validUntil is read against the wall clock
        // The wall-clock sleep makes the ad stale, and the idled looper time lets the scheduled
        // expiry run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> received("OnAdExpired", "expiring"));
    }

    /** Shows the interstitial and installs its app, which earns its reward; the ad then closes. */
    private void installFromTheInterstitial() throws Exception {
        ColorTvSdk.loadAd("interstitial");
        await(() -> received("OnAdLoaded", "interstitial"));
        ColorTvSdk.showAd("interstitial");
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        ad.get().findViewById(R.id.btnInterstitialAction).performClick();
        // The click must reach the server before the store launch is awaited.
        request("POST", "/click/int1");
        await(() -> shadowOf(ad.get()).peekNextStartedActivity() != null && !FragmentHelper.isShowing());
        Thread.sleep(2000); // the SDK polls rewards at most every two seconds
        ad.pause().stop().destroy();
        await(() -> received("OnAdClosed", "interstitial;true"));
    }

    @Test
    public void closedAndCurrencyMessagesUntilTheListenersAreCleared() throws Exception {
        wrapper.registerOnCurrencyEarnedListener();
        installFromTheInterstitial();
        await(() -> UnityPlayer.messages.stream().anyMatch(m -> m[1].equals("OnCurrencyEarned")
                && m[2].equals("interstitial;Gems;10")));

        wrapper.clearOnCurrencyEarnedListeners();
        UnityPlayer.messages.clear();
        // Clearing the server's records lets the second run's waits match only new requests.
        server.clear();
        installFromTheInterstitial();
        // The reward poll still happens. The short sleep and the idle give any reply time to be
        // handled before the test asserts there is no currency message.
        request("GET", "/poll/int1");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[1].equals("OnCurrencyEarned")));
    }

    @Test
    public void aGenderNameThatGenderDoesNotHoldIsRefused() {
        // The name must match exactly: "female" is refused, while "FEMALE" is stored and read
        // back.
        assertThrows(IllegalArgumentException.class, () -> wrapper.setUserGender("female"));
        wrapper.setUserGender("FEMALE");
        assertTrue(ColorTvSdk.getUserProfile().getGender().equals("FEMALE"));
    }
}
