/*
 * Reports an ad's status code to the server from the network thread, where
 * ServerManager.postAdStatus queues it. run reads the app, advertising and user ids and the app
 * version from preference storage. It builds a JSON body with the ad's advertiser and campaign ids
 * and posts it. Failures are only logged and never retried.
 */
package com.valvozo.android;

import com.valvozo.android.storage.PreferenceStore;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ad.views.AdResponse;
import ad.views.Logger;

class PostAdStatusTask implements Runnable {
  final ServerManager manager;
  final AdResponse.Ad adInfo;
  final int statusCode;

  PostAdStatusTask(ServerManager manager, AdResponse.Ad adInfo, int statusCode) {
    this.manager = manager;
    this.adInfo = adInfo;
    this.statusCode = statusCode;
  }

  @Override
  public void run() {
    try {
      String appId = manager.storage.getString(PreferenceStore.KeyType.APP_ID);
      String advertisingId = manager.storage.getString(PreferenceStore.KeyType.ADVERTISING_ID);
      String userId = manager.storage.getString(PreferenceStore.KeyType.USER_ID);
      JSONObject body = new JSONObject();
      // If storage returns null for a key, org.json's put removes that field instead of sending a
      // null value.
      body.put("identifierForAds", advertisingId);
      // Fixed SDK version string, the same one that RegisterSdkTask and SessionTask send.
      body.put("sdkVersion", "1.6.0");
      String appVersion = manager.storage.getString(PreferenceStore.KeyType.APP_VERSION);
      body.put("appVersion", appVersion);
      body.put("thirdPartyUserId", userId);
      body.put("aid", adInfo.getAdvertiserId());
      body.put("cid", adInfo.getCampaignId());
      body.put("statusCode", statusCode);
      // The response is not inspected, so a server error status is not logged; only an exception
      // reaches the handlers below.
      manager.apiClient.reportAdInfo(appId, body);
    } catch (JSONException e) {
      Logger.logWarning("Error while posting ad info, invalid JSON");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    } catch (IOException e) {
      Logger.logWarning("Error while posting ad info because of server connection exception");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
    }
  }
}
