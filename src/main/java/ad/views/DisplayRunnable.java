/*
 * Runs on the main thread after a successful download. It sets the bitmap on the request's
 * ImageView when one was given, then calls onLoaded on the request's callback if there is one.
 */
package ad.views;

import android.graphics.Bitmap;

class DisplayRunnable implements  Runnable {

    final LoadRunnable parent;
    final Bitmap bitmap;

    DisplayRunnable(LoadRunnable parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (parent.view != null) {
            parent.view.setImageBitmap(bitmap);
        }
        if (parent.callback != null) {
            parent.callback.onLoaded();
        }
    }
}
