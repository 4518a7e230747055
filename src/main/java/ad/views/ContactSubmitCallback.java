package ad.views;

import com.valvozo.android.storage.PreferenceStore;

/**
 * Receives the result of a contact form submission, on the main thread. On success (after
 * onResponse) the form becomes valid, its input is remembered as the last
 * email or phone number, and the form's listener is told it was accepted. An error reply or an
 * exception rejects it.
 */
class ContactSubmitCallback extends ResponseListener {

    final ContactForm form;

    ContactSubmitCallback(ContactForm form) {
        this.form = form;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        form.valid = true;

        PreferenceStore.KeyType key = form.emailMode
                ? PreferenceStore.KeyType.LAST_EMAIL
                : PreferenceStore.KeyType.LAST_PHONE_NUMBER;
        form.storage.putString(key, form.input);

        if (form.listener != null) {
            form.listener.onAccepted();
        }
    }

    @Override
    public void onErrorResponse(HttpResponse response) {
        reject();
    }

    @Override
    public void onException(Exception ex) {
        reject();
    }

    private void reject() {
        form.valid = false;
        if (form.listener != null) {
            form.listener.onRejected();
        }
    }
}
