/*
 * Posted to the main thread when a download yields no bitmap, and reports onFailed to the
 * request's callback if there is one.
 */
package ad.views;

class FailureRunnable implements Runnable {
    final LoadRunnable parent;

    FailureRunnable(LoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onFailed();
        }
    }
}
