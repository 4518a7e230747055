/*
 * Runs on MAIN and delivers a successful load-more response to the task's listener. It is
 * dispatched only after the filtered ads have been stored as the current ad.
 */
package com.valvozo.android;

import ad.views.HttpResponse;

class AdsLoadedTask implements Runnable {
    final LoadMoreAdsTask outer;
    final HttpResponse response;

    AdsLoadedTask(LoadMoreAdsTask loadMoreAdsTask, HttpResponse httpResponse) {
        outer = loadMoreAdsTask;
        response = httpResponse;
    }

    @Override
    public void run() {
        // Runs on MAIN.
        outer.listener.onSuccess(response);
    }
}
