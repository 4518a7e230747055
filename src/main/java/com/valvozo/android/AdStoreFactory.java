/*
 * Supplies RecentAdsStorage through SdkModule.createRecentAdsStorage each time get() is called,
 * and rejects a null result.
 */
package com.valvozo.android;

import com.valvozo.android.storage.RecentAdsStorage;

import ad.views.Initializer;

public final class AdStoreFactory implements Initializer {
    private final SdkModule module;

    @Override
    public Object get() {
        return provideAdStore();
    }

    public AdStoreFactory(SdkModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Throws NullPointerException when the module returns null, so callers of get() never receive
     * null.
     */
    public RecentAdsStorage provideAdStore() {
        RecentAdsStorage adStore = module.createRecentAdsStorage();
        if (adStore == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return adStore;
    }

    public static Initializer create(SdkModule module) {
        return new AdStoreFactory(module);
    }
}
