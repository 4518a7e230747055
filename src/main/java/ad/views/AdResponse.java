/*
 * Turns an ad server JSON response into fields, a list of Ad objects and an optional featured ad,
 * which is itself parsed as a full AdResponse. The original JSON object is kept, read again by
 * getAdType, and edited by setFeaturedAd and removeAd so toString reflects those changes. A
 * response carrying an errorMessage skips all regular fields, leaving getAds null. Each Ad keeps
 * the JSON object taken from the ads array, and Ad.setVastResponses writes its list back into it.
 */
package ad.views;

import android.text.TextUtils;

import com.valvozo.android.AdType;
import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.ui.ActionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object which contains the complete response.
 */

public class AdResponse {
  private JSONObject json;
  private String validUntil;
  private String type;
  private String placement;
  private String moreAdsUrl;
  private int secondsToSkip;
  private int autoCloseDuration;
  private boolean autoCloseVisible;
  private AdResponse featuredAd;
  /**
   * Stays null for error responses, since parseResponse only builds the list when no errorMessage
   * was found.
   */
  private List<Ad> ads;
  private int errorCode;
  private String errorMessage;

  /**
   * Create an ad server response object based on the received JSON.
   *
   * @param json: response JSON.
   * @throws org.json.JSONException: If the JSON can't be parsed
   */
  public AdResponse(JSONObject json) throws JSONException {
    this.json = json;
    parseResponse(json);
  }

  /**
   * Create an ad server response object based on the received JSON string.
   *
   * @param json: response JSON string.
   * @throws org.json.JSONException: If the JSON can't be parsed
   */
  public AdResponse(String json) throws JSONException {
    // A null or empty string is rejected with IllegalStateException before any JSON parsing, so
    // callers see that instead of JSONException.
    if (TextUtils.isEmpty(json)) {
      throw new IllegalStateException();
    }
    this.json = new JSONObject(json);
    parseResponse(this.json);
  }

  /**
   * Determine the ad type from the JSON response
   *
   * @return The AdType for the response
   */
  public AdType getAdType() {
    AdType toReturn;
    // Reads type from the JSON again rather than the parsed type field; a missing key gives the
    // empty string, which falls to the default and returns null, so callers must handle a null
    // type.
    switch (json.optString("type")) {
      case "interstitial":
        toReturn = AdType.INTERSTITIAL;
        break;
      case "video":
        toReturn = AdType.VIDEO;
        break;
      // Three different server type names all map to the same DISCOVERY_CENTER value.
      case "recommendation":
      case "discovery":
      case "appwall":
        toReturn = AdType.DISCOVERY_CENTER;
        break;
      case "engagement":
        toReturn = AdType.ENGAGEMENT;
        break;
      default:
        Logger.logDebug("Unknown AdResponse type!");
        toReturn = null;
    }
    return toReturn;
  }

  /**
   * Get the validUntil value of the response
   *
   * @return The validUntil value of the response
   */
  public String getValidUntil() {
    return validUntil;
  }

  /**
   * Get the ad response type
   *
   * @return The ad response type
   */
  public String getType() {
    return type;
  }

  /**
   * Get the list of ads in the response
   *
   * @return A list of Ad objects
   */
  public List<Ad> getAds() {
    return ads;
  }

  public int getSecondsToSkip() {
    return secondsToSkip;
  }

  public int getAutoCloseDuration() {
    return autoCloseDuration;
  }

  public boolean isAutoCloseVisible() {
    return autoCloseVisible;
  }

