/*
 * Hides the mask over the video once the first frame renders, returning true for that info code
 * and false for others so they stay unhandled.
 */
package ad.views;

import android.media.MediaPlayer;
import android.view.View;

class InfoListener implements MediaPlayer.OnInfoListener {
    final PreparedListener preparedListener;

    InfoListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            preparedListener.presenter.flickerMask.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
