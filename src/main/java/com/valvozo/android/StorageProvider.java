/*
 * Supplies a PreferenceStore from SdkModule.createStorage on each get() call and throws
 * NullPointerException on a null result. DaggerSdkComponent wraps it with ThreadSafeLazy.of and
 * passes that wrapper to several other providers.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;

import ad.views.Initializer;

public final class StorageProvider implements Initializer {
  private final SdkModule module;

  public StorageProvider(SdkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideStorage();
  }

  public PreferenceStore provideStorage() {
    PreferenceStore storage = module.createStorage();
    if (storage == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return storage;
  }

  public static Initializer create(SdkModule module) {
    return new StorageProvider(module);
  }
}
