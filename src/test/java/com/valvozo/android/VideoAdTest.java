/*
 * Plays a video ad through AdActivity with the player driven by hand. The test sets the duration,
 * fires the prepared, completion and error listeners on the shadow VideoView, and moves the
 * position with seekTo while the main looper runs the SDK's progress checks. setUp loads the
 * "video" placement, so each test starts with an ad ready, and showAndPrepare starts the activity
 * and prepares the chosen media file. Results are read from the listener's events, the tracking
 * hits the ad server recorded and the shadow's video URI. The last test checks media-file
 * selection on hand-built VAST XML.
 */
package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvozo.android.ui.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.views.MediaFileSelector;
import ad.views.VastAd;
import ad.views.VastParser;
import ad.views.VastTracker;

/** Jobs 6 and 11: showing a video ad, its VAST tracking and close report, and the currency reward. */
public class VideoAdTest extends SdkTestBase {
    /**
     * Lines in arrival order. The rewarded test relies on "loaded video", then "closed video
     * true", then the earned line, with nothing else.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Used only as the player argument handed to the shadow's listeners.
     */
    private final MediaPlayer player = new MediaPlayer();
    private ActivityController<AdActivity> controller;
    private VideoView video;

    @Before
    public void setUp() {
        ColorTvSdk.init(activity, "app-1");
        ColorTvSdk.registerAdListener(new ColorTvAdListener() {
            @Override public void onAdLoaded(String placement) { events.add("loaded " + placement); }
            @Override public void onAdError(String placement, ColorTvError error) { events.add("error " + placement); }
            @Override public void onAdClosed(String placement, boolean watched) {
                events.add("closed " + placement + " " + watched);
            }
            @Override public void onAdExpired(String placement) { }
        });
        ColorTvSdk.loadAd("video");
        // Waiting here means every test starts with the video ad loaded.
        await(() -> events.contains("loaded video"));
    }

