package com.valvozo.android;

import com.valvozo.android.storage.UserProfile;

import ad.views.Initializer;

/**
 * Supplies the UserProfile from the module on every get(). Nothing is cached.
 */
public final class UserProfileFactory implements Initializer {
    private final SdkModule component;

    @Override
    public Object get() {
        return provideUserProfile();
    }

    public UserProfileFactory(SdkModule component) {
        assert component != null;
        this.component = component;
    }

    public UserProfile provideUserProfile() {
        UserProfile profile = component.createUserProfile();
        // A null profile fails here at once instead of reaching consumers.
        if (profile == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return profile;
    }

    public static Initializer create(SdkModule component) {
        return new UserProfileFactory(component);
    }
}
