/*
 * Passes the contact form's accept and reject results to the subscription fragment, which then
 * animates to the thank-you view or makes the submit button clickable again.
 */
package ad.views;

class FragmentCallbacks implements ContactForm.FormListener {
    final SubscriptionFragment fragment;

    FragmentCallbacks(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccepted() {
        fragment.onSubscriptionSucceeded();
    }

    @Override
    public void onRejected() {
        fragment.onSubscriptionFailed();
    }
}
