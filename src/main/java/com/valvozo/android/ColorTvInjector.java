/*
 * Fills an SdkCore's dependency fields from Lazy providers. onResult casts its argument to SdkCore
 * and passes it to injectMembers, which calls get() on each provider and assigns the result to the
 * matching field. DaggerSdkComponent.inject routes through onResult, so these fields hold nothing
 * useful until inject has run on that SdkCore.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;
import com.valvozo.android.storage.UserProfile;

import ad.views.Callback;
import ad.views.Dispatcher;
import ad.views.Lazy;
import ad.views.SessionTracker;

public final class ColorTvInjector implements Callback {
  private final Lazy storageProvider;

  private final Lazy taskRunnerProvider;

  private final Lazy serverProvider;

  private final Lazy sessionProvider;

  private final Lazy adCacheProvider;

  private final Lazy userProfileProvider;

  public ColorTvInjector(
      Lazy storageProvider,
      Lazy taskRunnerProvider,
      Lazy serverProvider,
      Lazy sessionProvider,
      Lazy adCacheProvider,
      Lazy userProfileProvider) {
    // These asserts act only when assertions are enabled. Without them, a null provider is stored
    // and fails with NullPointerException inside injectMembers.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert taskRunnerProvider != null;
    this.taskRunnerProvider = taskRunnerProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert adCacheProvider != null;
    this.adCacheProvider = adCacheProvider;
    assert userProfileProvider != null;
    this.userProfileProvider = userProfileProvider;
  }

  /**
   * Every field is overwritten on each call. A second call on the same SdkCore assigns whatever
   * the providers return at that time.
   */
  public void injectMembers(SdkCore instance) {
    // A null instance is rejected before any provider is touched, so no dependency is built for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each cast must match its provider. A provider wired in the wrong position in create fails
    // here with ClassCastException, and the fields assigned before it stay set.
    instance.storage = (PreferenceStore) storageProvider.get();
    instance.taskRunner = (Dispatcher) taskRunnerProvider.get();
    instance.server = (ServerManager) serverProvider.get();
    instance.sessionController = (SessionTracker) sessionProvider.get();
    instance.adCache = (RecentAdsStorage) adCacheProvider.get();
    instance.userProfile = (UserProfile) userProfileProvider.get();
  }

  public static Callback create(
      Lazy storageProvider,
      Lazy taskRunnerProvider,
      Lazy serverProvider,
      Lazy sessionProvider,
      Lazy adCacheProvider,
      Lazy userProfileProvider) {
    return new ColorTvInjector(
        storageProvider,
        taskRunnerProvider,
        serverProvider,
        sessionProvider,
        adCacheProvider,
        userProfileProvider);
  }

  @Override
  public void onResult(Object o) {
    // An argument that is not an SdkCore fails with ClassCastException before any field is
    // assigned.
    injectMembers((SdkCore) o);
  }
}
