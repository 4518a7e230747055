/*
 * Runnable that reports a failed ad request to SdkCore.adListener, wrapping the stored error code
 * and message in a new ColorTvError each time it runs.
 */
package com.valvozo.android;

final class AdErrorNotifier implements Runnable {
    final ColorTvError.ErrorCode errorCode;
    final String message;
    final String placementId;

    AdErrorNotifier(String placementId, ColorTvError.ErrorCode errorCode, String message) {
        this.placementId = placementId;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        SdkCore.adListener.onAdError(this.placementId, new ColorTvError(this.errorCode, this.message));
    }
}
