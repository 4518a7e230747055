/*
 * Builds the SDK's server tasks and shares its storage, API client, crash store, handler and ping
 * task with them. Each session call goes through sendSession, which reads the current session id
 * when the task is created. SessionTask uses the handler to post the ping task and its retries,
 * and SessionUpdateListener calls back in when NetworkMonitor reports a change. The registration
 * calls check stored ids and flags before queuing anything, and ad markup is loaded through the
 * component's ad manager with a VastLoadCallback.
 */
package com.valvozo.android;

import android.os.Handler;
import android.text.TextUtils;

import com.valvozo.android.storage.CrashStorage;
import com.valvozo.android.storage.PreferenceStore;
import com.valvozo.android.storage.UserProfile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.AdResponse;
import ad.views.Dispatcher;
import ad.views.HttpClient;
import ad.views.NetworkMonitor;
import ad.views.ResponseListener;
import ad.views.ResultCallback;

/**
 * Sends the SDK's requests to the ad server on the network thread.
 */
public class ServerManager {
  /**
   * Delay before SessionTask retries a failed session call: one minute, i.e. 60000 ms.
   */
  static final long retryDelayMillis = TimeUnit.MINUTES.toMillis(1);

  Dispatcher taskRunner;
  AdServerApi apiClient;
  PreferenceStore storage;
  CrashStorage crashStore;
  /**
   * A single shared instance, so removeCallbacks(pingTask) in SessionTask cancels any ping posted
   * earlier.
   */
  Runnable pingTask = new PingTask(this);
  /**
   * Bound to the looper of the constructing thread. Pings and session retries run there, and each
   * of them only dispatches a new network task.
   */
  Handler handler;
  /**
   * Passed to NetworkMonitor.getConnectionSpeed in each session payload; its onUpdate sends a
   * session update.
   */
  NetworkMonitor.Callback sessionListener = new SessionUpdateListener(this);
  private HttpClient httpClient;
  private UserProfile userProfile;

  public ServerManager(Dispatcher taskRunner, AdServerApi apiClient, PreferenceStore storage,
                       CrashStorage crashStore, UserProfile userProfile, HttpClient httpClient) {
    this.storage = storage;
    this.taskRunner = taskRunner;
    this.apiClient = apiClient;
    this.crashStore = crashStore;
    this.userProfile = userProfile;
    handler = new Handler();
    this.httpClient = httpClient;
  }

  void registerInstallation() {
    String appId = storage.getString(PreferenceStore.KeyType.APP_ID);
    String advertisingId = storage.getString(PreferenceStore.KeyType.ADVERTISING_ID);

    // Do not try to register if there is no app id or no advertising id
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(advertisingId)) return;

    // If already registered, do not try to register again
    if (storage.getBoolean(PreferenceStore.BooleanKey.REGISTERED_INSTALLATION)) return;

