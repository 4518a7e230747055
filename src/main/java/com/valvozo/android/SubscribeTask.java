/*
 * Posts {key: value} to the click tracker URL without waiting, ignores the response, and prints
 * failures only in debug mode.
 */
package com.valvozo.android;

import java.io.IOException;

import org.json.JSONException;

class SubscribeTask implements Runnable {
    final AdClickHandler outer;
    final String url;
    final String key;
    final String value;

    SubscribeTask(AdClickHandler adClickHandler, String targetUrl, String paramKey, String paramValue) {
        outer = adClickHandler;
        url = targetUrl;
        key = paramKey;
        value = paramValue;
    }

    @Override
    public void run() {
        try {
            // The returned HttpResponse is dropped; only the click URL request made through
            // OpenLinkTask reaches the listener.
            outer.postEngagementJson(url, key, value);
        } catch (JSONException | IOException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }
}
