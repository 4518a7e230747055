/*
 * Performs the GET for a VAST document on the thread it runs on, NETWORK when queued by
 * fetchVastAd, and calls the listener on that same thread instead of posting to MAIN.
 */
package com.valvozo.android;

import java.io.IOException;

import ad.views.HttpClient.HttpMethod;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.ResponseListener;

class FetchVastTask implements Runnable {
    final AdClickHandler outer;
    final String url;
    final ResponseListener listener;

    FetchVastTask(AdClickHandler adClickHandler, String targetUrl, ResponseListener responseListener) {
        outer = adClickHandler;
        url = targetUrl;
        listener = responseListener;
    }

    @Override
    public void run() {
        try {
            HttpResponse response = outer.httpClient.request(url, null, HttpMethod.GET);

            // A successful status calls onResponse only; any other status is logged and goes to
            // onErrorResponse, and an IOException goes to onException. onSuccess is not called
            // here.
            if (response.isSuccess()) {
                listener.onResponse(response);
                return;
            }

            Logger.logError("Error while fetching VAST ad, status code: " + response.getStatusCode());
            listener.onErrorResponse(response);
        } catch (IOException e) {
            Logger.logError("Error while fetching VAST ad, could not connect to server");
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
            listener.onException(e);
        }
    }
}
