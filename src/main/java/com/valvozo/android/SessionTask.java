/*
 * Sends one session request, which is a POST to start, a PUT to update or ping, or a DELETE to
 * end. The JSON payload is built from stored ids, locale, time zone, connection speed and the user
 * profile. On success it stores a new session id for POST and may schedule the next ping on the
 * manager's handler, while a 404 on PUT starts a fresh session instead. Other failures and
 * connection errors post a RetrySessionTask one minute later, and after a DELETE reply the pending
 * ping is cancelled and NetworkMonitor is reset.
 */
package com.valvozo.android;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvozo.android.storage.PreferenceStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.HttpClient;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.NetworkMonitor;

/**
 * On success pingOnSuccess decides whether a ping is scheduled; on failure it is carried unchanged
 * into the retry.
 */
class SessionTask implements Runnable {
  final ServerManager manager;
  /**
   * Read when ServerManager creates the task, not when it runs.
   */
  final String sessionId;
  final HttpClient.HttpMethod method;
  final boolean pingOnSuccess;

  SessionTask(ServerManager manager, String sessionId, HttpClient.HttpMethod method, boolean pingOnSuccess) {
    this.manager = manager;
    this.sessionId = sessionId;
    this.method = method;
    this.pingOnSuccess = pingOnSuccess;
  }

  @Override
  public void run() {
    try {
      String appId = manager.storage.getString(PreferenceStore.KeyType.APP_ID);
      String advertisingId = manager.storage.getString(PreferenceStore.KeyType.ADVERTISING_ID);
      String userId = manager.storage.getString(PreferenceStore.KeyType.USER_ID);

      JSONObject body = buildSessionPayload(sessionId, advertisingId, userId);

      HttpResponse response = manager.apiClient.postSession(appId, method, body);
      handleSessionResult(response, method, pingOnSuccess);
      // Reached only when a reply arrived; a DELETE that throws IOException leaves any ping posted
      // and goes to retry.
      if (method.equals(HttpClient.HttpMethod.DELETE)) {
        manager.handler.removeCallbacks(manager.pingTask);
        NetworkMonitor.reset();
      }
    } catch (JSONException e) {
      // A JSON error is not retried, unlike a connection error.
      Logger.logWarning("Error while logging session, invalid JSON");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    } catch (IOException e) {
      Logger.logWarning("Error while logging session because of server connection exception");
      // Retries with the same method and ping flag.
      retrySession(method, pingOnSuccess);
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    }
  }

  @NonNull
  private JSONObject buildSessionPayload(String sessionId, String advertisingId, String userId) throws JSONException {
    JSONObject body = new JSONObject();
    // A first POST has no stored session id, so the key is left out rather than sent empty.
    if (!TextUtils.isEmpty(sessionId)) body.put("sessionId", sessionId);
    body.put("identifierForAds", advertisingId);
    body.put("sdkVersion", "1.6.0");
    String appVersion = manager.storage.getString(PreferenceStore.KeyType.APP_VERSION);
    body.put("appVersion", appVersion);
    body.put("timezone", TimeZone.getDefault().getID());
    // The language name in the device locale, such as English, rather than a code such as en.
    body.put("language", Locale.getDefault().getDisplayLanguage());
    body.put("thirdPartyUserId", userId);
    // Hands over the manager's listener, whose onUpdate sends a session update.
    body.put("connectionSpeed", NetworkMonitor.getConnectionSpeed(manager.sessionListener));

    manager.addUserInfo(body);
    return body;
  }

  private void handleSessionResult(HttpResponse response, HttpClient.HttpMethod method, boolean pingOnSuccess)
      throws IOException, JSONException {
    if (response.isSuccess()) {
      // For a POST, the session id is saved before the ping is scheduled, so the ping task built
      // later reads the new id.
      storeSessionId(response);
      if (pingOnSuccess) schedulePing(response);
    } else if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND && method.equals(HttpClient.HttpMethod.PUT)) {
      //If update was called before initial session was started, start a new session
      manager.sendSessionStart();
    } else {
      // Any other failure, including a 404 on POST or DELETE, is posted for another try one minute
      // later.
      retrySession(method, pingOnSuccess);
    }
  }

  private void storeSessionId(HttpResponse response) throws IOException, JSONException {
    // Only POST replies carry a new id; a reply without sessionId throws JSONException, which run
    // logs without a retry.
    if (method == HttpClient.HttpMethod.POST) {
      String newSessionId = response.getJson().getString("sessionId");
      manager.storage.putString(PreferenceStore.KeyType.SESSION_ID, newSessionId);
    }
  }

  private void schedulePing(HttpResponse response) throws IOException, JSONException {
    if (method != HttpClient.HttpMethod.DELETE) {
      // A pingInterval of 30 posts the ping after 30000 ms, a missing key gives -1 and no ping,
      // and 0 posts the ping with no delay.
      int pingIntervalSeconds = response.getJson().optInt("pingInterval", -1);
      if (pingIntervalSeconds >= 0) {
        manager.handler.postDelayed(manager.pingTask, TimeUnit.SECONDS.toMillis(pingIntervalSeconds));
      }
    }
  }

  private void retrySession(HttpClient.HttpMethod method, boolean pingOnSuccess) {
    // Posted on the manager's handler rather than the network thread; RetrySessionTask then
    // dispatches a fresh task.
    manager.handler.postDelayed(new RetrySessionTask(this, method, pingOnSuccess), ServerManager.retryDelayMillis);
  }
}
