/*
 * Static entry point of the SDK. init builds one shared instance whose storage, dispatcher, server
 * manager, session tracker, ad cache and user profile are injected through SdkComponent, and calls
 * such as loadAd and showAd check for that instance first. Ad loads go through ServerManager with
 * callbacks, and a load finishes with notifyAdLoaded or notifyAdError, which clear the placement's
 * in-progress mark and post the listener event on the main thread. Closing an ad triggers a
 * currency poll and, when the cache store is not empty, a delayed InitTask.
 */
package com.valvozo.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.RecentAdsStorage;
import com.valvozo.android.storage.UserProfile;
import com.valvozo.android.ui.AdActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ad.views.AdResponse;
import ad.views.DateParser;
import ad.views.Dispatcher;
import ad.views.Logger;
import ad.views.NetworkMonitor;
import ad.views.SdkUtils;
import ad.views.SessionTracker;

public class SdkCore {
  /**
   * Set by setAdListener and read by each notify method; while it is null, notifications are
   * skipped rather than queued.
   */
  static ColorTvAdListener adListener;
  PreferenceStore storage;
  Dispatcher taskRunner;
  ServerManager server;
  SessionTracker sessionController;
  RecentAdsStorage adCache;
  UserProfile userProfile;
  /**
   * Application context taken from whatever context init received.
   */
  static Context appContext;
  /**
   * Null until init runs; isInitialized tests it, and nothing in this class clears it again.
   */
  static SdkCore instance;
  /**
   * Placement ids with a fetch in progress. Entries are removed in notifyAdLoaded and notifyAdError.
   */
  private static Set loadingAds = new HashSet();
  static String statusKey = "status";
  /**
   * Delay before pollAfterDelay posts an InitTask: 5 seconds, i.e. 5000 ms.
   */
  private static long refreshDelayMillis = TimeUnit.SECONDS.toMillis(5);
  /**
   * Maps each placement id to its pending expiry runnable, so showAd can cancel that runnable.
   */
  private static Map expiryTasks = new HashMap();
  /**
   * Created when the class loads, so it binds to the looper of the first thread that uses SdkCore,
   * and that thread must have a looper.
   */
  private static Handler handler = new Handler();

  /**
   * Only the first call has any effect; later calls return at once, even with a different app id.
   * attach must run first, because it creates and injects the instance before storage is used, and
   * the app id is stored before storeDeviceInfo logs it.
   */
  public static void init(Context ctx, String appId) {
    if (instance == null) {
      attach(ctx);
      instance.storage.putString(PreferenceStore.KeyType.APP_ID, appId);
      instance.storeDeviceInfo();
      registerInstallation();

      SdkComponent.SdkComponentProvider.current().crashHandler();

      // The design width is taken from the screen width, in pixels, of the context passed in.
      SdkUtils.setDesignWidth(ctx.getResources().getDisplayMetrics().widthPixels);
    }
  }

  /**
   * Same as the other init, but it stores no app id and leaves the design width unset. If no app
   * id was stored earlier, ServerManager.registerInstallation and registerReferrer skip their
   * work.
   */
  public static void init(Context ctx) {
    if (instance == null) {
      attach(ctx);
      instance.storeDeviceInfo();
      registerInstallation();

      SdkComponent.SdkComponentProvider.current().crashHandler();
    }
  }

  /**
   * A new SdkCore has null fields and this class assigns none of them, so every instance field
   * depends on the component's inject.
   */
  private static void attach(Context ctx) {
    appContext = ctx.getApplicationContext();
    instance = new SdkCore();
    SdkComponent.SdkComponentProvider.getOrCreate(appContext);
    SdkComponent.SdkComponentProvider.current().inject(instance);
  }

  private void storeDeviceInfo() {
    // ANDROID_ID is stored under the advertising id key, which the server tasks later send as
    // identifierForAds.
    String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    storage.putString(PreferenceStore.KeyType.ADVERTISING_ID, androidId);

    try {
      String versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
      storage.putString(PreferenceStore.KeyType.APP_VERSION, versionName);
    } catch (PackageManager.NameNotFoundException e) {
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    }
    Logger.logDebug("Initialized with appId: " + instance.storage.getString(PreferenceStore.KeyType.APP_ID));
  }

