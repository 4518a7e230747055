/*
 * Factory methods that construct each SDK service from the application context and from the
 * dependencies the providers pass in. The constructor keeps context.getApplicationContext() and
 * not the given context, so an Activity passed in is not held by the module. Each method builds a
 * new object on every call; whether a service is reused is left to the provider that wraps the
 * method.
 */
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

public class SdkModule {
  private final Context context;

  /**
   * A null context throws NullPointerException here.
   */
  public SdkModule(Context context) {
    this.context = context.getApplicationContext();
  }

  AdClickHandler createAdManager(
          PreferenceStore store,
          StatsStorage statsStorage,
          Dispatcher runner,
          AdServerApi tracker,
          RecentAdsStorage ads,
          ServerManager serverManager,
          HttpClient httpClient) {
    // The constructor arguments keep the same order as this method's parameters, with the
    // application context first.
    return new AdClickHandler(context, store, statsStorage, runner, tracker, ads, serverManager, httpClient);
  }

  PreferenceStore createStorage() {
    return new PreferenceStore(context);
  }

  UserProfile createUserProfile() {
    return new UserProfile(context);
  }

  CrashStorage createCrashStorage() {
    return new CrashStorage(context);
  }

  StatsStorage createStatsStorage() {
    return new StatsStorage(context);
  }

  AdServerApi createTracker() {
    return new AdServerApi();
  }

  /**
   * The dispatcher is created from the application context and not from the context given to the
   * constructor.
   */
  Dispatcher createTaskRunner() {
    return Dispatcher.create(context);
  }

  /**
   * Callers pass arguments in this method's order, but the ServerManager constructor takes the
   * task runner and API client first. A change to either signature must keep the two in step.
   */
  ServerManager createServerManager(
          PreferenceStore configStore,
          CrashStorage crashStorage,
      AdServerApi adServerApi,
      Dispatcher taskRunner, UserProfile userProfile,
      HttpClient httpClient) {

      return new ServerManager(taskRunner, adServerApi,
              configStore, crashStorage, userProfile, httpClient);
  }

  SessionTracker createSession(
          PreferenceStore configStore,
          StatsStorage statsStorage,
          ServerManager serverManager) {
    // The three dependencies are passed in the same order they arrive.
    return new SessionTracker(configStore, statsStorage, serverManager);
  }

  RecentAdsStorage createRecentAdsStorage() {
    return new RecentAdsStorage(context);
  }

    CrashHandler createCrashHandler(CrashStorage crashStorage, ServerManager serverManager, Dispatcher taskRunner) {
        return new CrashHandler(crashStorage, serverManager, taskRunner);
    }

    CurrencyCache createCacheStore() {
        return new CurrencyCache(context);
    }

    HttpClient createHttpClient() {
        return new HttpClient();
    }
}
