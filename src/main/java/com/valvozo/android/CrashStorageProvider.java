/*
 * Supplies a CrashStorage from SdkModule.createCrashStorage and throws NullPointerException on a
 * null result. DaggerSdkComponent stores this provider without ThreadSafeLazy.of, so each get()
 * through that field builds a new CrashStorage.
 */
package com.valvozo.android;

import com.valvozo.android.storage.CrashStorage;

import ad.views.Initializer;

public final class CrashStorageProvider implements Initializer {
  private final SdkModule module;

  public CrashStorageProvider(SdkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideCrashStorage();
  }

  public CrashStorage provideCrashStorage() {
    CrashStorage crashStorage = module.createCrashStorage();
    if (crashStorage == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return crashStorage;
  }

  public static Initializer create(SdkModule module) {
    return new CrashStorageProvider(module);
  }
}