  /**
   * Synchronized on SdkCore.class, so two loadAd calls cannot both see the same placement as idle.
   */
  static synchronized void loadAd(String adType, String placementId) {
    if (!isInitialized()) return;

    // Check network connectivity
    if (!NetworkMonitor.isNetworkAvailable(appContext)) {
      // The placement was never marked here, so the remove inside notifyAdError has nothing to
      // clear.
      notifyAdError(placementId, ColorTvError.ErrorCode.NETWORK_ERROR, "No network connection.");
      return;
    }

    // Check if placement/ad type already loading and if an ad is already loaded
    boolean adLoadRunning = !loadingAds.add(placementId);
    if (adLoadRunning) {
      // The running fetch reports the outcome.
      Logger.logInfo("Ad for " + placementId + " is already loading.");
    } else if (!instance.adCache.contains(placementId)) {
      // The mark stays in place until notifyAdLoaded or notifyAdError runs for this placement id.
      instance.server.fetchAd(placementId, adType, new AdFetchCallback(placementId));
    } else {
      Logger.logInfo("Ad for " + placementId + " is already loaded.");
      // A cached ad is reported as loaded at once, which also clears the mark that was just added.
      notifyAdLoaded(placementId);
    }
  }

  static void preloadAd(String placementId, AdResponse adResponse) {
    // ServerManager.requestAd loads the markup of the first ad in the response.
    instance.server.requestAd(adResponse, new AdLoadCallback(placementId));
  }

  static void loadFeaturedAd(String placementId, AdResponse adResponse) {
    // Fetches with the featured type name whatever the caller asked for, and hands the original
    // response to the handler.
    instance.server.fetchAd(placementId, AdType.FEATURED.toRemoteName(), new ConfigResponseHandler(adResponse, placementId));
  }

  /**
   * Only ads with a non-empty valid-until string get an expiry. The delay is that date minus now:
   * an expiry 30 s away posts PrefetchTask after 30000 ms, and a date already past gives a
   * negative delay, so the Handler runs the task as soon as it can.
   */
  static void scheduleAdExpiry(String placementId, AdResponse ad) {
    String expiryDateString = ad.getValidUntil();
    if (!TextUtils.isEmpty(expiryDateString)) {
      Date runDate = DateParser.parse(expiryDateString);
      Runnable expiryTask = new PrefetchTask(placementId);
      expiryTasks.put(placementId, expiryTask);
      handler.postDelayed(expiryTask, runDate.getTime() - Calendar.getInstance().getTimeInMillis());
    }
  }

  static synchronized void showAd(String placementId) {
    if (!isInitialized()) return;

    AdResponse ad = instance.adCache.getAd(placementId);
    if (ad != null) {
      // Showing a cached ad cancels its pending expiry task. The ad stays in the cache, and
      // AdActivity receives only the ad type and placement id.
      handler.removeCallbacks((Runnable) expiryTasks.get(placementId));
      AdActivity.start(ad.getAdType(), placementId, appContext);
    } else {
      String message = "Ad for " + placementId + " is not loaded! Please use ColorTvSdk.loadAd() method first.";
      notifyAdError(placementId, ColorTvError.ErrorCode.NO_ADS, message);
    }
  }

  public static void startSession() {
    if (!isInitialized()) return;

    // Starts the tracker, then polls currency unless a poll was stamped within the last 2 seconds.
    instance.sessionController.onStart();
    pollCurrencyIfDue();
  }

  public static void endSession() {
    if (!isInitialized()) return;

    instance.sessionController.onStop();
  }

