/*
 * Supplies UserProfile through SdkModule.createUserProfile each time get() is called, and turns a
 * null result into a NullPointerException.
 */
package com.valvozo.android;

import com.valvozo.android.storage.UserProfile;

import ad.views.Initializer;

public final class UserProfileFactory implements Initializer {
    private final SdkModule module;

    @Override
    public Object get() {
        return provideUserProfile();
    }

    public UserProfileFactory(SdkModule module) {
        assert module != null;
        this.module = module;
    }

    public UserProfile provideUserProfile() {
        // A new call to the module is made on every request; this factory keeps no instance of its
        // own.
        UserProfile profile = module.createUserProfile();
        if (profile == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return profile;
    }

    public static Initializer create(SdkModule module) {
        return new UserProfileFactory(module);
    }
}
