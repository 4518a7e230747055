/*
 * Bridges the ad SDK to Unity. Registered listeners turn SDK callbacks into UnitySendMessage calls
 * on one game object and pack several values into one semicolon-separated string. The setters
 * forward user details to a UserProfile. initWrapper must run before any setUser method, because
 * profile is null until then.
 */
package com.valvozo.android.unity.wrapper;

import android.content.Context;
import android.util.Log;

import com.valvozo.android.ColorTvAdListener;
import com.valvozo.android.ColorTvError;
import com.valvozo.android.ColorTvSdk;
import com.valvozo.android.OnCurrencyEarnedListener;
import com.valvozo.android.storage.UserProfile;
import com.unity3d.player.UnityPlayer;

public class ColorTvSDKWrapper {
    private static final String UNITY_GAME_OBJECT_NAME = "ColorTvGameObject";
    private static final String UNITY_CURRENCY_EARNED_METHOD_NAME = "OnCurrencyEarned";
    private static final String UNITY_AD_LOADED_METHOD_NAME = "OnAdLoaded";
    private static final String UNITY_AD_CLOSED_METHOD_NAME = "OnAdClosed";
    private static final String UNITY_AD_ERROR_METHOD_NAME = "OnError";
    private static final String UNITY_AD_EXPIRED_METHOD_NAME = "OnAdExpired";

    /**
     * Payload layouts: the currency format is placement;type;amount, so placement main with 5
     * coins gives main;coins;5. The ad-closed format is placement;earned, such as main;true, and
     * the error format is placement;code;message. The Unity side must split on the semicolon in
     * this order.
     */
    private static final String CURRENCY_RECEIVED_FORMAT = "%s;%s;%d";
    private static final String AD_CLOSED_FORMAT = "%s;%b";
    private static final String ERROR_FORMAT = "%s;%d;%s";

    private UserProfile profile;

    public void initWrapper(Context ctx) {
        profile = new UserProfile(ctx);
    }

    public void registerOnCurrencyEarnedListener() {
        ColorTvSdk.addOnCurrencyEarnedListener(new OnCurrencyEarnedListener() {
            @Override
            public void onCurrencyEarned(String placement, int currencyAmount, String currencyType) {
                String receivedCurrencyText = "ReceivedCurrency for placement " + placement + ": " + currencyAmount + " x " + currencyType;

                if (ColorTvSdk.isDebugMode()) {
                    Log.d("ColorTvSdk", receivedCurrencyText);
                }

                // The argument order differs from the callback's: the currency type comes before
                // the amount in the message.
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_CURRENCY_EARNED_METHOD_NAME, String.format(CURRENCY_RECEIVED_FORMAT, placement, currencyType, currencyAmount));
            }
        });
    }

    /**
     * Delegates straight to the SDK's clear call; register again afterwards to receive currency
     * events.
     */
    public void clearOnCurrencyEarnedListeners() {
        ColorTvSdk.clearOnCurrencyEarnedListeners();
    }

    public void registerColorTvAdListener() {
        if (ColorTvSdk.isDebugMode()) {
            Log.d("ColorTvSdk", "Registered ColorTv SDK ad listener");
        }

        // Expired and loaded events send the bare placement with no separator.
        ColorTvSdk.registerAdListener(new ColorTvAdListener() {
            @Override
            public void onAdError(String placement, ColorTvError error) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_AD_ERROR_METHOD_NAME, String.format(ERROR_FORMAT, placement, error.getErrorCode().getCode(), error.getErrorMessage()));
            }

            @Override
            public void onAdClosed(String placement, boolean isCurrencyEarned) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_AD_CLOSED_METHOD_NAME, String.format(AD_CLOSED_FORMAT, placement, isCurrencyEarned));
            }

            @Override
            public void onAdExpired(String placement) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_AD_EXPIRED_METHOD_NAME, placement);
            }

            @Override
            public void onAdLoaded(String placement) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_AD_LOADED_METHOD_NAME, placement);
            }
        });
    }

    public void setUserAge(int age) {
        profile.setAge(age);
        if (ColorTvSdk.isDebugMode()) {
            Log.d("ColorTvSdk", "User age has been set to: " + age);
        }
    }

    public void setUserGender(String gender) {
        // Enum.valueOf needs the exact constant name, case included. Any other string throws
        // IllegalArgumentException and null throws NullPointerException, in both cases before
        // anything is logged.
        profile.setGender(UserProfile.Gender.valueOf(gender));
        if (ColorTvSdk.isDebugMode()) {
            Log.d("ColorTvSdk", "User gender has been set to: " + gender);
        }
    }

    public void setUserKeywords(String keywords) {
        profile.setKeywords(keywords);
        if (ColorTvSdk.isDebugMode()) {
            Log.d("ColorTvSdk", "User keywords has been set to: " + keywords);
        }
    }
}
