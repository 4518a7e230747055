package ad.views;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvozo.android.R;
import com.valvozo.android.ui.ActionButtonView;
import com.valvozo.android.ui.CountdownTimerLayout;
import com.valvozo.android.ui.InterstitialViewPager;
import com.valvozo.android.ui.InterstitialViewPagerIndicator;
import com.valvozo.android.ui.ShadowRoundedImageView;

import java.util.List;
import java.util.Locale;

/**
 * Shows an interstitial ad: icon, texts, a pager of screenshots and a call-to-action button. The
 * button hands clicks to the clickListener set by the activity handler.
 */
public class InterstitialFragment extends BaseAdFragment {

    private ViewGroup contentLayout;
    private ActionButtonView actionButton;

    public static InterstitialFragment newInstance(AdResponse response) {
        InterstitialFragment fragment = new InterstitialFragment();
        fragment.bindAd(response);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_tv_fragment_interstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = (ViewGroup) view.findViewById(R.id.layoutInterstitialContent);
        actionButton = (ActionButtonView) view.findViewById(R.id.btnInterstitialAction);
        setTimerLayout((CountdownTimerLayout) view.findViewById(R.id.layoutInterstitialTimer));

        bindTexts(view);
        bindIcon((ShadowRoundedImageView) view.findViewById(R.id.ivInterstitialIcon));
        bindScreenshots((InterstitialViewPager) view.findViewById(R.id.vpInterstitialScreenshots),
                (InterstitialViewPagerIndicator) view.findViewById(R.id.layoutInterstitialIndicator));
        bindActionButton();

        showAd();
    }

    private void bindTexts(View view) {
        setTextOrHide((TextView) view.findViewById(R.id.tvInterstitialTitle), ad.getTitle());
        setTextOrHide((TextView) view.findViewById(R.id.tvInterstitialCategory), ad.getCategory());
        setTextOrHide((TextView) view.findViewById(R.id.tvInterstitialPrice), ad.getPrice());
        setTextOrHide((TextView) view.findViewById(R.id.tvInterstitialRating), formatRating(ad));
        setTextOrHide((TextView) view.findViewById(R.id.tvInterstitialDescription), ad.getDescription());
    }

    /**
     * A missing rating parses as NaN and is not shown. The review count is added only when
     * positive, so 4.5 with 1200 reviews gives "★ 4.5 (1200)".
     */
    private static String formatRating(AdResponse.Ad ad) {
        double rating = ad.getRating();
        if (Double.isNaN(rating) || rating <= 0) {
            return null;
        }
        String text = String.format(Locale.US, "\u2605 %.1f", rating);
        if (ad.getReviewCount() > 0) {
            text += String.format(Locale.US, " (%d)", ad.getReviewCount());
        }
        return text;
    }

    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * App ads carry their icon in backgroundUrl, as on the discovery center's app cards.
     */
    private void bindIcon(ShadowRoundedImageView icon) {
        if (TextUtils.isEmpty(ad.getBackgroundUrl())) {
            icon.setVisibility(View.GONE);
        } else {
            ImageLoader.create(getActivity()).load(ad.getBackgroundUrl(), icon);
        }
    }

    /**
     * The indicator needs a positive count before it is attached to the pager, so an ad without
     * screenshots hides both.
     */
    private void bindScreenshots(InterstitialViewPager pager, InterstitialViewPagerIndicator indicator) {
        List screenshots = ad.getScreenshots();
        if (screenshots == null || screenshots.isEmpty()) {
            pager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        }

        pager.setAdapter(new ScreenshotAdapter(screenshots));
        indicator.setItemsCount(screenshots.size());
        indicator.setViewPager(pager);
        // A single screenshot needs no indicator.
        if (screenshots.size() == 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * An ad without an action button still gets the default colours from an empty ActionButton.
     * The label comes from SdkUtils, so currency offers and the default text apply.
     */
    private void bindActionButton() {
        ActionButton action = ad.getActionButton() != null ? ad.getActionButton() : new ActionButton();
        actionButton.setActionButtonWithoutMoving(action);
        actionButton.setText(SdkUtils.getCtaLabel(ad));
        actionButton.setOnClickListener(clickListener);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        // A listener set after the view exists goes straight to the button.
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The skip countdown starts as soon as it is handed over. Countdown ignores the call when it
     * is already running, as after a click-through video.
     */
    @Override
    public void setCountdown(Countdown countdown) {
        super.setCountdown(countdown);
        if (countdown != null) {
            countdown.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCountdown();
    }

    /**
     * Shows the button again, for example after the subscription form over the ad was removed,
     * lets focus back into the ad and gives the button focus for the remote.
     */
    @Override
    public void showAd() {
        if (contentLayout != null) {
            contentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.requestFocus();
        }
    }

    /**
     * Stops the auto-close and hides the button. The ad stays visible under the translucent form
     * or companion ad opened over it, but neither the timer closes it nor can focus move into it.
     */
    @Override
    public void finishAd() {
        stopCountdown();
        if (contentLayout != null) {
            actionButton.setVisibility(View.INVISIBLE);
            contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * One image page per screenshot URL. Each page is tagged with its position, which
     * InterstitialViewPager.getAdjacentViews reads.
     */
    static class ScreenshotAdapter extends PagerAdapter {

        private final List screenshots;

        ScreenshotAdapter(List screenshots) {
            this.screenshots = screenshots;
        }

        @Override
        public int getCount() {
            return screenshots.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setTag(position);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            String url = (String) screenshots.get(position);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.create(container.getContext()).load(url, page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
