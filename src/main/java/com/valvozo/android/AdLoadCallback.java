package com.valvozo.android;

import ad.views.AdResponse;
import ad.views.ResultCallback;

/**
 * Caches a loaded ad, or forwards an error, for one placement.
 */
final class AdLoadCallback implements ResultCallback {
    final String placementId;

    AdLoadCallback(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onLoaded(AdResponse result) {
        // Expiry is scheduled and the ad cached before the notice so the loaded callback can read it.
        SdkCore.scheduleAdExpiry(placementId, result);
        SdkCore.instance.adCache.put(placementId, result);
        SdkCore.notifyAdLoaded(placementId);
    }

    @Override
    public void onError(ColorTvError.ErrorCode errorCode, String message) {
        SdkCore.notifyAdError(placementId, errorCode, message);
    }
}