    /**
     * Shows the ad as a game does; the host starts AdActivity and, as the device's player (VideoView
     * is a shadow under Robolectric), prepares the chosen media file.
     */
    private void showAndPrepare() {
        ColorTvSdk.showAd("video");
        controller = Robolectric.buildActivity(AdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        video = controller.get().findViewById(R.id.vVideo);
        ShadowVideoView shadow = shadowOf(video);
        await(() -> shadow.getVideoURIString() != null);
        // The 1080p file is the one chosen for this ad.
        assertEquals("https://ads.example/media/ad-1080hq.mp4", shadow.getVideoURIString());
        // The duration is set before onPrepared, so the SDK sees a 10 s video when it handles
        // preparation.
        shadow.setDuration(10000);
        shadow.getOnPreparedListener().onPrepared(player);
    }

    /** The player reaches the position; the SDK's 50 ms progress check sees it. */
    private void playTo(int millis) {
        video.seekTo(millis);
        // Idling 60 ms, a little over one 50 ms period, lets at least one progress check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    private boolean press(int keyCode) {
        // Down is dispatched first and kept, so up is always dispatched as well; the result is
        // true only when both events were consumed.
        boolean down = controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode)) && down;
    }

    @Test
    public void aWatchedVideoIsTrackedReportedAndRewarded() throws Exception {
        OnCurrencyEarnedListener removed = (name, amount, type) -> events.add("removed listener called");
        ColorTvSdk.addOnCurrencyEarnedListener((name, amount, type) -> events.add("earned " + name + " " + amount + " " + type));
        ColorTvSdk.addOnCurrencyEarnedListener(removed);
        // The removed listener must not fire; the later check that events holds exactly three
        // lines would fail if it did.
        ColorTvSdk.removeOnCurrencyEarnedListener(removed);

        showAndPrepare();
        playTo(2500);
        TextView seconds = controller.get().findViewById(R.id.tvTimer);
        // At 2.5 s into a 10 s video, 7.5 s remain, shown rounded up as 8.
        assertEquals("8", seconds.getText().toString());
        // These reach the 5 s, 7.5 s and 10 s positions, the midpoint, third quartile and end of
        // the 10 s video.
        playTo(5000);
        playTo(7500);
        playTo(10000);
        video.pause(); // the player has played to the end
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        // the complete hit's reply comes in before the activity goes, as on a device
        await(() -> !SdkComponent.SdkComponentProvider.current().cacheStore().isEmpty());
        // Idles the looper once more before checking that the activity is finishing with its close
        // button shown.
        playTo(10000);
        assertTrue(controller.get().isFinishing());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ivClose).getVisibility());
        controller.pause().stop().destroy();

        // Each VAST hit, including the wrapper's impression and start, must arrive, and the count
        // taken after waiting catches any repeat.
        for (String hit : new String[] {"impression", "wrapper-impression", "start", "wrapper-start", "firstQuartile",
                "midpoint", "thirdQuartile", "complete", "close"}) {
            request("GET", "/track/vid1/" + hit);
            assertEquals(hit, 1, server.find("GET", "/track/vid1/" + hit).size());
        }
        // Three lines: loaded, closed as watched, and the reward, which comes last.
        await(() -> events.contains("closed video true") && events.size() == 3);
        assertEquals("earned video 5 Coins", events.get(2));
        // The reward poll names the placement in its query.
        assertEquals("video", request("GET", "/poll/vid1").param("placement"));
    }

    @Test
    public void aFailingStreamIsDownloadedOffTheMainThreadAndPlayedFromTheFile() {
        showAndPrepare();
        // After a stream error the URI stays the remote one while the file downloads off the main
        // thread. The player is then pointed at the local file and the ad stays open.
        shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("https://ads.example/media/ad-1080hq.mp4", shadowOf(video).getVideoURIString());
        await(() -> shadowOf(video).getVideoURIString().startsWith("file:"));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/ColorTVTempVideoFile"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backWaitsForTheSkipCountdownAndASecondAdIsRefusedMeanwhile() {
        showAndPrepare();
        // A second showAd while the first ad is up starts no activity.
        ColorTvSdk.showAd("video");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the ad's secondsToSkip (5) run: back is consumed and the ad counts as not watched
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertFalse(press(KeyEvent.KEYCODE_A)); // other keys are left to the activity
        assertFalse(controller.get().isFinishing());

        // After 5 s of looper time, back finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        await(() -> events.contains("closed video false"));
    }

    @Test
    public void theBestMediaFileIsExactly1080pThenTheLargestThenTheHighestBitrateThenTheFirst() throws Exception {
        // Each case is the expected index and a list of width x height @ bitrate, and each file's
        // URL is its index. The first case has two exact 1920x1080 files, and the higher bitrate,
        // 3500 at index 3, wins. The last case picks 1920x1200 at index 1 over a higher bitrate,
        // because size ranks first. The third ties 1280x720 and 720x1280 at 900 and keeps the
        // earlier one, index 2.
        String[][] cases = {
                {"3", "640x360@500 1920x1080@2000 3840x2160@8000 1920x1080@3500"},
                {"0", "1920x1080@3500 3840x2160@8000 1920x1080@3500"},
                {"2", "640x360@500 1280x720@300 1280x720@900 720x1280@900"},
                {"1", "1280x720@5000 1920x1200@100"},
        };
        for (String[] c : cases) {
            StringBuilder xml = new StringBuilder("<VAST><Ad><InLine><MediaFiles>");
            String[] files = c[1].split(" ");
            for (int i = 0; i < files.length; i++) {
                // Splitting on x and @ turns "640x360@500" into width, height and bitrate.
                String[] size = files[i].split("[x@]");
                xml.append("<MediaFile width='" + size[0] + "' height='" + size[1] + "' bitrate='" + size[2] + "'>"
                        + i + "</MediaFile>");
            }
            VastAd ad = VastParser.parseFirstAd(xml + "</MediaFiles></InLine></Ad></VAST>");
            // Both VastTracker and MediaFileSelector must pick the same file, and the input list
            // serves as the failure message.
            assertEquals(c[1], c[0], new VastTracker(ad).getBestMediaFile().getUrl());
            assertEquals(c[1], c[0], MediaFileSelector.selectBest(ad.getMediaFiles()).getUrl());
        }
    }
}
