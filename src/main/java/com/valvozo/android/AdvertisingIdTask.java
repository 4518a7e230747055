/*
 * Looks up the Google Play advertising id and stores it, together with the limit-ad-tracking flag,
 * in SdkCore.instance.storage, then has the server manager register the installation and the
 * referrer. When Play Services is missing, fails or is absent from the classpath, it stores the
 * device's ANDROID_ID as the advertising id and leaves the limit flag unchanged. Registration runs
 * after either branch.
 */
package com.valvozo.android;

import android.provider.Settings;

import com.valvozo.android.storage.PreferenceStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import ad.views.Logger;

final class AdvertisingIdTask implements Runnable {

    @Override
    public void run() {
        try {
            // getAdvertisingIdInfo blocks on Play Services and must not be called on the main
            // thread.
            AdvertisingIdClient.Info adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(SdkCore.appContext);
            SdkCore.instance.storage.putString(PreferenceStore.KeyType.ADVERTISING_ID,
                    adInfo.getId());
            SdkCore.instance.storage
                    .putBoolean(PreferenceStore.BooleanKey.IS_LIMIT_AD_TRACKING_ENABLED,
                            adInfo.isLimitAdTrackingEnabled());
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.logDebug("Please, provide Google Play Services to your app dependencies!");
            String deviceId = Settings.Secure.getString(SdkCore.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SdkCore.instance.storage.putString(PreferenceStore.KeyType.ADVERTISING_ID, deviceId);
        } catch (GooglePlayServicesRepairableException | IOException | NoClassDefFoundError e) {
            Logger.logDebug("Please, provide Google Play Services to your app dependencies!");
            String deviceId = Settings.Secure.getString(SdkCore.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SdkCore.instance.storage.putString(PreferenceStore.KeyType.ADVERTISING_ID, deviceId);
        }
        SdkCore.instance.server.registerInstallation();
        SdkCore.instance.server.registerReferrer();
    }
}