  public static void setReferrer(Context context, String referrer) {
    // Before init, the referrer is written to preferences through a new PreferenceStore on the
    // given context and waits for a later registerReferrer. After init it is stored and
    // registration is tried at once, which does nothing if REGISTERED_REFERRER is already set.
    if (instance == null) { // If SDK is not yet initialized, write the preferences directly to device
      PreferenceStore preferenceStore = new PreferenceStore(context);
      preferenceStore.putString(PreferenceStore.KeyType.REFERRER, referrer);
    } else { // If SDK is initialized, try to register right now
      instance.storage.putString(PreferenceStore.KeyType.REFERRER, referrer);
      instance.server.registerReferrer();
    }
    Logger.logDebug("REFERRER: set to" + referrer);
  }

  static void setUserId(String userId) {
    if (!isInitialized()) return;

    // Stored before the tracker call, so the next SessionTask or PostAdStatusTask payload carries
    // the new thirdPartyUserId.
    instance.storage.putString(PreferenceStore.KeyType.USER_ID, userId);
    instance.sessionController.onPause();
  }

  static void notifyAdLoaded(String placementId) {
    // The mark is cleared even when no listener is set, so a loadAd made right after can start a
    // new fetch.
    loadingAds.remove(placementId);
    if (adListener != null) {
      instance.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new AdLoadedNotifier(placementId));
    }
  }

  static void notifyAdError(String placementId, ColorTvError.ErrorCode errorCode, String message) {
    // Same clearing as notifyAdLoaded, so a placement that failed can be loaded again.
    loadingAds.remove(placementId);

    if (adListener != null) {
      instance.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new AdErrorNotifier(placementId, errorCode, message));
    }
  }

  public static void notifyAdClosed(String placementId, boolean watched) {
    // Requires init to have run, because pollAfterDelay reads the instance's storage.
    pollAfterDelay();
    if (adListener != null) {
      instance.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new AdClosedNotifier(placementId, watched));
    }
  }

  public static void notifyAdExpired(String placementId) {
    if (adListener != null) {
      instance.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new AdExpiredNotifier(placementId));
    }
  }

  /**
   * Posts an InitTask after refreshDelayMillis on a new Handler for the calling thread, but only
   * when the component's cache store holds something; with an empty store only the currency poll
   * happens.
   */
  private static void pollAfterDelay() {
    pollCurrencyIfDue();
    if (!SdkComponent.SdkComponentProvider.current().cacheStore().isEmpty()) {
      Handler loadHandler = new Handler();
      loadHandler.postDelayed(new InitTask(), refreshDelayMillis);
    }
  }

  public static void pollCurrencyIfDue() {
    if (!isPolledRecently()) {
      // The time is stamped before dispatching, so a second call within 2 seconds is skipped even
      // while the first poll is still running or has failed.
      instance.storage.putLong(PreferenceStore.LongKey.LAST_POLL_TIMESTAMP, System.currentTimeMillis());
      instance.taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, new CurrencyUpdateTask());
    }
  }

  private static boolean isPolledRecently() {
    long lastPoll = instance.storage.getLong(PreferenceStore.LongKey.LAST_POLL_TIMESTAMP);
    // A stamp 1500 ms old counts as recent and one 2500 ms old does not.
    return (System.currentTimeMillis() - lastPoll) < 2000;
  }

  private static void registerInstallation() {
    // Queues AdvertisingIdTask on the network thread.
    instance.taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, new AdvertisingIdTask());
  }

  private static boolean isInitialized() {
    // Logs an error on each call made before init, then reports whether the instance exists.
    if (instance == null) Logger.logError(SdkUtils.withLogPrefix("ColorTvSdk not initialized! Please, use ColorTvSdk.init() method before."));
    return instance != null;
  }

  public static void setAdListener(ColorTvAdListener listener) {
    adListener = listener;
  }

  public static UserProfile getUserProfile() {
    // Returns null before init, after logging the error.
    return isInitialized() ? instance.userProfile : null;
  }

  public static void setRecordAudioEnabled(boolean enabled) {
    if (!isInitialized()) return;

    instance.storage.putBoolean(PreferenceStore.BooleanKey.RECORD_AUDIO_ENABLED, enabled);
  }
}
