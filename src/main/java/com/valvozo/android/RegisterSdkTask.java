/*
 * Registers this installation with the server from the network thread, sending the SDK and app
 * versions. ServerManager.registerInstallation creates the task only when the app id and
 * advertising id are present and REGISTERED_INSTALLATION is false. The flag is set only when the
 * server answers HTTP 200, so any failure leaves registration open for a later call.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.HttpResponse;
import ad.views.Logger;

class RegisterSdkTask implements Runnable {
  final ServerManager manager;
  final String appId;
  final String advertisingId;

  RegisterSdkTask(ServerManager manager, String appId, String advertisingId) {
    this.manager = manager;
    this.appId = appId;
    this.advertisingId = advertisingId;
  }

  @Override
  public void run() {
    try {
      JSONObject body = new JSONObject();
      body.put("sdkVersion", "1.6.0");
      String appVersion = manager.storage.getString(PreferenceStore.KeyType.APP_VERSION);
      body.put("appVersion", appVersion);

      // The body is passed as a JSON string, while the other server posts pass the JSONObject
      // itself.
      HttpResponse response = manager.apiClient.postInstall(appId, advertisingId, body.toString());
      int statusCode = response.getStatusCode();
      if (statusCode == HttpURLConnection.HTTP_OK) {
        Logger.logInfo("SERVER: Registered SDK");
        manager.storage.putBoolean(PreferenceStore.BooleanKey.REGISTERED_INSTALLATION, true);
      } else {
        Logger.logWarning("Error while registering SDK, status code: " + statusCode);
      }
    } catch (IOException e) {
      Logger.logWarning("Error while registering SDK because of server connection exception");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    } catch (JSONException e) {
      // A JSON error while building the body writes no log line; its stack trace is printed only
      // in debug mode.
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    }
  }
}
