/*
 * Lets the Initializer mechanism create StatsStorage: get() delegates to provideCounterStore,
 * which asks the module for a new instance and checks that it is not null.
 */
package com.valvozo.android;

import com.valvozo.android.storage.StatsStorage;

import ad.views.Initializer;

/**
 * Supplies StatsStorage through the module's createStatsStorage on every get(). Nothing is cached.
 */
public final class CounterStoreFactory implements Initializer {
    private final SdkModule module;

    @Override
    public Object get() {
        return provideCounterStore();
    }

    public CounterStoreFactory(SdkModule module) {
        assert module != null;
        // The assert applies only when assertions are enabled; otherwise a null module fails
        // later, on the first get().
        this.module = module;
    }

    public StatsStorage provideCounterStore() {
        StatsStorage counterStore = module.createStatsStorage();
        // A null from the module becomes a NullPointerException rather than a null return.
        if (counterStore == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return counterStore;
    }

    public static Initializer create(SdkModule module) {
        // Equivalent to calling the constructor, and returned as the Initializer interface.
        return new CounterStoreFactory(module);
    }
}
