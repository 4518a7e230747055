/*
 * Supplies a CurrencyCache from SdkModule.createCacheStore on each get() call and throws
 * NullPointerException if the module returns null. DaggerSdkComponent wraps it with
 * ThreadSafeLazy.of and exposes the result through cacheStore().
 */
package com.valvozo.android;

import com.valvozo.android.storage.CurrencyCache;

import ad.views.Initializer;

public final class CacheStoreProvider implements Initializer {
  private final SdkModule module;

  public CacheStoreProvider(SdkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideCacheStore();
  }

  public CurrencyCache provideCacheStore() {
    CurrencyCache cacheStore = module.createCacheStore();
    if (cacheStore == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return cacheStore;
  }

  public static Initializer create(SdkModule module) {
    return new CacheStoreProvider(module);
  }
}
