/*
 * Shows a discovery center made of a horizontal ad grid, an optional featured ad and a close
 * button for the stored placement ad. populateAds runs during setup when the adapter is full, and
 * otherwise when its load listener is marked done. It keeps grid focus off until the featured
 * image loads or fails, or until the progress overlay is dismissed. A clicked ad is opened or gets
 * a subscription form; focus stays off while the form is up, and a back key schedules
 * FocusRunnable to restore focus to the clicked view.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvozo.android.R;
import com.valvozo.android.SdkComponent;
import com.valvozo.android.SdkCore;

import ad.views.AdGridAdapter;
import ad.views.AdResponse;
import ad.views.FragmentHelper;
import ad.views.Logger;
import ad.views.SubscriptionFragment;

public class DiscoveryCenterHandler extends AdActivityHandler {

    /**
     * Recycler view showing the ad grid.
     */
    RecyclerView recyclerView;

    /**
     * Ad adapter managing the grid.
     */
    AdGridAdapter adapter;

    /**
     * Layout manager of the grid.
     */
    private FixedFocusGridLayoutManager layoutManager;

    /**
     * Layout used for displaying featured ads.
     */
    FeaturedAdLayout featuredAdLayout;

    /**
     * Close button.
     */
    ImageView closeButton;

    /**
     * Grid ad.
     */
    private AdResponse ad;

    /**
     * Subscription fragment.
     */
    private SubscriptionFragment subscriptionFragment;

    /**
     * View that was clicked to open the subscription.
     */
    View selectedView;


    public static DiscoveryCenterHandler newInstance(String placementId) {
        DiscoveryCenterHandler handler = new DiscoveryCenterHandler();
        handler.setPlacementId(placementId);
        return handler;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        activity.setContentView(R.layout.color_tv_layout_native_grid);

        // getAd needs the storage set by super.attach, so the base call must come first.
        ad = getAd();

        // With no ad the activity is finished and setup stops here, leaving every view field null.
        if (ad == null) {
            Logger.logError("Discovery Center ad was not available");
            activity.finish();
            return;
        }

        recyclerView = (RecyclerView) activity.findViewById(R.id.rvGrid);
        recyclerView.removeAllViews();

        closeButton = (ImageView) activity.findViewById(R.id.ivClose);
        featuredAdLayout = (FeaturedAdLayout) activity.findViewById(R.id.layoutFeaturedAd);

        FragmentHelper.showOpaqueOverlay(activity);
        // setupGrid must run before setupClose, which hands the close button to the layout manager
        // created here.
        setupGrid(activity);
        setupClose(activity);
    }

    private void setupGrid(Activity activity) {
        // The layout manager gets 2 and horizontal orientation here; it later receives the
        // featured layout and close button as its left and right views.
        layoutManager = new FixedFocusGridLayoutManager(activity, 2);
        layoutManager.setOrientation(FixedFocusGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        AdGridAdapter.ItemClickListener adListener = createAdapterListener();
        AdGridAdapter.ItemState loadListener = createLoadListener();

        adapter = new AdGridAdapter(ad, adListener, loadListener);
        recyclerView.setAdapter(adapter);

        // A full adapter can show its ads now; otherwise populateAds waits for
        // DiscoveryCenterLoadListener.markDone.
        if (adapter.isFull()) {
            populateAds();
        }
    }

    private AdGridAdapter.ItemClickListener createAdapterListener() {
        return new DiscoveryCenterAdapterListener(this);
    }

    private AdGridAdapter.ItemState createLoadListener() {
        return new DiscoveryCenterLoadListener(this);
    }

    void onAdClick(View selectedView, AdResponse.Ad ad) {
        ActionType actionType = ad.getAdFormat();

        // APPSTORE and CONTENT ads are opened through the ad manager; every other format,
        // including a null one, shows the subscription form for the clicked view.
        if (actionType == ActionType.APPSTORE || actionType == ActionType.CONTENT) {
            openAd(ad);
        } else {
            showSubscription(selectedView, ad);
        }
    }

    private void openAd(AdResponse.Ad ad) {
        SdkComponent.SdkComponentProvider.current().adManager().handleClick(activity, ad);
    }

    private void showSubscription(View view, AdResponse.Ad ad) {
        // Focus is switched off before the form is added, so the grid, featured ad and close
        // button cannot take it while the form is up.
        disableFocus();

        selectedView = view;
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        subscriptionFragment = SubscriptionFragment.newInstance(ad);

        ft.addToBackStack(null);
        ft.add(R.id.layoutSubscriptionFragment, subscriptionFragment);
        ft.commit();
    }

    private void disableFocus() {
        // setFocusEnabled(false) leaves the close button alone, so the next lines switch it and
        // the featured layout off; FocusRunnable turns both back on.
        setFocusEnabled(false);

        // The featured ad and the close button stop taking focus
        featuredAdLayout.setFocusable(false);
        closeButton.setFocusable(false);
    }

    final void populateAds() {
        // Takes the featured ad from the records and disables the grid focus
        AdResponse featured = ad.getFeaturedAd();
        // A featured ad counts only when the response and its ad list are non-null and the list
        // has at least one entry; only the first entry is shown.
        boolean hasFeaturedAd = (featured != null
                && featured.getAds() != null
                && featured.getAds().size() > 0);

        // Grid focus stays off in both branches; DiscoveryCenterImageCallback turns it on once the
        // featured image loads or fails, and DiscoveryCenterDismissListener does so when there is
        // no featured ad.
        setFocusEnabled(false);

        if (hasFeaturedAd) {
            AdResponse.Ad featuredAd = featured.getAds().get(0);
            showFeaturedAd(featuredAd);

            SdkComponent.SdkComponentProvider.current().adManager().registerImpression(featuredAd);
        } else {
            // No featured ad to show
            featuredAdLayout.setVisibility(View.INVISIBLE);
            // Nothing else re-enables focus in this branch, so the overlay's dismiss listener does
            // it.
            dismissProgress();
        }
    }

    private void dismissProgress() {
        FragmentHelper.dismissWithListener(activity, new DiscoveryCenterDismissListener(this));
    }

    /**
     * Enabling also makes the close button focusable and clickable; disabling only blocks the grid
     * and its children and leaves the close button as it was.
     */
    void setFocusEnabled(boolean enabled) {
        recyclerView.setFocusable(enabled);

        if (enabled) {
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            closeButton.setFocusable(true);
            closeButton.setClickable(true);
        } else {
            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    private void showFeaturedAd(AdResponse.Ad ad) {
        // Puts the details in the view.
        featuredAdLayout.bind(ad, new DiscoveryCenterImageCallback(this));
        bindFeaturedAd(ad);
    }

    /**
     * Called once the featured image has loaded: it turns grid focus back on, registers the
     * featured layout as the layout manager's left view and moves focus onto it.
     */
    public void requestFocusOnGrid() {
        setFocusEnabled(true);
        layoutManager.setLeftView(featuredAdLayout);
        featuredAdLayout.requestFocus();
    }

    // Setups the featured ad elements
    private void bindFeaturedAd(AdResponse.Ad ad) {
        // Focus animation
        featuredAdLayout.setOnFocusChangeListener(new FeaturedFocusListener(this));

        // Click and listener
        featuredAdLayout.setOnClickListener(createAdClickListener(ad));
    }

    private View.OnClickListener createAdClickListener(AdResponse.Ad ad) {
        return new FeaturedClickListener(this, ad);
    }

    private void setupClose(Activity activity) {
        layoutManager.setRightView(closeButton);
        closeButton.setOnFocusChangeListener(new CloseFocusListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this, activity));
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // Currency is polled on every stop, in addition to the poll in detach.
        SdkCore.pollCurrencyIfDue();
    }

    @Override
    public void detach(Activity activity) {
        // The views are dropped only after the base detach, which still needs placementId and the
        // activity's intent.
        super.detach(activity);

        recyclerView = null;
        adapter = null;
        layoutManager = null;
        featuredAdLayout = null;
        closeButton = null;
    }

    @Override
    public boolean onKey(Activity activity, KeyEvent event) {
        // This reacts to a back event of any action, but only while a form reference is held;
        // because dismissSubscription clears it, the next back event does nothing here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && subscriptionFragment != null) {
            dismissSubscription();
        }
        // The base returns false, so this method never reports the key as consumed.
        return super.onKey(activity, event);
    }

    private void dismissSubscription() {
        // Clearing the fragment and restoring the focus of the clicked view
        subscriptionFragment = null;
        scheduleFocus();
    }

    private void scheduleFocus() {
        // Focus is restored after a short delay
        new Handler().postDelayed(new FocusRunnable(this), 150L);
    }
}
