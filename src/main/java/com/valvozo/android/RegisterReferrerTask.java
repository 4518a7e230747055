/*
 * Sends the install referrer to the server as a conversion, from the network thread.
 * ServerManager.registerReferrer creates this task only when the referrer, app id and advertising
 * id are non-empty and REGISTERED_REFERRER is unset. The task sets that flag only on HTTP 200, so
 * any other status or a connection error leaves it unset, and a later call tries again.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;

import java.io.IOException;
import java.net.HttpURLConnection;

import ad.views.HttpResponse;
import ad.views.Logger;

class RegisterReferrerTask implements Runnable {
  final ServerManager manager;
  final String appId;
  final String advertisingId;
  final String referrer;

  RegisterReferrerTask(ServerManager manager, String appId, String advertisingId, String referrer) {
    this.manager = manager;
    this.appId = appId;
    this.advertisingId = advertisingId;
    this.referrer = referrer;
  }

  @Override
  public void run() {
    try {
      HttpResponse response = manager.apiClient.reportConversion(appId, advertisingId, referrer);

      int statusCode = response.getStatusCode();
      // Only exactly 200 counts as success; a 201 or 204 is logged as an error and the flag stays
      // unset.
      if (statusCode == HttpURLConnection.HTTP_OK) {
        Logger.logDebug("REFERRER: Successfully registered");
        manager.storage.putBoolean(PreferenceStore.BooleanKey.REGISTERED_REFERRER, true);
      } else {
        Logger.logWarning("Error while registering referrer, server response code " + statusCode);
      }
    } catch (IOException e) {
      Logger.logWarning("Error while registering referrer because of server connection exception");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    }
  }
}
