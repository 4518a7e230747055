/*
 * Interface exposing the SDK's shared services and an inject hook, plus a nested holder for one
 * process-wide component built from SdkModule.
 */
package com.valvozo.android;

import android.content.Context;

import com.valvozo.android.storage.CurrencyCache;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;

import ad.views.CrashHandler;
import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.SessionTracker;

public interface SdkComponent {
    void inject(SdkCore instance);

    AdClickHandler adManager();

    PreferenceStore storage();

    Dispatcher taskRunner();

    SessionTracker session();

    RecentAdsStorage recentAdsStorage();

    CrashHandler crashHandler();

    CurrencyCache cacheStore();

    HttpClient httpClient();

    class SdkComponentProvider {
        private static SdkComponent instance;

        /**
         * Builds the component from the given context on the first call and returns that same
         * instance afterwards. A context passed on later calls is ignored.
         */
        public static SdkComponent getOrCreate(Context context) {
            if (instance == null) {
                instance = DaggerSdkComponent
                        .builder()
                        .setSdkModule(new SdkModule(context))
                        .build();
            }
            return instance;
        }

        /**
         * Returns null until getOrCreate has run at least once.
         */
        public static SdkComponent current() {
            return instance;
        }
    }
}
