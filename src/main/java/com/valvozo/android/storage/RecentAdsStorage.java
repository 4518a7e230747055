/*
 * Caches one ad response per placement as JSON text in SharedPreferences, and separately holds an
 * in-memory current ad. isRecent and isCurrent differ only in how a stored ad without a validUntil
 * is judged: isRecent counts it as not valid, so put overwrites it, while isCurrent counts it as
 * valid, so getAd still returns it. An ad whose validUntil has passed fails both checks.
 */
package com.valvozo.android.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvozo.android.ColorTvSdk;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

import ad.views.AdResponse;
import ad.views.DateParser;

public class RecentAdsStorage {

  /**
   * Held only in memory and independent of the stored placements; clear does not reset it.
   */
  private AdResponse currentAd;
  private RecentAdsPreferences recentAds;

  public RecentAdsStorage(Context context) {
    this.recentAds = new RecentAdsPreferences(context);
  }

  public void put(String placement, AdResponse adResponse) {
    recentAds.addIfNew(placement, adResponse);
  }

  public void setCurrentAd(AdResponse adResponse) {
    currentAd = adResponse;
  }

  public AdResponse getAd(String placement) {
    return recentAds.get(placement);
  }

  public AdResponse getCurrentAd() { return currentAd; }

  public boolean contains(String placement) {
    return recentAds.isRecent(placement);
  }

  public void remove(String placement) {
    recentAds.remove(placement);
  }

  public void clear() {
    recentAds.clearAll();
  }

  private class RecentAdsPreferences {

    private SharedPreferences prefs;

    public RecentAdsPreferences(Context context) {
      prefs = context.getSharedPreferences("com.replay.android.storage.RecentAds", Context.MODE_PRIVATE);
    }

    /**
     * Keeps a still-valid ad for the placement in place. An expired ad, one without a validUntil,
     * or one that no longer parses is overwritten.
     */
    public void addIfNew(String placement, AdResponse adResponse) {
      if (!isRecent(placement)) {
        save(placement, adResponse);
      }
    }

    public boolean isRecent(String placement) {
      return prefs.contains(placement) && isValid(placement, false);
    }

    /**
     * Returns false when nothing parses for the placement. defaultValidFlag is used only when the
     * stored ad has an empty validUntil. Otherwise the parsed date is compared with now, so an ad
     * valid until 10:00 checked at 10:05 is invalid for either flag.
     */
    private boolean isValid(String placement, boolean defaultValidFlag) {
      boolean isValid = false;
      AdResponse response = readAd(placement);
      if (response != null) {
        String validUntilStr = response.getValidUntil();
        if (TextUtils.isEmpty(validUntilStr)) {
          isValid = defaultValidFlag;
        } else {
          Date validUntil = DateParser.parse(validUntilStr);
          isValid = (validUntil.getTime() > Calendar.getInstance().getTimeInMillis());
        }
      }
      return isValid;
    }

    private void save(String placement, AdResponse adResponse) {
      prefs.edit().putString(placement, adResponse.toString()).apply();
    }

    /**
     * Returns null unless isCurrent holds, which means the JSON is read and parsed twice on a hit.
     */
    public AdResponse get(String placement) {
      AdResponse adResponse = null;
      if (isCurrent(placement)) {
        adResponse = readAd(placement);
      }
      return adResponse;
    }

    public boolean isCurrent(String placement) {
      return prefs.contains(placement) && isValid(placement, true);
    }

    private AdResponse readAd(String placement) {
      String json = prefs.getString(placement, "");
      return parseAd(json);
    }

    private AdResponse parseAd(String json) {
      AdResponse adResponse = null;
      try {
        if (json != "") {
          adResponse = new AdResponse(json);
        }
      } catch (JSONException e) {
        if (ColorTvSdk.isDebugMode()) {
          e.printStackTrace();
        }
      }
      return adResponse;
    }

    public void remove(String placement) {
      removeKey(prefs, placement);
    }

    private void removeKey(SharedPreferences prefs, String key) {
      prefs.edit().remove(key).apply();
    }

    public void clearAll() {
      prefs.edit().clear().apply();
    }
  }
}
