package com.valvozo.android;

import ad.views.HttpClient;
import ad.views.Initializer;

public final class ProviderFactory implements Initializer {

  private final SdkModule module;

  public ProviderFactory(SdkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpClient get() {
    final HttpClient httpClient = module.createHttpClient();
    // A null from the module becomes an immediate NullPointerException, so get() never hands
    // null to its caller.
    if (httpClient == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return httpClient;
  }

  public static Initializer create(SdkModule module) {
    return new ProviderFactory(module);
  }
}
