/*
 * Handles media player errors for the video ad. An unknown error with no downloaded copy yet
 * switches to downloading the file and playing it locally. Any other case logs, finishes the
 * activity and reports the error as handled.
 */
package ad.views;

import android.media.MediaPlayer;
import android.net.Uri;

import com.valvozo.android.SdkComponent.SdkComponentProvider;


class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoAdPresenter presenter;

    ErrorListener(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // cachedVideoFile is assigned only by the download fallback, so an error here means the
        // local copy failed too; it is deleted and playback ends instead of downloading again.
        if (presenter.cachedVideoFile != null) {
            presenter.cachedVideoFile.delete();
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN){
            Logger.logWarning("Problems with streaming video. Trying to download and then play the video.");
            return fallbackToDownload();
        }
        Logger.logError("Error while showing VAST ad");
        presenter.activity.finish();
        return true;
    }

    /**
     * Returns true in every case, so MediaPlayer does not also call the completion listener. The
     * download runs on the network thread and the file is played from the main thread. A failed
     * download finishes the activity.
     */
    private boolean fallbackToDownload() {
        final Dispatcher dispatcher = SdkComponentProvider.current().taskRunner();
        dispatcher.dispatch(Dispatcher.ThreadType.NETWORK, new Runnable() {
            @Override
            public void run() {
                try {
                    // Network I/O stays on this worker thread; only setVideoURI is posted to the
                    // main thread, where the VideoView is used.
                    presenter.cachedVideoFile = FileDownloader.download(presenter.activity, presenter.mediaFile.getUrl(), "ColorTVTempVideoFile");
                    final Uri videoUri = Uri.fromFile(presenter.cachedVideoFile);
                    dispatcher.dispatch(Dispatcher.ThreadType.MAIN, new Runnable() {
                        @Override
                        public void run() {
                            presenter.videoView.setVideoURI(videoUri);
                        }
                    });
                } catch (Exception e) {
                    Logger.logError("Downloading video failed. Cannot play video ad.");
                    presenter.activity.finish();
                }
            }
        });

        return true;
    }
}
