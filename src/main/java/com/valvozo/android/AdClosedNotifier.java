package com.valvozo.android;

final class AdClosedNotifier implements Runnable {
    final boolean watched;
    final String placementId;

    AdClosedNotifier(String placementId, boolean watched) {
        this.placementId = placementId;
        this.watched = watched;
    }

    @Override
    public void run() {
        // Both onAdClosed overloads are called, the one with watched first.
        SdkCore.adListener.onAdClosed(this.placementId, this.watched);
        SdkCore.adListener.onAdClosed(this.placementId);
    }
}
