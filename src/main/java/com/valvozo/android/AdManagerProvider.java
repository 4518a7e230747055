/*
 * Builds an AdClickHandler on demand. Each get() call pulls one object from every Lazy dependency,
 * casts it to the type the module expects and passes all seven to SdkModule.createAdManager. The
 * constructor only stores the module and the Lazy references, so nothing is created until get()
 * runs. A null result from the module becomes a NullPointerException instead of being returned.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;
import com.valvozo.android.storage.StatsStorage;

import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.Initializer;
import ad.views.Lazy;

public final class AdManagerProvider implements Initializer {
  private final SdkModule module;

  private final Lazy storageProvider;

  private final Lazy statsStorageProvider;

  private final Lazy dispatcherProvider;

  private final Lazy trackerProvider;

  private final Lazy recentAdsStorageProvider;

  private final Lazy serverManagerProvider;

  private final Lazy httpClientProvider;

  public AdManagerProvider(
      SdkModule module,
      Lazy storageProvider,
      Lazy statsStorageProvider,
      Lazy dispatcherProvider,
      Lazy trackerProvider,
      Lazy recentAdsStorageProvider,
      Lazy serverManagerProvider,
      Lazy httpClientProvider) {
    // These asserts act only when assertions are enabled at runtime. Otherwise a null argument is
    // stored and fails later, when get() calls it.
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert statsStorageProvider != null;
    this.statsStorageProvider = statsStorageProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert recentAdsStorageProvider != null;
    this.recentAdsStorageProvider = recentAdsStorageProvider;
    assert serverManagerProvider != null;
    this.serverManagerProvider = serverManagerProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Object get() {
    return provideAdManager();
  }

  public AdClickHandler provideAdManager() {
    // Each cast must match what its Lazy yields. A Lazy wired to the wrong provider fails here
    // with ClassCastException the first time get() runs, not at construction.
    AdClickHandler adManager = module.createAdManager((PreferenceStore) storageProvider.get(), (StatsStorage) statsStorageProvider.get(), (Dispatcher) dispatcherProvider.get(), (AdServerApi) trackerProvider.get(), (RecentAdsStorage) recentAdsStorageProvider.get(), (ServerManager) serverManagerProvider.get(), (HttpClient) httpClientProvider.get());
    if (adManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return adManager;
  }

  /**
   * DaggerSdkComponent.initialize calls this and wraps the result with ThreadSafeLazy.of. The
   * argument order must match the constructor's, since every Lazy shares one type and a swap
   * compiles.
   */
  public static Initializer create(
      SdkModule module,
      Lazy storageProvider,
      Lazy statsStorageProvider,
      Lazy dispatcherProvider,
      Lazy trackerProvider,
      Lazy recentAdsStorageProvider,
      Lazy serverManagerProvider,
      Lazy httpClientProvider) {
    return new AdManagerProvider(
        module,
        storageProvider,
        statsStorageProvider,
        dispatcherProvider,
        trackerProvider,
        recentAdsStorageProvider,
        serverManagerProvider,
        httpClientProvider);
  }
}
