/*
 * Wires the SDK's object graph. The Builder takes an SdkModule, and the private constructor turns
 * it into one Lazy provider per dependency, passing earlier providers into later ones, so each
 * object's dependencies are fetched when that object is first requested. The accessor methods call
 * get() on the matching provider and cast the result, and inject hands an SdkCore to the members
 * injector. Only the Builder can create an instance, and build() refuses to run without a module.
 */
package com.valvozo.android;

import com.valvozo.android.storage.CurrencyCache;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;

import ad.views.Callback;
import ad.views.CrashHandler;
import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.Lazy;
import ad.views.SessionTracker;
import ad.views.ThreadSafeLazy;

public final class DaggerSdkComponent implements AppSdkComponent {
  private Lazy preferenceStoreProvider;
  private Lazy dispatcherProvider;
  private Lazy crashStorageProvider;
  private Lazy adServerApiProvider;
  private Lazy userProfileProvider;
  private Lazy httpClientProvider;
  private Lazy serverManagerProvider;
  private Lazy statsStorageProvider;
  private Lazy sessionTrackerProvider;
  private Lazy recentAdsStorageProvider;
  /**
   * Unlike the other fields, this is a Callback and not a provider. inject passes the SdkCore to
   * it, and it assigns that SdkCore's dependency fields.
   */
  private Callback membersInjector;
  private Lazy adClickHandlerProvider;
  private Lazy crashHandlerProvider;
  private Lazy currencyCacheProvider;

  private DaggerSdkComponent(Builder builder) {
    assert builder != null;
    // The builder's module must already be set. build() checks this before calling the
    // constructor.
    initialize(builder);
  }

  @Override
  public void inject(SdkCore instance) {
    membersInjector.onResult(instance);
  }

  public static Builder builder() {
    return new Builder();
  }

  /** Creates the providers from the builder's module. */
  private void initialize(final Builder builder) {
    this.preferenceStoreProvider = ThreadSafeLazy.of(StorageProvider.create(builder.sdkModule));
    this.dispatcherProvider = ThreadSafeLazy.of(ExecutorFactory.create(builder.sdkModule));
    // Unlike the other providers here, this one is stored without ThreadSafeLazy.of. The server
    // manager and crash handler providers receive this bare provider.
    this.crashStorageProvider = CrashStorageProvider.create(builder.sdkModule);
    this.adServerApiProvider = ThreadSafeLazy.of(AdTrackerProvider.create(builder.sdkModule));
    this.userProfileProvider = ThreadSafeLazy.of(UserProfileFactory.create(builder.sdkModule));
    this.httpClientProvider = ThreadSafeLazy.of(ProviderFactory.create(builder.sdkModule));
    // This provider takes six providers assigned above it, so those assignments must come first. A
    // field still null here would trip the constructor asserts in VastLoaderProvider when
    // assertions are enabled.
    this.serverManagerProvider = ThreadSafeLazy.of(VastLoaderProvider.create(builder.sdkModule, preferenceStoreProvider, crashStorageProvider, adServerApiProvider, dispatcherProvider, userProfileProvider, httpClientProvider));
    this.statsStorageProvider = ThreadSafeLazy.of(CounterStoreFactory.create(builder.sdkModule));
    this.sessionTrackerProvider = ThreadSafeLazy.of(AdSessionFactory.create(builder.sdkModule, preferenceStoreProvider, statsStorageProvider, serverManagerProvider));
    this.recentAdsStorageProvider = ThreadSafeLazy.of(AdStoreFactory.create(builder.sdkModule));
    // The injector gets the same provider objects the accessors below use, so SdkCore fields and
    // accessor calls read through one provider per dependency.
    this.membersInjector = ColorTvInjector.create(preferenceStoreProvider, dispatcherProvider, serverManagerProvider, sessionTrackerProvider, recentAdsStorageProvider, userProfileProvider);
    this.adClickHandlerProvider = ThreadSafeLazy.of(AdManagerProvider.create(builder.sdkModule, preferenceStoreProvider, statsStorageProvider, dispatcherProvider, adServerApiProvider, recentAdsStorageProvider, serverManagerProvider, httpClientProvider));
    // crashHandlerProvider gets its CrashHandler from VastRequestProvider, which calls
    // SdkModule.createCrashHandler.
    this.crashHandlerProvider = ThreadSafeLazy.of(VastRequestProvider.create(builder.sdkModule, crashStorageProvider, serverManagerProvider, dispatcherProvider));
    this.currencyCacheProvider = ThreadSafeLazy.of(CacheStoreProvider.create(builder.sdkModule));
  }

  @Override
  public AdClickHandler adManager() {
    // Each accessor's cast matches the type its provider's module method returns, so a provider
    // wired into the wrong field fails here with ClassCastException.
    return (AdClickHandler) adClickHandlerProvider.get();
  }

  @Override
  public PreferenceStore storage() {
    return (PreferenceStore) preferenceStoreProvider.get();
  }

  @Override
  public Dispatcher taskRunner() {
    return (Dispatcher) dispatcherProvider.get();
  }

  @Override
  public SessionTracker session() {
    return (SessionTracker) sessionTrackerProvider.get();
  }

  @Override
  public RecentAdsStorage recentAdsStorage() {
    return (RecentAdsStorage) recentAdsStorageProvider.get();
  }

  @Override
  public CrashHandler crashHandler() {
    return (CrashHandler) crashHandlerProvider.get();
  }

  @Override
  public CurrencyCache cacheStore() {
    return (CurrencyCache) currencyCacheProvider.get();
  }

  @Override
  public HttpClient httpClient() {
    return (HttpClient) httpClientProvider.get();
  }

  public static final class Builder {
    private SdkModule sdkModule;

    private Builder() { }

    public AppSdkComponent build() {
      // setSdkModule already rejects null, so this fires only when setSdkModule was never called.
      if (sdkModule == null) {
        throw new IllegalStateException("colorTvSdkModule must be set");
      }
      return new DaggerSdkComponent(this);
    }

    public Builder setSdkModule(SdkModule sdkModule) {
      if (sdkModule == null) {
        throw new NullPointerException("colorTvSdkModule");
      }
      this.sdkModule = sdkModule;
      return this;
    }
  }
}
