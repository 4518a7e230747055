/*
 * Runs on the network thread: parses the media file URL, sets it as the metadata retriever's
 * source for engagement ads, where captureFrame needs it, and posts the URI to the main thread for
 * the VideoView.
 */
package ad.views;

import android.net.Uri;

import com.valvozo.android.SdkComponent.SdkComponentProvider;

import java.util.HashMap;

class VideoSourceLoader implements Runnable {
    final VideoAdPresenter presenter;

    VideoSourceLoader(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Uri videoUri = Uri.parse(presenter.mediaFile.getUrl());
        if (presenter.engagement) {
            presenter.metadataRetriever.setDataSource(presenter.mediaFile.getUrl(), new HashMap());
        }
        postSetUri(videoUri);
    }

    private void postSetUri(Uri videoUri) {
        SdkComponentProvider.current().taskRunner().dispatch(Dispatcher.ThreadType.MAIN, new UriSetter(this,videoUri));
    }
}
