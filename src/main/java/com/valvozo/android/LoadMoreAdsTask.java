/*
 * Fetches the next page of ads from a URL the server supplied, with the stored advertising id
 * added as deviceid. It parses the reply as an AdResponse, drops ads for apps already installed,
 * and stores it as the current ad. Every outcome reaches the listener on MAIN through
 * AdsLoadedTask, AdsErrorTask or AdsExceptionTask, which read this task's listener field.
 */
package com.valvozo.android;

import java.io.IOException;

import org.json.JSONException;

import ad.views.AdFilter;
import ad.views.AdResponse;
import ad.views.Dispatcher;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.ResponseListener;
import com.valvozo.android.storage.PreferenceStore;

class LoadMoreAdsTask implements Runnable {
    final AdClickHandler outer;
    final String moreAdsUrl;
    final ResponseListener listener;

    LoadMoreAdsTask(final AdClickHandler adClickHandler, final String targetUrl, final ResponseListener responseListener) {
        outer = adClickHandler;
        moreAdsUrl = targetUrl;
        listener = responseListener;
    }

    @Override
    public void run() {
        try {
            // The advertising id from the session store is sent as the deviceid parameter.
            HttpResponse response = outer.adServer.fetchUrl(moreAdsUrl, outer.sessionStore.getString(PreferenceStore.KeyType.ADVERTISING_ID));

            if (response.isSuccess()) {
                // getJson or the AdResponse parse can throw JSONException, which takes the
                // exception path, so nothing is stored.
                AdResponse adResponse = new AdResponse(response.getJson());

                // Every outcome is posted to MAIN.
                if (adResponse.hasError()) {
                    // An error reported inside a successful body is treated like a failed status:
                    // the raw HTTP response goes to onErrorResponse, and the ad store is left as
                    // it was.
                    outer.executor.dispatch(Dispatcher.ThreadType.MAIN, new AdsErrorTask(this, response));
                } else {
                    // The count is logged before filtering, so it can exceed the number of ads
                    // actually stored.
                    Logger.logDebug("Additional " + adResponse.getAds().size() + " ads loaded");
                    // Filtering happens before setCurrentAd, so the stored response no longer
                    // holds ads for apps already installed.
                    AdFilter.removeInstalledAppAds(outer.context, outer.serverManager, adResponse);
                    outer.adStore.setCurrentAd(adResponse);
                    outer.executor.dispatch(Dispatcher.ThreadType.MAIN, new AdsLoadedTask(this, response));
                }
            } else {
                Logger.logError("Error while loading more ads, status code: " + response.getStatusCode());
                outer.executor.dispatch(Dispatcher.ThreadType.MAIN, new AdsErrorTask(this, response));
            }
        } catch (JSONException | IOException e) {
            Logger.logError("Error while loading more ads");
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
            outer.executor.dispatch(Dispatcher.ThreadType.MAIN, new AdsExceptionTask(this, e));
        }
    }
}
