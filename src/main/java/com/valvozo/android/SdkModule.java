package com.valvozo.android;

import android.content.Context;

import com.valvozo.android.storage.CrashStorage;
import com.valvozo.android.storage.CurrencyCache;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;
import com.valvozo.android.storage.StatsStorage;
import com.valvozo.android.storage.UserProfile;

import ad.views.CrashHandler;
import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.SessionTracker;

/**
 * Factory for SDK services. Every create method builds a new object, and caching is left to the
 * wrapping provider.
 */
public class SdkModule {
  private final Context context;

  public SdkModule(Context context) {
    // The application context is kept, so services never hold the Context they were given.
    this.context = context.getApplicationContext();
  }

  AdClickHandler createAdManager(
          PreferenceStore store,
          StatsStorage storage,
          Dispatcher runner,
          AdServerApi tracker,
          RecentAdsStorage ads,
          ServerManager model,
          HttpClient httpClient) {
    return new AdClickHandler(context, store, storage, runner, tracker, ads, model, httpClient);
  }

  PreferenceStore createStorage() {
    return new PreferenceStore(context);
  }

  UserProfile createUserProfile() {
    return new UserProfile(context);
  }

  CrashStorage createAdStorage() {
    return new CrashStorage(context);
  }

  StatsStorage createSessionStore() {
    return new StatsStorage(context);
  }

  AdServerApi createTracker() {
    return new AdServerApi();
  }

  Dispatcher createTaskRunner() {
    return Dispatcher.create(context);
  }

  ServerManager createVastLoader(
          PreferenceStore configStore,
          CrashStorage adStore,
      AdServerApi eventTracker,
      Dispatcher taskRunner, UserProfile userProfile,
      HttpClient httpClient) {

      // The arguments are reordered for the constructor: taskRunner first, httpClient last.
      return new ServerManager(taskRunner, eventTracker,
              configStore, adStore, userProfile, httpClient);
  }

  SessionTracker createSession(
          PreferenceStore configStore,
          StatsStorage sessionStore,
          ServerManager model) {
    return new SessionTracker(configStore, sessionStore, model);
  }

  RecentAdsStorage createEventStore() {
    return new RecentAdsStorage(context);
  }

    CrashHandler createVastRequest(CrashStorage vastStore, ServerManager vastLoader, Dispatcher taskRunner) {
        return new CrashHandler(vastStore, vastLoader, taskRunner);
    }

    CurrencyCache createCacheStore() {
        return new CurrencyCache(context);
    }

    HttpClient createHttpClient() {
        return new HttpClient();
    }
}
