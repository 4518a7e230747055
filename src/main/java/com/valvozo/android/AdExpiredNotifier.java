/*
 * Runnable that passes its stored placement id to SdkCore.adListener.onAdExpired when run.
 */
package com.valvozo.android;

final class AdExpiredNotifier implements Runnable {
    final String placementId;

    AdExpiredNotifier(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void run() {
        SdkCore.adListener.onAdExpired(this.placementId);
    }
}
