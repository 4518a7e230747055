/*
 * Drives playback and VAST tracking for the first ad of the fragment's response. loadVastAds
 * parses each VAST response into a VastTracker, installs the player listeners, picks the best
 * media file from the last tracker and loads it off the main thread. The prepared listener then
 * calls createProgressTimer, beginPlayback and attachClickListener. Each tracking event is sent to
 * every tracker once, and later calls for it are ignored.
 */
package ad.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.VideoView;

import com.valvozo.android.AdType;
import com.valvozo.android.SdkComponent.SdkComponentProvider;
import com.valvozo.android.ui.ActionButtonView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VideoAdPresenter {

    final AdResponse.Ad ad;
    final boolean engagement;
    VastMediaFile mediaFile;
    Activity activity;
    VideoView videoView;
    View flickerMask;
    VideoAdFragment fragment;
    VideoAdFragment.VideoPlaybackListener listener;
    MediaMetadataRetriever metadataRetriever;
    /**
     * Set only by ErrorListener's download fallback; release deletes the file.
     */
    File cachedVideoFile;
    private ActionButtonView actionButtonView;
    private Countdown engagementTimer;
    /**
     * Maps TrackingEvent to Boolean; every constant starts false in setupListeners and turns true
     * when it is first fired.
     */
    private Map firedEvents;
    private List<VastTracker> vastTrackers;
    private VideoProgressTimer progressTimer;
    private boolean started = false;

    public VideoAdPresenter(Activity activity, VideoAdFragment fragment) {
        this.fragment = fragment;
        this.activity = activity;
        videoView = fragment.getVideoView();
        actionButtonView = fragment.getActionButton();
        flickerMask = fragment.getFlickerMask();
        listener = fragment.getListener();
        ad = fragment.getAdData().getAds().get(0);
        engagement = fragment.getAdData().getAdType().equals(AdType.ENGAGEMENT);
        metadataRetriever = new MediaMetadataRetriever();
        vastTrackers = new ArrayList();
    }

    public void loadVastAds() {
        parseVastTags(ad.getVastResponses());
    }

    private void parseVastTags(List vastResponses) {
        for (Object vastTag : vastResponses) {
            VastAd parsedAd;
            try {
                parsedAd = VastParser.parseFirstAd((String) vastTag);
            } catch (ParserConfigurationException | SAXException | IOException e) {
                parsedAd = null;
            }
            vastTrackers.add(new VastTracker(parsedAd));
        }
        // The listeners and the fired-event map have to exist before playback is requested, since
        // the prepared, completion and error callbacks use them.
        setupListeners();
        selectMediaFile();
    }

    private void selectMediaFile() {
        // Needs at least one VAST response, as get(size - 1) on an empty list throws; the media
        // file comes from the last response only.
        VastTracker lastTracker = vastTrackers.get(vastTrackers.size() - 1);
        mediaFile = lastTracker.getBestMediaFile();
        requestPlayback();
    }

    private void requestPlayback() {
        // URL parsing and the optional metadata source run off the main thread; VideoSourceLoader
        // then posts the URI back to the main thread.
        SdkComponentProvider.current().taskRunner().dispatch(Dispatcher.ThreadType.NETWORK, new VideoSourceLoader(this));
    }


    private void setupListeners() {
        firedEvents = new ConcurrentHashMap();
        for (TrackingEvent event : TrackingEvent.values()) {
            firedEvents.put(event, false);
        }
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
        videoView.setOnPreparedListener(new PreparedListener(this));
    }

    final void createProgressTimer() {
        // Polls the VideoView every 50 ms; beginPlayback starts it.
        progressTimer = new VideoTrackingTimer(this, videoView, 50);
    }

    final void beginPlayback() {
        if (engagementTimer != null) {
            engagementTimer.start();
        }
        for (VastTracker vastTracker : vastTrackers) {
            vastTracker.fireImpressions();
        }
        // Impressions go out first for every tracker, then the start event, which is marked fired
        // so it is sent only once.
        fireTrackingEvent(TrackingEvent.start);
        progressTimer.start();
        showActionButton();
        fragment.setCountdownMillis(videoView.getDuration());
        started = true;
        fragment.pauseIfPlaybackPending();
    }

    final void attachClickListener() {
        videoView.setOnClickListener(new ClickListener(this));
    }

    public void showActionButton() {
        if (actionButtonView.hasActionButton()) {
            actionButtonView.setVisibility(View.VISIBLE);
        }
    }

    public void hideActionButton() {
        if (actionButtonView.hasActionButton()) {
            actionButtonView.setVisibility(View.GONE);
        }
    }

    public void setListener(VideoAdFragment.VideoPlaybackListener listener) {
        this.listener = listener;
    }

    public void fireTrackingEvent(TrackingEvent event) {
        // A null entry also returns without sending; firedEvents itself is null until
        // setupListeners runs, so a call before that throws NullPointerException, which close
        // catches.
        Boolean fired = (Boolean) firedEvents.get(event);
        if (fired == null || fired) {
            return;
        }
        Logger.logDebug("Vast Event: " + event);
        for (VastTracker vastTracker : vastTrackers) {
            vastTracker.trackEvent(event, createTrackingCallback(event));
        }
        // Marked right after dispatch; the requests run later on the network thread, so this does
        // not wait for their results.
        firedEvents.put(event, true);
    }

    private ResponseListener createTrackingCallback(TrackingEvent event) {
        return new TrackingCallback(this, event);
    }

    public void close() {
        try {
            fireTrackingEvent(TrackingEvent.close);
            progressTimer.pause();
            hideActionButton();
        } catch (NullPointerException e) {
            //playback was never set up
        }

    }

    public void release() {
        if (cachedVideoFile != null) {
            cachedVideoFile.delete();
        }
        try {
            metadataRetriever.release();
        } catch (IOException ignored) {
        }
        progressTimer.pause();
        activity = null;
    }

    public Bitmap captureFrame() {
        // VideoView reports milliseconds and getFrameAtTime takes microseconds, so 2500 ms becomes
        // 2500000. The retriever has a data source only for engagement ads, set in
        // VideoSourceLoader.
        return metadataRetriever.getFrameAtTime(videoView.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public void pauseTimer() {
        // Unlike pause, suspend is undone by resumeTimer, which re-posts the polling task.
        progressTimer.suspend();
    }

    public void resumeTimer() {
        progressTimer.resume();
    }

    public void setEngagementTimer(Countdown engagementTimer) {
        this.engagementTimer = engagementTimer;
    }

    public boolean isStarted() {
        return started;
    }

}
