package com.valvozo.android;

/**
 * Receives currency rewards, registered with ColorTvSdk.addOnCurrencyEarnedListener. Called on the
 * main thread, once per confirmed reward.
 */
public interface OnCurrencyEarnedListener {
    void onCurrencyEarned(String placement, int currencyAmount, String currencyType);
}
