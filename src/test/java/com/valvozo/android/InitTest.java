package com.valvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.valvozo.android.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    @Test
    public void initStoresTheAppIdAndRefusesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(IllegalArgumentException.class, () -> ColorTvSdk.init(activity, ""));

        ColorTvSdk.init(activity, "app-1");

        assertEquals("app-1", new PreferenceStore(activity).getString(PreferenceStore.KeyType.APP_ID));
    }
}
