/*
 * Completes the loading of a discovery-center ad after the featured-ad request. On success it
 * attaches the returned JSON to the model, strips ads for installed apps, schedules expiry and
 * caches the model under the placement. notifyAdLoaded follows the success, non-success and
 * parse-failure paths alike.
 */
package com.valvozo.android;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.AdFilter;
import ad.views.AdResponse;
import ad.views.HttpResponse;
import ad.views.ResponseListener;

final class ConfigResponseHandler extends ResponseListener {

    final AdResponse model;
    final String placementId;

    ConfigResponseHandler(AdResponse model, String placementId) {
        this.model = model;
        this.placementId = placementId;
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            JSONObject featuredAd = null;

            if (response.isSuccess())
                featuredAd = response.getJson();

            // A non-success response leaves featuredAd null, so the model is scheduled and cached
            // without a featured ad.
            if (featuredAd != null) {
                model.setFeaturedAd(featuredAd);

                AdFilter.removeInstalledAppAds(SdkCore.appContext, SdkCore.instance.server,
                        model.getFeaturedAd());
            }

            SdkCore.scheduleAdExpiry(placementId, model);

            SdkCore.instance.adCache.put(placementId, model);

        } catch (JSONException | IOException e) {
            if (ColorTvSdk.isDebugMode())
                e.printStackTrace();

            // On a read or parse failure, the placement's cache entry is set to null instead of
            // the model, and the loaded notice below still goes out.
            SdkCore.instance.adCache.put(placementId, null);
        }
        SdkCore.notifyAdLoaded(placementId);
    }

    /**
     * A failed featured request counts as a non-success response.
     */
    @Override
    public void onException(Exception ex) {
        SdkCore.scheduleAdExpiry(placementId, model);
        SdkCore.instance.adCache.put(placementId, model);
        SdkCore.notifyAdLoaded(placementId);
    }
}
