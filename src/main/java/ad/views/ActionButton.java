/*
 * Wraps one action-button JSON object and reads its action type, colours, label and position on
 * demand, with fixed fallbacks when keys are missing. Positions are scaled through
 * SdkUtils.scaleToDesign on every read, while the setters store raw values in the same JSON
 * object.
 */
package ad.views;

import android.graphics.Color;

import com.valvozo.android.ColorTvSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionButton {
  /**
   * The object passed to the constructor is kept by reference, so setXPosition and setYPosition
   * change the caller's JSON as well.
   */
  private JSONObject json;

  public ActionButton() {
    json = new JSONObject();
  }

  public ActionButton(JSONObject json) {
    this.json = json;
  }

  public boolean isClickToEmail() {
    boolean toReturn = false;
    try {
      // getString throws when actionType is absent; the empty catch turns that into false, as in
      // the three checks below.
      toReturn = json.getString("actionType").equals("CLICK_TO_EMAIL");
    } catch (JSONException e) {
    }
    return toReturn;
  }

  public boolean isClickToSms() {
    boolean toReturn = false;
    try {
      toReturn = json.getString("actionType").equals("CLICK_TO_SMS");
    } catch (JSONException e) {
    }
    return toReturn;
  }

  public boolean isClickToCall() {
    boolean toReturn = false;
    try {
      toReturn = json.getString("actionType").equals("CLICK_TO_CALL");
    } catch (JSONException e) {
    }
    return toReturn;
  }

  public boolean isClickToAppStore() {
    boolean toReturn = false;
    try {
      toReturn = json.getString("actionType").equals("CLICK_TO_APPSTORE");
    } catch (JSONException e) {
    }
    return toReturn;
  }

  /**
   * If any one of the three channels is missing, the whole colour falls back to the default rather
   * than just that channel.
   */
  public int getBackgroundColor() {
    int toReturn;
    try {
      toReturn = Color.rgb(
              json.getInt("backgroundRed"),
              json.getInt("backgroundGreen"),
              json.getInt("backgroundBlue")
      );
    } catch (JSONException e) {
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
      toReturn = Color.parseColor("#40ad39");
    }
    return toReturn;
  }

  public int getTextColor() {
    int toReturn;
    try {
      toReturn = Color.rgb(
              json.getInt("textRed"),
              json.getInt("textGreen"),
              json.getInt("textBlue")
      );
    } catch (JSONException e) {
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
      toReturn = Color.parseColor("#FFFFFF");
    }
    return toReturn;
  }

  public String getText() {
    return json.optString("text", "");
  }

  public int getXPosition() {
    // The stored value is scaled on each read; a missing key reads as 0 before scaling.
    return SdkUtils.scaleToDesign(json.optInt("xPosition", 0));
  }

  public int getYPosition() {
    return SdkUtils.scaleToDesign(json.optInt("yPosition", 0));
  }

  public void setXPosition(int xPosition) {
    try {
      // Stores the raw value without scaling, so getXPosition returns the scaled form of what was
      // set here.
      json.put("xPosition", xPosition);
    } catch (JSONException e) {
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
    }
  }

  public void setYPosition(int yPosition) {
    try {
      json.put("yPosition", yPosition);
    } catch (JSONException e) {
      if (ColorTvSdk.isDebugMode()) {
        e.printStackTrace();
      }
    }
  }
}
