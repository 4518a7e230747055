/*
 * Hosts a video ad for one placement, whose ad data is looked up by placement name in recent-ads
 * storage. View setup creates a VideoAdPresenter and starts VAST loading; the public methods here
 * give a presenter or other caller control of the video view, progress, close control and action
 * button. Pausing records the playback position and resuming seeks back to it. Playback can also
 * be held while pending, with a blurred frame over the video. Only the placement survives
 * recreation, so the ad is fetched again from storage.
 */
package ad.views;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.valvozo.android.R;
import com.valvozo.android.SdkComponent;
import com.valvozo.android.ui.ActionButtonView;
import com.valvozo.android.ui.CountdownTimerLayout;

public class VideoAdFragment extends Fragment {

    private VideoView videoView;
    private CountdownTimerLayout countdownLayout;
    private View flickerMask;
    private ActionButtonView actionButton;
    private ImageView blurredScreenshot;

    /**
     * Set from outside and used only once, by pauseIfPlaybackPending.
     */
    private boolean playbackPending;
    private String placement;
    private ActionButton actionButtonConfig;
    /**
     * Playback position in ms captured in onPause; 0 means nothing to restore, so onResume then
     * does nothing.
     */
    private int resumePosition = 0;

    private VideoAdPresenter presenter;
    private VideoPlaybackListener listener;
    private AdResponse adData;
    private SdkComponent sdkComponent;

    private Countdown countdown;

    public static VideoAdFragment newInstance(String placement) {
        VideoAdFragment fragment = new VideoAdFragment();
        fragment.setPlacement(placement);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the saved placement replaces the one from newInstance before the lookup
        // below.
        if (savedInstanceState != null) {
            placement = savedInstanceState.getString("placement");
        }

        sdkComponent = SdkComponent.SdkComponentProvider.current();
        // Looked up by placement each time, including after recreation, since the ad itself is not
        // saved.
        adData = sdkComponent.recentAdsStorage().getAd(placement);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_tv_layout_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentHelper.showOpaqueOverlay(getActivity());
        super.onViewCreated(view, savedInstanceState);

        videoView = (VideoView) view.findViewById(R.id.vVideo);
        countdownLayout = (CountdownTimerLayout) view.findViewById(R.id.layoutCountdownTimer);
        actionButton = (ActionButtonView) view.findViewById(R.id.vActionButton);
        blurredScreenshot = (ImageView) view.findViewById(R.id.ivBlurredScreenshot);
        flickerMask = view.findViewById(R.id.videoFlickerMask);
        // A config set before the view existed is applied here; setActionButtonConfig covers a
        // later one.
        if (actionButtonConfig != null) {
            actionButton.setActionButton(actionButtonConfig);
        }

        presenter = new VideoAdPresenter(getActivity(), this);
        // countdown reaches the presenter only if setCountdown ran before the view was created.
        presenter.setEngagementTimer(countdown);
        presenter.loadVastAds();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before playback has started, or with a saved position of 0, resuming does nothing here.
        if (presenter.isStarted() && resumePosition > 0) {
            videoView.seekTo(resumePosition);
            startPlayback();
        }
    }

    public void pauseIfPlaybackPending() {
        // A pending playback is paused and covered by a blurred frame here. The flag is cleared so
        // this happens once.
        if (playbackPending) {
            pausePlayback();
            showBlurredScreenshot();
            playbackPending = false;
        }
    }

    public void showBlurredScreenshot() {
        // A frame captured from the presenter is blurred and shown over the video, hiding the
        // paused picture.
        Bitmap screenshot = BlurTask.blur(getActivity(), presenter.captureFrame(), 20);
        blurredScreenshot.setImageBitmap(screenshot);
        blurredScreenshot.setVisibility(View.VISIBLE);
    }

    public void hideBlurredScreenshot() {
        blurredScreenshot.setVisibility(View.GONE);
    }

    /**
     * Keeps the video, the presenter's timer and the action button in step; pausePlayback reverses
     * all three.
     */
    public void startPlayback() {
        videoView.start();
        presenter.resumeTimer();
        presenter.showActionButton();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter.isStarted()) {
            pausePlayback();
            // Read after pausing, so it records where playback actually stopped.
            resumePosition = videoView.getCurrentPosition();
        }
    }

    public void pausePlayback() {
        videoView.pause();
        presenter.pauseTimer();
        presenter.hideActionButton();
    }

    @Override
    public void onStop() {
        // The mask goes up before super.onStop and before the presenter closes, so the video is
        // already covered when teardown begins.
        flickerMask.setVisibility(View.VISIBLE);

        super.onStop();

        presenter.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("placement", placement);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            presenter.release();
        } catch (NullPointerException e) {
            // ignore
        }
    }

    public void finishVideo() {
        // Hides the action button, covers the video and switches the countdown to its close
        // control before telling the listener, if one is set.
        presenter.hideActionButton();
        flickerMask.setVisibility(View.VISIBLE);
        countdownLayout.showClose();

        if (listener != null) {
            listener.onVideoFinished();
        }
    }

    public void updateProgress(int milliseconds) {
        countdownLayout.setProgress(milliseconds);
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public View getFlickerMask() {
        return flickerMask;
    }

    public AdResponse getAdData() {
        return adData;
    }

    public void setListener(VideoPlaybackListener listener) {
        this.listener = listener;

        // A listener set before onViewCreated stays only in this fragment, since the presenter is
        // created there without receiving it.
        if (presenter != null) {
            presenter.setListener(listener);
        }
    }

    public VideoPlaybackListener getListener() {
        return listener;
    }

    public void setActionButtonConfig(ActionButton config) {
        this.actionButtonConfig = config;
        if (this.actionButton != null && config != null) {
            this.actionButton.setActionButton(config);
        }
    }

    public ActionButtonView getActionButton() {
        return actionButton;
    }

    public void hideActionButton() {
        actionButton.clearActionButton();
        actionButton.setVisibility(View.GONE);
    }

    public void setCountdownMillis(int duration) {
        // countdownLayout is assigned in onViewCreated, so this needs the view to exist.
        countdownLayout.setTotalMillis(duration);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setCountdown(Countdown countdown) {
        this.countdown = countdown;
    }

    public void setPlaybackPending(boolean playbackPending) {
        this.playbackPending = playbackPending;
    }

    public interface VideoPlaybackListener {
        void onVideoFinished();
        void onVideoDismissed();
    }
}
