/*
 * Checks that init throws IllegalArgumentException for an empty app id and stores a valid one
 * under APP_ID in the SDK's preferences.
 */
package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valvozo.android.storage.PreferenceStore;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initStoresTheAppIdAndRefusesAnEmptyOne() {
        assertThrows(IllegalArgumentException.class, () -> ColorTvSdk.init(activity, ""));

        ColorTvSdk.init(activity, "app-1");

        assertEquals("app-1", new PreferenceStore(activity).getString(PreferenceStore.KeyType.APP_ID));
    }
}
