/*
 * Handles the server's answer to an ad request for one placement and sends it to one of four
 * outcomes: an error notice, a featured-ad load for discovery-center ads, a preload for VIDEO ads
 * or ads with a markup URL, or direct caching with an expiry and a loaded notice. HTTP errors,
 * unreadable bodies and transport exceptions each end in SdkCore.notifyAdError, with the error
 * code chosen by the kind of failure.
 */
package com.valvozo.android;

import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;

import ad.views.AdFilter;
import ad.views.AdResponse;
import ad.views.HttpResponse;
import ad.views.ResponseListener;

final class AdFetchCallback extends ResponseListener {
    final String placementId;

    AdFetchCallback(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            if (response.isSuccess()) {
                // Reading or parsing the body here can raise the IOException or JSONException
                // handled at the bottom of this method.
                AdResponse ad = new AdResponse(response.getJson());
                // A server-reported error keeps the server's own message and its code, mapped
                // through ErrorCode.fromCode.
                if (ad.hasError())
                    SdkCore.notifyAdError(placementId,
                            ColorTvError.ErrorCode.fromCode(ad.getErrorCode()),
                            ad.getErrorMessage());
                else {
                    AdType adType = ad.getAdType();
                    // A null ad type is reported as a server error, with the raw getType value in
                    // the message.
                    if (adType == null) {
                        SdkCore.notifyAdError(placementId,
                                ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR,
                                "Unknown ad type: " + ad.getType());
                    }
                    else {
                        // Installed-app filtering runs only for discovery-center and interstitial
                        // ads, and it runs before the emptiness and eligibility checks below.
                        if (adType.equals(AdType.DISCOVERY_CENTER)
                                || adType.equals(AdType.INTERSTITIAL)) {
                            AdFilter.removeInstalledAppAds(SdkCore.appContext,
                                    SdkCore.instance.server, ad);
                        }
                        if (ad.getAds().size() == 0) {
                            SdkCore.notifyAdError(placementId,
                                    ColorTvError.ErrorCode.NO_ADS,
                                    "No ads avaliable");
                        } else if (!AdFilter.hasEligibleAds(ad)) {
                            SdkCore.notifyAdError(placementId,
                                    ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR,
                                    "Ad response isn't correct");
                        } else {
                            // TextUtils.isEmpty treats null and "" alike, and only the first ad's
                            // markup URL is checked. For example, an INTERSTITIAL whose first ad
                            // has an empty markup URL gets false here and is cached directly.
                            boolean isVastSupported = adType.equals(AdType.VIDEO)
                                    || !TextUtils.isEmpty(ad.getAds().get(0).getMarkupUrl());


                            // Discovery-center ads take this branch whatever isVastSupported says.
                            if (adType.equals(AdType.DISCOVERY_CENTER)) {
                                SdkCore.loadFeaturedAd(placementId, ad);
                            } else if (isVastSupported) {
                                SdkCore.preloadAd(placementId, ad);
                            } else {
                                // Expiry is scheduled and the ad cached before the loaded notice,
                                // in the same order as AdLoadCallback.onLoaded.
                                SdkCore.scheduleAdExpiry(placementId, ad);
                                SdkCore.instance.adCache
                                        .put(placementId, ad);
                                SdkCore.notifyAdLoaded(placementId);
                            }
                        }
                    }
                }
            } else if (response.isClientError()) {
                // Client errors are reported as NETWORK_ERROR and any other non-success status as
                // INTERNAL_SERVER_ERROR. getStatusCode is read inside the try, so an IOException
                // from it lands in the handler below.
                SdkCore.notifyAdError(placementId,
                        ColorTvError.ErrorCode.NETWORK_ERROR,
                        "Error while fetching ad, server response code " + response.getStatusCode());
            } else{
                SdkCore.notifyAdError(placementId,
                        ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR,
                        "Error while fetching ad, server response code " + response.getStatusCode());
            }
        } catch (IOException e) {
            SdkCore.notifyAdError(placementId, ColorTvError.ErrorCode.INTERNAL_SERVER_ERROR,
                    "Error while fetching ad because of server connection exception");
            if (ColorTvSdk.isDebugMode())
                e.printStackTrace();
        } catch (JSONException e) {
            SdkCore.notifyAdError(placementId, ColorTvError.ErrorCode.INTERNAL_SDK_ERROR,
                    "Error while fetching ad because couldn't parse JSON sent by the server");
            if (ColorTvSdk.isDebugMode())
                e.printStackTrace();
        }
    }

    @Override
    public void onException(Exception ex) {
        // A transport exception maps to NETWORK_ERROR. The IOException path above uses the same
        // message but reports INTERNAL_SERVER_ERROR.
        SdkCore.notifyAdError(placementId, ColorTvError.ErrorCode.NETWORK_ERROR,
                "Error while fetching ad because of server connection exception");
    }
}
