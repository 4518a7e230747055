package com.obtavel.android.unity;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.obtavel.android.sdk.ObtaVelInterstitial;
import com.obtavel.android.sdk.ObtaVelInterstitialListener;
import com.obtavel.android.sdk.ObtaVelReward;
import com.obtavel.android.sdk.ObtaVelRewardable;
import com.obtavel.android.sdk.ObtaVelRewardableListener;
import com.obtavel.android.sdk.internal.Interstitial;
import com.obtavel.android.sdk.internal.Rewardable;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Bridges SDK ad events to the game by sending each one, with the ad unit id as payload, to the
 * "ObtaVelManager" object. One instance is the listener for every unit.
 */
public class ObtavelUnityPlugin implements ObtaVelRewardableListener, ObtaVelInterstitialListener {

    /**
     * Created lazily on first call and kept for the process lifetime.
     */
    private static ObtavelUnityPlugin instance;

    /**
     * Hold only the unit touched most recently; every call run on the UI thread reassigns them.
     * The ready checks run on the game thread and leave them alone.
     */
    private ObtaVelRewardable rewardable;
    private ObtaVelInterstitial interstitial;

    private ObtavelUnityPlugin() {
    }

    /**
     * Callers must go through here so all units report to the same listener.
     */
    public static ObtavelUnityPlugin getInstance() {
        if (instance == null) {
            instance = new ObtavelUnityPlugin();
        }
        return instance;
    }

