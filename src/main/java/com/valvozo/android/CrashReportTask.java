/*
 * Uploads the crash reports held in the crash store, one request per crash, and writes back only
 * those whose upload failed, so a later run can retry them. ServerManager.sendCrashReports
 * dispatches it on the network thread. It reads the app id from preference storage and uses the
 * manager's crash store and API client.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.views.HttpResponse;
import ad.views.Logger;

class CrashReportTask implements Runnable {
  final ServerManager manager;

  CrashReportTask(ServerManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    JSONArray crashArray = manager.crashStore.loadCrashes();
    // With nothing stored, returning here also skips the write-back, so the store is left
    // untouched.
    if (crashArray == null || crashArray.length() == 0) return;

    String appId = manager.storage.getString(PreferenceStore.KeyType.APP_ID);
    JSONArray failedCrashes = new JSONArray();

    // Try to send crashes one by one. Store failed ones in new json.
    for (int i = 0; i < crashArray.length(); i++) {
      try {
        JSONObject crashJson = crashArray.getJSONObject(i);
        try {
          HttpResponse response = manager.apiClient.reportError(appId, crashJson);
          // A non-success status counts as a failure: of three crashes where only the second gets
          // a server error, only the second is kept for retry.
          if (!response.isSuccess()) failedCrashes.put(crashJson);
        } catch (IOException e) {
          failedCrashes.put(crashJson);
          Logger.logError("Error while sending crash because of server connection exception");
          if (ColorTvSdk.isDebugMode()) e.printStackTrace();
        }
      } catch (JSONException e) {
        // An entry that cannot be read as a JSON object is never put in failedCrashes, so the
        // write-back below drops it instead of keeping it for retry.
        Logger.logError("Error while sending crash because could not parse JSON");
        if (ColorTvSdk.isDebugMode()) e.printStackTrace();
      }
    }

    // Store the failed crashes back in the store.
    manager.crashStore.writeCrashes(failedCrashes);
  }
}
