/*
 * Runs on MAIN and hands the IOException or JSONException caught by LoadMoreAdsTask to that task's
 * listener.
 */
package com.valvozo.android;

class AdsExceptionTask implements Runnable {
    final LoadMoreAdsTask outer;
    final Exception exception;

    AdsExceptionTask(LoadMoreAdsTask loadMoreAdsTask, Exception exception) {
        outer = loadMoreAdsTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        outer.listener.onException(exception);
    }
}