  public boolean hasError() {
    // Only a positive code counts; a missing errorCode leaves the field at 0.
    return errorCode > 0;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public AdResponse getFeaturedAd() {
    return featuredAd;
  }

  public String getMoreAdsUrl() {
    return moreAdsUrl;
  }

  public void setFeaturedAd(JSONObject featuredAdJson) {
    try {
      // The JSON is updated before parsing, so if parsing throws, the JSON holds the new object
      // while featuredAd keeps its previous value.
      this.json.put("featuredAd", featuredAdJson);
      featuredAd = new AdResponse(featuredAdJson);
    } catch (JSONException e) {
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parse the JSON response.
   *
   * @param json: JsonObject from the ad server
   * @throws org.json.JSONException: If the JSON can't be parsed
   */
  private void parseResponse(JSONObject json) throws JSONException {
    try {
      // Both fields are read with strict getters in one try: if errorCode exists but errorMessage
      // does not, errorCode stays set and the regular fields are still parsed, so hasError can be
      // true alongside parsed ads.
      errorCode = json.getInt("errorCode");
      errorMessage = json.getString("errorMessage");
    } catch (JSONException ex) {
      // no error fields present
    }

    // errorMessage is only non-null when both error fields were present; then every regular field
    // keeps its default and ads stays null.
    if (errorMessage == null) {
      type = json.optString("type");
      validUntil = json.optString("validUntil");
      placement = json.optString("placement");
      // Unlike the fields above, which default to the empty string, a missing moreAdsUrl stays
      // null.
      moreAdsUrl = json.optString("moreAdsUrl", null);
      secondsToSkip = json.optInt("secondsToSkip", 0);
      autoCloseDuration = json.optInt("autoCloseDuration", 0);
      autoCloseVisible = json.optBoolean("autoCloseVisible", false);

      JSONObject featuredAdJson = json.optJSONObject("featuredAd");
      if (featuredAdJson != null) {
        // Recursive: the featured ad is parsed as a complete response with its own error check and
        // ads list.
        featuredAd = new AdResponse(featuredAdJson);
      }

      JSONArray adsJson = json.optJSONArray("ads");
      ads = new ArrayList();

      if (adsJson != null) {
        for (int i = 0; i < adsJson.length(); i++) {
          // getJSONObject throws if an element is not an object, which aborts the whole
          // constructor rather than skipping that ad.
          JSONObject adJson = adsJson.getJSONObject(i);
          Ad ad = new Ad(adJson);
          ads.add(ad);
        }
      }
    }
  }

  /**
   * Removes an ad from the ads list and from the underlying JSON.
   *
   * @param ad: Ad object to remove from the list
   */
  public void removeAd(Ad ad) throws JSONException {
    // Ad does not override equals, so only the same instance is removed from the list; the JSON is
    // then matched by id instead.
    ads.remove(ad);

    JSONArray adsJson = json.optJSONArray("ads");

    if (adsJson != null) {
      for (int i = 0; i < adsJson.length(); i++) {
        JSONObject adJson = adsJson.getJSONObject(i);
        // getId never returns null, since it comes from optString, so this equals call cannot fail
        // on a missing id.
        if (ad.getId().equals(adJson.getString("id"))) {
          adsJson.remove(i);
        }
      }
    }
  }

  @Override
  public String toString() {
    return json.toString();
  }

  /**
   * Individual Ad object.
   */
  static public class Ad {
    /**
     * Kept for toString and for writeVastResponses, which adds the vast_responses array to it.
     */
    private JSONObject json;

    private String adId;
    private String advertiserId;
    private String campaignId;
    private String bundleId;
    private String adFormat;
    private String title;
    private String category;
    private String description;
    private String price;
    private double rating;
    private long reviewCount;
    private String impressionUrl;
    private String clickUrl;
    private String pollingUrl;
    private String backgroundUrl;
    private String currencyType;
    private String currencyAmount;
    private String markupUrl;
    private String clickFallbackUrl;
    private String clickTrackerUrl;
    private List screenshots;
    private ActionButton actionButton;

    private List vastResponses;

    public Ad(JSONObject json) throws JSONException {
      // Parses every field at construction; strings missing from the JSON become empty strings,
      // rating becomes NaN and reviewCount 0.
      parse(json);
    }

    public String getId() {
      return adId;
    }

    public String getAdvertiserId() {
      return advertiserId;
    }

    public String getCampaignId() {
      return campaignId;
    }

    public String getBundleId() {
      return bundleId;
    }

    public ActionType getAdFormat() {
      // Converted from the raw type string on every call through ActionType.fromName.
      return ActionType.fromName(adFormat);
    }

    public String getTitle() {
      return title;
    }

    public String getCategory() {
      return category;
    }

    public String getDescription() {
      return description;
    }

    public String getPrice() {
      return price;
    }

    public String getImpressionUrl() {
      return impressionUrl;
    }

    public String getClickUrl() {
      return clickUrl;
    }

    public String getPollingUrl() {
      return pollingUrl;
    }

    public String getBackgroundUrl() {
      return backgroundUrl;
    }

    public String getCurrencyAmount() {
      return currencyAmount;
    }

    public String getCurrencyType() {
      return currencyType;
    }

    public String getMarkupUrl() {
      return markupUrl;
    }

    public String getClickFallbackUrl() {
      return clickFallbackUrl;
    }

    public String getClickTrackerUrl() {
      return clickTrackerUrl;
    }

    public double getRating() {
      return rating;
    }

    public long getReviewCount() {
      return reviewCount;
    }

    public ActionButton getActionButton() {
      return actionButton;
    }

    public List getScreenshots() {
      return screenshots;
    }

    public List getVastResponses() {
      return vastResponses;
    }

    public void setVastResponses(List vastResponses) {
      // Each element must be a String: writeVastResponses casts them, and a ClassCastException is
      // not caught there.
      this.vastResponses = vastResponses;
      writeVastResponses();
    }

    private void writeVastResponses() {
      try {
        JSONArray responsesJson = new JSONArray();
        Iterator iterator = vastResponses.iterator();
        while (iterator.hasNext()) {
          String response = (String) iterator.next();
          responsesJson.put(response);
        }
        // Replaces any previous vast_responses array, so toString and a later parse of this JSON
        // see the new list; a JSONException here is swallowed silently.
        json.put("vast_responses", responsesJson);
      } catch (JSONException e) {
      }
    }

    /**
     * Parse the JSONObject into an Ad object.
     *
     * @param json: JSONObject from the ad server
     * @throws org.json.JSONException: If the JSON can't be parsed
     */
    private void parse(JSONObject json) throws JSONException {
      this.json = json;
      adId = json.optString("id");
      advertiserId = json.optString("aid");
      campaignId = json.optString("cid");
      bundleId = json.optString("bundle");

      adFormat = json.optString("type");
      title = json.optString("title");
      category = json.optString("category");
      description = json.optString("description");
      price = json.optString("price");
      // optDouble returns NaN when rating is missing or not numeric.
      rating = json.optDouble("rating");
      reviewCount = json.optLong("reviews");

      impressionUrl = json.optString("impressionUrl");
      clickUrl = json.optString("clickUrl");
      pollingUrl = json.optString("pollingUrl");

      backgroundUrl = json.optString("backgroundUrl");
      currencyAmount = json.optString("currencyAmount");
      currencyType = json.optString("currencyType");

      markupUrl = json.optString("markupUrl");
      clickFallbackUrl = json.optString("clickFallback");
      clickTrackerUrl = json.optString("clickTracker");

      JSONObject actionButtonJson = json.optJSONObject("actionButton");
      if (actionButtonJson != null) {
        // Shares the nested JSON object, so the ActionButton position setters also change this
        // ad's JSON; stays null when actionButton is absent.
        actionButton = new ActionButton(actionButtonJson);
      }

      JSONArray screenshotsJson = json.optJSONArray("screenshots");
      screenshots = new ArrayList();
      if (screenshotsJson != null) {
        for (int i = 0; i < screenshotsJson.length(); i++) {
          screenshots.add(screenshotsJson.getString(i));
        }
      }

      // Reads back what writeVastResponses stores, so an Ad rebuilt from its toString output keeps
      // its VAST responses.
      JSONArray vastResponsesJson = json.optJSONArray("vast_responses");
      vastResponses = new ArrayList();
      if (vastResponsesJson != null) {
        for (int i = 0; i < vastResponsesJson.length(); i++) {
          vastResponses.add(vastResponsesJson.getString(i));
        }
      }
    }

    @Override
    public String toString() {
      return json.toString();
    }
  }
}
