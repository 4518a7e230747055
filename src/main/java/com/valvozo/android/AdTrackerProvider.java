/*
 * Supplies an AdServerApi from SdkModule.createTracker on each get() call and turns a null result
 * into a NullPointerException. DaggerSdkComponent wraps it with ThreadSafeLazy.of.
 */
package com.valvozo.android;

import ad.views.Initializer;

public final class AdTrackerProvider implements Initializer {
  private final SdkModule module;

  public AdTrackerProvider(SdkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideTracker();
  }

  public AdServerApi provideTracker() {
    AdServerApi tracker = module.createTracker();
    if (tracker == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return tracker;
  }

  public static Initializer create(SdkModule module) {
    return new AdTrackerProvider(module);
  }
}
