package com.valvozo.android;

final class AdClosedNotifier implements Runnable {
    final boolean closedByUser;
    final String placementId;

    AdClosedNotifier(String placementId, boolean closedByUser) {
        this.placementId = placementId;
        this.closedByUser = closedByUser;
    }

    @Override
    public void run() {
        // Both onAdClosed overloads are called, the one with closedByUser first.
        SdkCore.adListener.onAdClosed(this.placementId, this.closedByUser);
        SdkCore.adListener.onAdClosed(this.placementId);
    }
}
