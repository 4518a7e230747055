package com.valvozo.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent settings: ids, flags and timestamps, all in one preferences file. Every
 * instance opens the same file, and the framework shares one SharedPreferences object per file in
 * the process, so a value written through one instance is seen at once through any other (as when
 * a referrer is written before init).
 */
public class PreferenceStore {

  private static final String PREFERENCES_NAME = "com.valvozo.android.storage.ColorTvPreferences";

  private final SharedPreferences prefs;

  public PreferenceStore(Context context) {
    prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Returns null for a key never written or cleared.
   */
  public String getString(KeyType key) {
    return prefs.getString(key.name(), null);
  }

  /**
   * A null value removes the key (SharedPreferences does so), so a later getString returns null.
   */
  public void putString(KeyType key, String value) {
    prefs.edit().putString(key.name(), value).apply();
  }

  /**
   * Returns 0 for a key never written.
   */
  public long getLong(LongKey key) {
    return prefs.getLong(key.name(), 0);
  }

  public void putLong(LongKey key, long value) {
    prefs.edit().putLong(key.name(), value).apply();
  }

  /**
   * Returns false for a key never written.
   */
  public boolean getBoolean(BooleanKey key) {
    return getBoolean(key, false);
  }

  public boolean getBoolean(BooleanKey key, boolean defaultValue) {
    return prefs.getBoolean(key.name(), defaultValue);
  }

  public void putBoolean(BooleanKey key, boolean value) {
    prefs.edit().putBoolean(key.name(), value).apply();
  }

  /**
   * String values. The constant names are the stored keys, so they must not be renamed.
   */
  public enum KeyType {
    APP_ID,
    ADVERTISING_ID,
    APP_VERSION,
    REFERRER,
    USER_ID,
    SESSION_ID,
    LAST_EMAIL,
    LAST_PHONE_NUMBER
  }

  public enum LongKey {
    LAST_POLL_TIMESTAMP
  }

  public enum BooleanKey {
    REGISTERED_INSTALLATION,
    REGISTERED_REFERRER,
    IS_LIMIT_AD_TRACKING_ENABLED,
    RECORD_AUDIO_ENABLED
  }
}
