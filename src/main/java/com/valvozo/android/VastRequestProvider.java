package com.valvozo.android;

import com.valvozo.android.storage.CrashStorage;

import ad.views.CrashHandler;
import ad.views.Dispatcher;
import ad.views.Initializer;
import ad.views.Lazy;

/**
 * Builds a CrashHandler from crash storage, the server manager and the dispatcher, fetched from
 * their lazies on every get().
 */
public final class VastRequestProvider implements Initializer {
  private final SdkModule module;

  private final Lazy adStorageProvider;

  private final Lazy vastLoaderProvider;

  private final Lazy runnerProvider;

  public VastRequestProvider(
      SdkModule module,
      Lazy adStorageProvider,
      Lazy vastLoaderProvider,
      Lazy runnerProvider) {
    assert module != null;
    this.module = module;
    assert adStorageProvider != null;
    this.adStorageProvider = adStorageProvider;
    assert vastLoaderProvider != null;
    this.vastLoaderProvider = vastLoaderProvider;
    assert runnerProvider != null;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public Object get() {
    CrashHandler provided = provideVastRequest();
    return provided;
  }

  public CrashHandler provideVastRequest() {
    // The crash storage lazy here is the unwrapped one, so this call builds a new CrashStorage.
    CrashHandler vastRequest = module.createVastRequest((CrashStorage) adStorageProvider.get(), (ServerManager) vastLoaderProvider.get(), (Dispatcher) runnerProvider.get());
    // A null result from the module throws here instead of being returned.
    if (vastRequest == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return vastRequest;
  }

  public static Initializer create(
      SdkModule module,
      Lazy adStorageProvider,
      Lazy vastLoaderProvider,
      Lazy runnerProvider) {
    return new VastRequestProvider(module, adStorageProvider, vastLoaderProvider, runnerProvider);
  }
}
