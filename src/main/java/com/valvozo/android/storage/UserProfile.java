package com.valvozo.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Targeting data about the user, sent as "user" in the session body. The values are kept in a
 * preferences file rather than in fields, so every instance (the SDK's own and one built by the
 * Unity wrapper) reads and writes the same profile.
 */
public class UserProfile {

  private static final String PREFERENCES_NAME = "com.valvozo.android.storage.ColorTvUserProfile";
  private static final String AGE_KEY = "age";
  private static final String GENDER_KEY = "gender";
  private static final String KEYWORDS_KEY = "keywords";

  private final SharedPreferences prefs;

  public UserProfile(Context context) {
    prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Only a positive age is sent, so 0 (the default) or less means "unknown".
   */
  public void setAge(int age) {
    prefs.edit().putInt(AGE_KEY, age).apply();
  }

  public int getAge() {
    return prefs.getInt(AGE_KEY, 0);
  }

  /**
   * A null gender clears it.
   */
  public void setGender(Gender gender) {
    prefs.edit().putString(GENDER_KEY, gender == null ? null : gender.name()).apply();
  }

  /**
   * The constant name of the gender set last, e.g. "FEMALE", or null when none is set.
   */
  public String getGender() {
    return prefs.getString(GENDER_KEY, null);
  }

  /**
   * Keywords are one free-form string, sent as given. A null value clears them.
   */
  public void setKeywords(String keywords) {
    prefs.edit().putString(KEYWORDS_KEY, keywords).apply();
  }

  public String getKeywords() {
    return prefs.getString(KEYWORDS_KEY, null);
  }

  /**
   * The Unity wrapper looks these up with valueOf, so the names are part of its interface.
   */
  public enum Gender {
    MALE,
    FEMALE
  }
}
