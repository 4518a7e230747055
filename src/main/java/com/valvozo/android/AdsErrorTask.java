package com.valvozo.android;

import ad.views.HttpResponse;

class AdsErrorTask implements Runnable {
    final LoadMoreAdsTask outer;
    final HttpResponse response;

    AdsErrorTask(LoadMoreAdsTask loadMoreAdsTask, HttpResponse httpResponse) {
        outer = loadMoreAdsTask;
        response = httpResponse;
    }

    @Override
    public void run() {
        // Runs on MAIN. A non-success HTTP status or an error in a successful body is delivered here.
        outer.listener.onErrorResponse(response);
    }
}
