/*
 * Main-thread step that hands the resolved video URI to the presenter's VideoView.
 */
package ad.views;

import android.net.Uri;

class UriSetter implements Runnable {
    final VideoSourceLoader loader;
    final Uri uri;

    UriSetter(VideoSourceLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public void run() {
        loader.presenter.videoView.setVideoURI(uri);
    }
}
