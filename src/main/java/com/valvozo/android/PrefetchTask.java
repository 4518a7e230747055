package com.valvozo.android;

final class PrefetchTask implements Runnable {
    final String placementId;

    PrefetchTask(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // Calls notifyAdExpired only when no ad is cached for this placement.
        if (!SdkCore.instance.adCache.contains(this.placementId))
            SdkCore.notifyAdExpired(this.placementId);
    }
}
