/*
 * Builds a CrashHandler on each get() call by fetching crash storage, the server manager and the
 * task runner from their Lazy providers and passing them to SdkModule.createCrashHandler. A null
 * result becomes a NullPointerException.
 */
package com.valvozo.android;

import com.valvozo.android.storage.CrashStorage;

import ad.views.CrashHandler;
import ad.views.Dispatcher;
import ad.views.Initializer;
import ad.views.Lazy;

public final class VastRequestProvider implements Initializer {
  private final SdkModule module;

  private final Lazy crashStorageProvider;

  private final Lazy serverManagerProvider;

  private final Lazy runnerProvider;

  public VastRequestProvider(
      SdkModule module,
      Lazy crashStorageProvider,
      Lazy serverManagerProvider,
      Lazy runnerProvider) {
    assert module != null;
    this.module = module;
    assert crashStorageProvider != null;
    this.crashStorageProvider = crashStorageProvider;
    assert serverManagerProvider != null;
    this.serverManagerProvider = serverManagerProvider;
    assert runnerProvider != null;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public Object get() {
    return provideCrashHandler();
  }

  public CrashHandler provideCrashHandler() {
    // DaggerSdkComponent leaves crashStorageProvider unwrapped, so each call here obtains a new
    // CrashStorage. The serverManagerProvider.get() call may in turn build the ServerManager and
    // its own dependencies.
    CrashHandler crashHandler = module.createCrashHandler((CrashStorage) crashStorageProvider.get(), (ServerManager) serverManagerProvider.get(), (Dispatcher) runnerProvider.get());
    if (crashHandler == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return crashHandler;
  }

  public static Initializer create(
      SdkModule module,
      Lazy crashStorageProvider,
      Lazy serverManagerProvider,
      Lazy runnerProvider) {
    return new VastRequestProvider(module, crashStorageProvider, serverManagerProvider, runnerProvider);
  }
}