    Runnable task = new RegisterSdkTask(this, appId, advertisingId);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  void registerReferrer() {
    String referrer = storage.getString(PreferenceStore.KeyType.REFERRER);
    String appId = storage.getString(PreferenceStore.KeyType.APP_ID);
    String advertisingId = storage.getString(PreferenceStore.KeyType.ADVERTISING_ID);

    // Do not try to register if there is no referrer or no app id or no advertising id
    if (TextUtils.isEmpty(referrer) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(advertisingId)) return;

    // If already registered, do not try to register again
    if (storage.getBoolean(PreferenceStore.BooleanKey.REGISTERED_REFERRER)) return;

    Runnable task = new RegisterReferrerTask(this, appId, advertisingId, referrer);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  void fetchAd(String placementId, String adType, ResponseListener responseHandler) {
    String appId = storage.getString(PreferenceStore.KeyType.APP_ID);
    String advertisingId = storage.getString(PreferenceStore.KeyType.ADVERTISING_ID);
    // The ids are read now, on the caller's thread, so a session id stored later does not reach
    // this request.
    String sessionId = storage.getString(PreferenceStore.KeyType.SESSION_ID);

    Runnable task = new FetchAdTask(this, appId, placementId, advertisingId, adType, sessionId, responseHandler);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  public void sendSessionStart() {
    // POST starts a session and asks for a ping on success; SessionTask stores the returned
    // sessionId only for POST.
    sendSession(HttpClient.HttpMethod.POST, true);
  }

  public void sendSessionUpdate() {
    // PUT without a ping, sent by SessionUpdateListener; a 404 reply makes SessionTask start a new
    // session instead.
    sendSession(HttpClient.HttpMethod.PUT, false);
  }

  public void pingSession() {
    // PUT with a ping, so each successful ping schedules the next one for as long as the server
    // returns a pingInterval.
    sendSession(HttpClient.HttpMethod.PUT, true);
  }

  public void endSession() {
    // DELETE schedules no ping. Once a reply arrives, SessionTask also removes any pending ping
    // and resets NetworkMonitor.
    sendSession(HttpClient.HttpMethod.DELETE, false);
  }

  public void sendCrashReports() {
    Runnable task = new CrashReportTask(this);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  /**
   * Package-private so that RetrySessionTask can resend with the same method and ping flag.
   */
  void sendSession(HttpClient.HttpMethod method, boolean pingOnSuccess) {
    Runnable task = createSessionTask(method, pingOnSuccess);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  private Runnable createSessionTask(HttpClient.HttpMethod method, boolean pingOnSuccess) {
    // SessionTask leaves an empty session id out of the payload.
    String sessionId = storage.getString(PreferenceStore.KeyType.SESSION_ID);
    return new SessionTask(this, sessionId, method, pingOnSuccess);
  }

  /**
   * Adds a user object only if at least one field qualifies: age only when positive, gender and
   * keywords only when non-empty. With age 0 and gender f, the object holds only gender, and with
   * none of them no user key is added.
   */
  void addUserInfo(JSONObject json) throws JSONException {
    JSONObject userJson = new JSONObject();
    int age = userProfile.getAge();
    String gender = userProfile.getGender();
    String keywords = userProfile.getKeywords();

    if (age > 0) userJson.put("age", age);
    if (!TextUtils.isEmpty(gender)) userJson.put("gender", gender);
    if (!TextUtils.isEmpty(keywords)) userJson.put("keywords", keywords);
    if (userJson.length() > 0) {
      json.put("user", userJson);
    }
  }

  public void postAdStatus(AdResponse.Ad adInfo, int statusCode) {
    PostAdStatusTask task = new PostAdStatusTask(this, adInfo, statusCode);
    taskRunner.dispatch(Dispatcher.ThreadType.NETWORK, task);
  }

  /**
   * The response must contain at least one ad. Loading starts from the first ad's markup URL, with
   * an empty VAST history and an empty fallback map.
   */
  public void requestAd(AdResponse response, final ResultCallback loadCallback) {
    loadAdFromServer(response.getAds().get(0).getMarkupUrl(), response, new LinkedList(),
        new TreeMap(), loadCallback);
  }

  final void loadAdFromServer(String url, final AdResponse originalResponse,
                              final List vastHistory, final TreeMap fallbackModels, final ResultCallback loadCallback) {
    // Wraps the caller's callback in a VastLoadCallback that holds the original response, the VAST
    // history list and the fallback map, then asks the component's ad manager to fetch the URL.
    ResponseListener wrappedCallback = new VastLoadCallback(this, loadCallback, originalResponse,
        vastHistory, fallbackModels);
    SdkComponent.SdkComponentProvider.current().adManager().fetchVastAd(url, wrappedCallback);
  }

  /**
   * Opens a GET to the url and treats any 2xx status as reachable, so 204 gives true and 301 gives
   * false; a connection error also gives false. This is blocking network I/O, so it must run off
   * the main thread.
   */
  boolean isServerReachable(String url) {
    try {
      HttpURLConnection connection = httpClient.openConnection(url, HttpClient.HttpMethod.GET);
      return connection.getResponseCode() >= 200 && connection.getResponseCode() < 300;
    } catch (IOException e) {
      return false;
    }
  }
}