    /**
     * Enables or disables WebView debugging on API 19 and above.
     */
    public void setDebugging(final boolean state) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setWebContentsDebuggingEnabled exists only from API 19; on older devices the
                // call is skipped, not attempted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(state);
                }
            }
        });

    }

    /**
     * Runs the given runnable on the UI thread, printing any exception it throws.
     */
    private void runSafelyOnUiThread(final Runnable runner) {

        // Asynchronous: returns before the runner executes. Needs a non-null current activity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions are printed and swallowed, so a failing ad call never reaches the
                // caller; Errors still propagate.
                try {
                    runner.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rewardable Ad API
     */

    /**
     * Loads an ad for the ad unit.
     */
    public void requestRewardableAd(final String adUnitId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "loading ad" + adUnitId);
                ObtavelUnityPlugin.this.rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
                // Register before loading so the loaded or failed callback comes back here.
                rewardable.setListener(ObtavelUnityPlugin.this);
                rewardable.loadAd();
            }
        });
    }

    /**
     * Shows the ad for the ad unit.
     */
    public void showRewardableAd(final String adUnitId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "showing ad " + adUnitId);
                ObtavelUnityPlugin.this.rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
                // Registered again because a unit created by initAdUnit has no listener from this
                // plugin yet.
                rewardable.setListener(ObtavelUnityPlugin.this);
                rewardable.showAd();
            }
        });
    }

    /**
     * Returns true if the ad is ready for showing, false otherwise
     */
    public boolean isRewardableAdReady(final String adUnitId) {
        // Runs synchronously on the calling thread, unlike the other methods, so the answer is
        // immediate.
        boolean ready = false;
        boolean rewardableUnitExists = Rewardable.exists(adUnitId);
        try {
            // Unknown units return false without creating one as a side effect.
            if (rewardableUnitExists) {
                ObtaVelRewardable unit = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
                ready = unit.isAdReady();
                Log.d("obtavel", "ready check result for " + adUnitId + (ready ? ": true" : ": false"));
            }
        } catch (Exception e) {
            Log.d("obtavel", "ad unit not yet initialized " + adUnitId);
            ready = false;
        }

        return ready;
    }

    /**
     * Gets an instance of the rewardable with the specified settings.
     *
     * @param adUnitId the ad unit to initialize.
     */
    public void initAdUnit(final String adUnitId, final HashMap<String, String> params) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "initializing ad unit: " + adUnitId);
                // Only applies the settings; the listener is attached later by request or show.
                rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId, params);
            }
        });
    }

    /**
     * Sets whether the rewardable prefetches.
     */

    public void setPrefetch(final String adUnitId, final boolean state) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObtavelUnityPlugin.this.rewardable = ObtaVelRewardable.getRewardable(UnityPlayer.currentActivity, adUnitId);
                ((Rewardable) rewardable).setPrefetch(state);
            }
        });
    }


    /**
     * Interstitial API
     */

    /**
     * Loads an ad for the ad unit.
     */
    public void requestInterstitialAd(final String adUnitId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "loading ad" + adUnitId);
                ObtavelUnityPlugin.this.interstitial = ObtaVelInterstitial.getInterstitial(UnityPlayer.currentActivity, adUnitId);
                interstitial.setListener(ObtavelUnityPlugin.this);
                interstitial.loadAd();
            }
        });
    }

    /**
     * Shows the ad for the ad unit.
     */
    public void showInterstitialAd(final String adUnitId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "showing ad " + adUnitId);
                ObtavelUnityPlugin.this.interstitial = ObtaVelInterstitial.getInterstitial(UnityPlayer.currentActivity, adUnitId);
                interstitial.setListener(ObtavelUnityPlugin.this);
                interstitial.showAd();
            }
        });
    }

    /**
     * Returns true if the ad is ready for showing, false otherwise
     */
    public boolean isInterstitialAdReady(final String adUnitId) {
        boolean ready = false;
        boolean interstitialUnitExists = Interstitial.exists(adUnitId);
        try {
            if (interstitialUnitExists) {
                ObtaVelInterstitial unit = ObtaVelInterstitial.getInterstitial(UnityPlayer.currentActivity, adUnitId);
                ready = unit.isAdReady();
                Log.d("obtavel", "ready check result for " + adUnitId + (ready ? ": true" : ": false"));
            }
        } catch (Exception e) {
            Log.d("obtavel", "ad unit not yet initialized " + adUnitId);
            ready = false;
        }

        return ready;
    }

    /**
     * Gets an instance of the interstitial with the specified settings.
     *
     * @param adUnitId the ad unit to initialize.
     */
    public void initInterstitialAdUnit(final String adUnitId, final HashMap<String, String> params) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("obtavel", "initializing ad unit: " + adUnitId);
                interstitial = ObtaVelInterstitial.getInterstitial(UnityPlayer.currentActivity, adUnitId, params);
            }
        });
    }

    /**
     * Sets whether the interstitial prefetches.
     */

    public void setInterstitialPrefetch(final String adUnitId, final boolean state) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObtavelUnityPlugin.this.interstitial = ObtaVelInterstitial.getInterstitial(UnityPlayer.currentActivity, adUnitId);
                ((Interstitial) interstitial).setPrefetch(state);
            }
        });
    }


    //Rewardable callback wrappers
    @Override
    public void onRewardableLoaded(ObtaVelRewardable rewardable) {
        // Casts to the internal type to read the ad unit id sent as the message payload.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableLoaded", ((Rewardable) rewardable).getAdUnitId());
    }


    @Override
    public void onRewardableFailed(ObtaVelRewardable rewardable) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableFailed", ((Rewardable) rewardable).getAdUnitId());
    }

    @Override
    public void onRewardableShown(ObtaVelRewardable rewardable) {
        // "Shown" maps to DidShow, while onRewardableShow below maps to WillShow.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableDidShow", ((Rewardable) rewardable).getAdUnitId());
    }

    /**
     * this method is called after ad is dismissed
     */

    @Override
    public void onRewardableDismissed(ObtaVelRewardable rewardable) {
        // "Dismissed" maps to DidDismiss, while onRewardableDismiss below maps to WillDismiss.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableDidDismiss", ((Rewardable) rewardable).getAdUnitId());
    }

    @Override
    public void onRewardableShow(ObtaVelRewardable rewardable) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableWillShow", ((Rewardable) rewardable).getAdUnitId());
    }

    @Override
    public void onRewardableDismiss(ObtaVelRewardable rewardable) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableWillDismiss", ((Rewardable) rewardable).getAdUnitId());
    }

    /**
     * this method is called if the user should be rewarded
     */
    @Override
    public void onRewardableRewardUser(ObtaVelRewardable rewardable, final ObtaVelReward reward) {
        // Payload is the unit id, one space, then JSON with amount quoted as text, e.g. unit "u1",
        // type "coins", amount 5 gives: u1 {"type": "coins", "amount": "5"}. The receiver splits
        // at the first space.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onRewardableShouldRewardUser", ((Rewardable) rewardable).getAdUnitId() + " {\"type\": \"" + reward.getType() + "\", \"amount\": \"" + reward.getAmount() + "\"}");
    }

    //Interstitial callback wrappers
    @Override
    public void onInterstitialLoaded(ObtaVelInterstitial interstitial) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialLoaded", ((Interstitial) interstitial).getAdUnitId());
    }

    @Override
    public void onInterstitialFailed(ObtaVelInterstitial interstitial) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialFailed", ((Interstitial) interstitial).getAdUnitId());
    }

    @Override
    public void onInterstitialShown(ObtaVelInterstitial interstitial) {
        // "Shown" maps to DidShow, while onInterstitialShow below maps to WillShow.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialDidShow", ((Interstitial) interstitial).getAdUnitId());
    }

    @Override
    public void onInterstitialDismissed(ObtaVelInterstitial interstitial) {
        // "Dismissed" maps to DidDismiss, while onInterstitialDismiss below maps to WillDismiss.
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialDidDismiss", ((Interstitial) interstitial).getAdUnitId());
    }

    @Override
    public void onInterstitialShow(ObtaVelInterstitial interstitial) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialWillShow", ((Interstitial) interstitial).getAdUnitId());
    }

    @Override
    public void onInterstitialDismiss(ObtaVelInterstitial interstitial) {
        UnityPlayer.UnitySendMessage("ObtaVelManager", "onInterstitialWillDismiss", ((Interstitial) interstitial).getAdUnitId());
    }
}
