/*
 * Holds the state of a contact form for one ad, collecting an email address or a phone number.
 * setAd must come first: it fetches storage, picks email or phone mode from the ad's action button
 * and registers an impression. setInput normalizes the entry, validate throws
 * IllegalArgumentException with a localized message when the entry is unusable, and submit sends
 * it through the ad manager with a ContactSubmitCallback built from this form.
 */
package ad.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valvozo.android.AdClickHandler;
import com.valvozo.android.R;
import com.valvozo.android.SdkComponent;

public class ContactForm  {

    private Context context;
    private AdResponse.Ad ad;
    com.valvozo.android.storage.PreferenceStore storage;
    boolean emailMode;
    String input;
    FormListener listener;
    boolean valid;

    public ContactForm(Context context) {
        this.context = context;
    }

    public void setAd(AdResponse.Ad ad) {
        this.ad = ad;
        this.storage = SdkComponent.SdkComponentProvider.current().storage();
        // Requires the ad to carry an action button; any button that is not click-to-email puts
        // the form in phone mode.
        this.emailMode = ad.getActionButton().isClickToEmail();
        SdkComponent.SdkComponentProvider.current().adManager().registerImpression(ad);
    }

    public AdResponse.Ad getAd() {
        return ad;
    }

    public boolean isEmailMode() {
        return emailMode;
    }

    public String getEmail() {
        String storedValue = storage.getString(com.valvozo.android.storage.PreferenceStore.KeyType.LAST_EMAIL);
        // Falls back to the device account email when nothing was stored, and returns "" rather
        // than null.
        if (TextUtils.isEmpty(storedValue)) {
            storedValue = SdkUtils.getAccountEmail(context);
        }

        return TextUtils.isEmpty(storedValue) ? "" : storedValue;
    }

    public String getPhone() {
        String storedValue = storage.getString(com.valvozo.android.storage.PreferenceStore.KeyType.LAST_PHONE_NUMBER);
        return TextUtils.isEmpty(storedValue) ? "" : storedValue;
    }

    public void setInput(String input) {
        // Both modes trim whitespace; phone mode also keeps only phone characters via
        // SdkUtils.keepPhoneChars.
        input = input.trim();
        if (emailMode) {
            this.input = input;
        }
        else {
            this.input = SdkUtils.keepPhoneChars(input);
        }
    }

    public void validate() {
        if (emailMode) {
            if (!SdkUtils.isValidEmail(input)) {
                throw new IllegalArgumentException(context.getString(R.string.color_tv_invalid_email_address));
            }
        } else {
            // Phone input is only checked for emptiness, after setInput has stripped it to phone
            // characters.
            if (TextUtils.isEmpty(input)) {
                throw new IllegalArgumentException(context.getString(R.string.color_tv_empty_phone_number));
            }
        }
    }

    public void submit() {
        AdClickHandler manager = SdkComponent.SdkComponentProvider.current().adManager();
        ResponseListener callback = createCallback();
        // The context passed to the constructor must be an Activity for this cast to succeed.
        manager.subscribeEngagement((Activity) context, ad, emailMode, input, callback);
    }

    private ResponseListener createCallback() {
        return new ContactSubmitCallback(this);
    }

    public void setListener(FormListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public static interface FormListener {
        void onAccepted();
        void onRejected();
    }

}
