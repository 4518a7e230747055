/*
 * Runnable that passes its stored placement id to SdkCore.adListener.onAdLoaded when run.
 */
package com.valvozo.android;

final class AdLoadedNotifier implements Runnable {

    final String placementId;

    AdLoadedNotifier(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void run() {
        SdkCore.adListener.onAdLoaded(this.placementId);
    }
}
