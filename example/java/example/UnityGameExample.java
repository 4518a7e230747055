/*
 * Drives the SDK the way a Unity game would, under Robolectric. It starts the ad server, builds a
 * host activity, initialises the SDK and wrapper, then loads and shows each placement and steers
 * the resulting AdActivity until it closes. After that it runs the plugin's rewarded and
 * interstitial units. Progress is confirmed only by polling UnityPlayer.messages through waitFor,
 * which relies on waitUntil: a 15-second wall-clock loop that drains the main looper between
 * checks.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.obtavel.android.unity.ObtavelUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.R;
import com.valvozo.android.ui.AdActivity;
import com.valvozo.android.unity.wrapper.ColorTvSDKWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.HashMap;

import ad.views.FragmentHelper;
import adserver.AdServer;

/**
 * The project's start: plays the Unity game's part under Robolectric, the Android host, against
 * the ad server stand-in. The game's calls go to the bridges and the SDK as a game makes them;
 * each UnitySendMessage is printed by the UnityPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        // The server is started before anything that requests ads.
        AdServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The device id and UnityPlayer.currentActivity are set before any SDK or bridge call.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        UnityPlayer.currentActivity = game;

        ColorTvSdk.setDebugMode(true);
        ColorTvSdk.init(game, "example-app");
        ColorTvSdk.onCreate();
        ColorTvSDKWrapper wrapper = new ColorTvSDKWrapper();
        wrapper.initWrapper(game);
        wrapper.setUserAge(25);
        wrapper.setUserGender("MALE");
        wrapper.setUserKeywords("skiing");
        // Both listeners are registered before the first loadAd; otherwise the OnError below would
        // never reach UnityPlayer.messages and waitFor would time out.
        wrapper.registerColorTvAdListener();
        wrapper.registerOnCurrencyEarnedListener();

        // An unknown placement must produce an OnError message whose text starts with the
        // placement name.
        ColorTvSdk.loadAd("missing");
        waitFor("OnError", "missing");
        for (String placement : new String[] {"video", "interstitial", "engagement", "discovery"}) {
            ColorTvSdk.loadAd(placement);
            waitFor("OnAdLoaded", placement);
            ColorTvSdk.showAd(placement);
            // showAd only starts an activity, which Robolectric records as an intent. The test
            // builds AdActivity from that intent itself, and setup takes it through create, start
            // and resume.
            ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            if (placement.equals("video")) {
                watchVideo(ad.get());
            } else if (placement.equals("interstitial")) {
                System.out.println("interstitial shows " + text(ad.get(), R.id.tvInterstitialTitle) + "; it closes itself");
                // Advances the main looper's clock by 16 s so the interstitial's own timer can
                // close it without a click.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            } else if (placement.equals("engagement")) {
                subscribe(ad.get());
            } else {
                // Waits until FragmentHelper reports nothing showing before it reads the grid.
                waitUntil(() -> !FragmentHelper.isShowing());
                System.out.println("discovery center shows " + ((RecyclerView) ad.get().findViewById(R.id.rvGrid))
                        .getAdapter().getItemCount() + " ads; the player closes it");
                ad.get().findViewById(R.id.ivClose).performClick();
            }
            // Finishes the lifecycle by hand, so the SDK can report the close that waitFor expects
            // next.
            ad.pause().stop().destroy();
            waitFor("OnAdClosed", placement);
        }
        // The empty prefix matches any OnCurrencyEarned message.
        waitFor("OnCurrencyEarned", "");

        ObtavelUnityPlugin plugin = ObtavelUnityPlugin.getInstance();
        HashMap<String, String> reward = new HashMap<>();
        reward.put("type", "coins");
        reward.put("amount", "10");
        plugin.initAdUnit("rewarded-1", reward);
        plugin.setPrefetch("rewarded-1", true);
        plugin.requestRewardableAd("rewarded-1");
        // Runs the posted main-thread work from the request before readiness is read.
        idle();
        System.out.println("isRewardableAdReady(rewarded-1): " + plugin.isRewardableAdReady("rewarded-1"));
        plugin.showRewardableAd("rewarded-1");
        plugin.initInterstitialAdUnit("interstitial-1", new HashMap<>());
        plugin.setInterstitialPrefetch("interstitial-1", false);
        plugin.requestInterstitialAd("interstitial-1");
        idle();
        System.out.println("isInterstitialAdReady(interstitial-1): " + plugin.isInterstitialAdReady("interstitial-1"));
        plugin.showInterstitialAd("interstitial-1");
        idle();

        ColorTvSdk.onDestroy();
    }

    /** The device's part: the video view plays the chosen media file to its end. */
    private static void watchVideo(AdActivity activity) {
        VideoView video = activity.findViewById(R.id.vVideo);
        ShadowVideoView player = shadowOf(video);
        waitUntil(() -> player.getVideoURIString() != null);
        player.setDuration(10000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Seeks to 2500, 5000, 7500 and 10000 ms, four steps in all. Each step gives the looper 60
        // ms to run the progress handling timed after it.
        for (int millis = 2500; millis <= 10000; millis += 2500) {
            video.seekTo(millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        video.pause();
        // The shadow never plays media, so completion is fired by hand once playback has paused at
        // the end.
        player.getOnCompletionListener().onCompletion(new MediaPlayer());
        idle();
    }

    /** The player opens the engagement's form, sends an email address and closes the thank-you. */
    private static void subscribe(AdActivity activity) {
        activity.findViewById(R.id.btnEngagementAction).performClick();
        // Gives the form 600 ms of looper time to open before the email is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TextView) activity.findViewById(R.id.etEmail)).setText("player@example.com");
        activity.findViewById(R.id.btnFindOutMore).performClick();
        waitUntil(() -> {
            // Each check moves the clock forward by 100 ms, because idle alone only runs tasks
            // that are already due, not delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.layoutThankYou).getVisibility() == View.VISIBLE;
        });
        System.out.println("engagement form sent player@example.com; the player closes the thank-you");
        activity.findViewById(R.id.btnThankYou).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(String method, String messageStart) {
        waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                // The list is read under its own lock. Index 1 of each entry is the method name
                // and index 2 the message.
                return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method) && m[2].startsWith(messageStart));
            }
        });
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time, so work on background threads counts
        // against it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("The game waited in vain");
            // Runs main-thread tasks that are due, then sleeps 20 ms so work on other threads can
            // move ahead.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait as an unchecked failure.
                throw new IllegalStateException(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
