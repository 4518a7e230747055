/*
 * Sends the VAST complete event through the presenter when playback ends; the presenter ignores an
 * event it has already fired.
 */
package ad.views;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoAdPresenter presenter;

    CompletionListener(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        presenter.fireTrackingEvent(TrackingEvent.complete);
    }
}
