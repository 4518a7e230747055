/*
 * Builds a SessionTracker through SdkModule.createSession each time get() is called. Its three
 * dependencies are taken from the Lazy providers at that moment, not at construction.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.StatsStorage;

import ad.views.Initializer;
import ad.views.Lazy;
import ad.views.SessionTracker;

public final class AdSessionFactory implements Initializer {
    private final SdkModule module;
    /**
     * The providers are untyped; provideAdSession casts what they return, so a provider yielding
     * the wrong type throws ClassCastException there.
     */
    private final Lazy preferenceStoreProvider;
    private final Lazy statsStorageProvider;
    private final Lazy serverManagerProvider;

    @Override
    public Object get() {
        return provideAdSession();
    }

    public AdSessionFactory(SdkModule module, Lazy preferenceStoreProvider, Lazy statsStorageProvider, Lazy serverManagerProvider) {
        // These checks run only when assertions are enabled; otherwise a null module or provider
        // is stored and fails later in provideAdSession.
        assert module != null;
        this.module = module;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
        assert statsStorageProvider != null;
        this.statsStorageProvider = statsStorageProvider;
        assert serverManagerProvider != null;
        this.serverManagerProvider = serverManagerProvider;
    }

    public SessionTracker provideAdSession() {
        // A null session from the module is turned into a NullPointerException rather than being
        // returned.
        SessionTracker session = module.createSession((PreferenceStore) preferenceStoreProvider.get(), (StatsStorage) statsStorageProvider.get(), (ServerManager) serverManagerProvider.get());
        if (session == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return session;
    }

    public static Initializer create(SdkModule module, Lazy preferenceStoreProvider, Lazy statsStorageProvider, Lazy serverManagerProvider) {
        return new AdSessionFactory(module, preferenceStoreProvider, statsStorageProvider, serverManagerProvider);
    }
}
