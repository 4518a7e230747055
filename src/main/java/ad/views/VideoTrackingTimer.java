/*
 * Turns progress ticks into VAST quartile events and progress updates on the fragment, and tells
 * the fragment to finish the video at the end.
 */
package ad.views;

import android.widget.VideoView;

class VideoTrackingTimer extends VideoProgressTimer {
    final VideoAdPresenter presenter;

    VideoTrackingTimer(VideoAdPresenter presenter, VideoView videoView, long checkIntervalMs) {
        super(videoView, checkIntervalMs);
        this.presenter = presenter;
    }

    public void onTick(long remainingMs) {
        // Integer percent of elapsed time, e.g. 16000 of 30000 ms gives 53, so firstQuartile and
        // midpoint are both requested; the presenter ignores events it has already fired.
        int percentDone = ((presenter.videoView.getCurrentPosition() * 100) / presenter.videoView.getDuration());
        if (percentDone >= 25) {
            presenter.fireTrackingEvent(TrackingEvent.firstQuartile);
        }
        if (percentDone >= 50) {
            presenter.fireTrackingEvent(TrackingEvent.midpoint);
        }
        if (percentDone >= 75) {
            presenter.fireTrackingEvent(TrackingEvent.thirdQuartile);
        }
        presenter.fragment.updateProgress((int) remainingMs);
    }

    public void onFinished() {
        presenter.fragment.finishVideo();
        Logger.logDebug("Video timer GONG");
    }
}
