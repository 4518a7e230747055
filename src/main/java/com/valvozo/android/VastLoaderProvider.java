/*
 * Builds the ServerManager. get() pulls one object from each of its six Lazy dependencies, passes
 * them to SdkModule.createServerManager and rejects a null result with NullPointerException. The
 * constructor only stores the module and the Lazy references, asserting each is non-null, so
 * nothing is created at construction. DaggerSdkComponent wraps this provider with
 * ThreadSafeLazy.of and hands that wrapper to the session tracker, members injector, ad manager
 * and crash handler providers.
 */
package com.valvozo.android;

import com.valvozo.android.storage.CrashStorage;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.UserProfile;

import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.Initializer;
import ad.views.Lazy;

public final class VastLoaderProvider implements Initializer {
  private final SdkModule module;

  private final Lazy storageProvider;

  private final Lazy crashStorageProvider;

  private final Lazy trackerProvider;

  private final Lazy runnerProvider;

  private final Lazy profileProvider;

  private final Lazy httpClientProvider;

  /**
   * Every Lazy shares one type, so the argument order is not checked when compiling.
   * DaggerSdkComponent passes preference store, crash storage, tracker, dispatcher, user profile
   * and HTTP client, and swapping two of them surfaces as a ClassCastException in
   * provideServerManager.
   */
  public VastLoaderProvider(
      SdkModule module,
      Lazy storageProvider,
      Lazy crashStorageProvider,
      Lazy trackerProvider,
      Lazy runnerProvider,
      Lazy profileProvider,
      Lazy httpClientProvider) {
    // These asserts act only when assertions are enabled. Otherwise a null provider is stored and
    // fails with NullPointerException the first time get() runs.
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert crashStorageProvider != null;
    this.crashStorageProvider = crashStorageProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert runnerProvider != null;
    this.runnerProvider = runnerProvider;
    assert profileProvider != null;
    this.profileProvider = profileProvider;
    assert httpClientProvider != null;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Object get() {
    return provideServerManager();
  }

  public ServerManager provideServerManager() {
    // The cast order must match create's parameters. createServerManager then reorders them for the
    // ServerManager constructor.
    ServerManager serverManager = module.createServerManager((PreferenceStore) storageProvider.get(), (CrashStorage) crashStorageProvider.get(), (AdServerApi) trackerProvider.get(), (Dispatcher) runnerProvider.get(), (UserProfile) profileProvider.get(), (HttpClient) httpClientProvider.get());
    if (serverManager == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return serverManager;
  }

  public static Initializer create(
      SdkModule module,
      Lazy storageProvider,
      Lazy crashStorageProvider,
      Lazy trackerProvider,
      Lazy runnerProvider,
      Lazy profileProvider,
      Lazy httpClientProvider) {
    // Creates a new provider on each call. Sharing comes from the ThreadSafeLazy wrapper that
    // DaggerSdkComponent puts around the result.
    return new VastLoaderProvider(module, storageProvider, crashStorageProvider, trackerProvider, runnerProvider, profileProvider, httpClientProvider);
  }
}
