/*
 * Starts the ad when the media player is ready. The progress timer has to exist before
 * beginPlayback, which starts it, and the info listener that hides the flicker mask is registered
 * last.
 */
package ad.views;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoAdPresenter presenter;

    PreparedListener(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        presenter.createProgressTimer();

        FragmentHelper.dismiss(presenter.activity);

        presenter.videoView.start();
        presenter.beginPlayback();

        presenter.attachClickListener();
        mp.setOnInfoListener(new InfoListener(this));
    }
}
