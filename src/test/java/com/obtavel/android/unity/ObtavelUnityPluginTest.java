/*
 * Exercises the Unity plugin singleton against a UnityPlayer whose static list records each
 * message sent to the game. Each test sets a fresh current activity and clears that list. It then
 * drives the plugin's request, ready and show calls and compares the recorded messages in order.
 * The plugin's work is posted to the main looper, so messages appear only after the looper is
 * idled.
 */
package com.obtavel.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obtavel.android.sdk.internal.Interstitial;
import com.obtavel.android.sdk.internal.Rewardable;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObtavelUnityPluginTest {

    private final ObtavelUnityPlugin plugin = ObtavelUnityPlugin.getInstance();

    @Before
    public void setUp() {
        // The current activity and the message list are static, so both are reset before each
        // test.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @Test
    public void rewardableLoadsShowsRewardsOnceThenFails() {
        // The reward message carries these params as a JSON object of string values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "coins");
        params.put("amount", "5");
        plugin.initAdUnit("r1", params);
        plugin.requestRewardableAd("r1");
        // Idling runs the posted request, which sends the loaded message and makes the unit ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plugin.isRewardableAdReady("r1"));
        plugin.showRewardableAd("r1");
        // A second show straight after the first yields only one failed message at the end, so a
        // load serves a single show.
        plugin.showRewardableAd("r1");
        shadowOf(Looper.getMainLooper()).idle();

        // The order is load, the show pair, the reward, the dismiss pair, and then the failure of
        // the second show.
        assertEquals(Arrays.asList("onRewardableLoaded r1", "onRewardableWillShow r1", "onRewardableDidShow r1",
                "onRewardableShouldRewardUser r1 {\"type\": \"coins\", \"amount\": \"5\"}",
                "onRewardableWillDismiss r1", "onRewardableDidDismiss r1", "onRewardableFailed r1"), received());
    }

    @Test
    public void interstitialLoadsShowsOnceThenFails() {
        plugin.requestInterstitialAd("i1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plugin.isInterstitialAdReady("i1"));
        plugin.showInterstitialAd("i1");
        plugin.showInterstitialAd("i1");
        shadowOf(Looper.getMainLooper()).idle();

        // The same sequence as for a rewardable, but with no reward message between show and
        // dismiss.
        assertEquals(Arrays.asList("onInterstitialLoaded i1", "onInterstitialWillShow i1", "onInterstitialDidShow i1",
                "onInterstitialWillDismiss i1", "onInterstitialDidDismiss i1", "onInterstitialFailed i1"), received());
    }

    @Test
    public void unknownUnitsAreNotReadyAndNotCreated() {
        // Readiness asked of an unknown id must not create the unit as a side effect, and exists
        // checks that directly.
        assertFalse(plugin.isRewardableAdReady("unknown"));
        assertFalse(plugin.isInterstitialAdReady("unknown"));
        assertFalse(Rewardable.exists("unknown"));
        assertFalse(Interstitial.exists("unknown"));
    }

    /** Each message to ObtaVelManager as "method payload". */
    private static List<String> received() {
        List<String> received = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            // Every message must target the ObtaVelManager game object.
            assertEquals("ObtaVelManager", message[0]);
            // Method name and payload are joined with a space, e.g. "onRewardableLoaded r1".
            received.add(message[1] + " " + message[2]);
        }
        return received;
    }
}
