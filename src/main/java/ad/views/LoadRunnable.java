/*
 * Downloads one image on the network thread, caches it under its URL, and hands the result back to
 * the main thread. Its fields carry the request that DisplayRunnable and FailureRunnable read from
 * it.
 */
package ad.views;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valvozo.android.SdkComponent;

class LoadRunnable implements Runnable {

    final ImageLoader loader;
    final String url;
    final ImageView view;
    final ImageLoader.Callback callback;

    LoadRunnable(ImageLoader loader, String url, ImageView view, ImageLoader.Callback callback) {
        this.loader = loader;
        this.url = url;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = SdkComponent.SdkComponentProvider.current().httpClient().downloadBitmap(url);
        // A null from downloadBitmap counts as a failure, and nothing is cached.
        if (bitmap != null) {
            ImageLoader.cache.put(url, bitmap);
            // Display goes through the MAIN dispatch because the ImageView must be touched on the
            // main thread.
            loader.dispatcher.dispatch(Dispatcher.ThreadType.MAIN, new DisplayRunnable(this, bitmap));
        } else {
            loader.dispatcher.dispatch(Dispatcher.ThreadType.MAIN, new FailureRunnable(this));
        }
    }
}
