/*
 * Renders one featured ad by inflating one of two layouts into itself according to the ad's action
 * type, then loading the background image with a FeaturedAdTransition built from this layout and
 * the ad. App-store and contact ads use the image-and-button layout, and content ads use the
 * recommendation layout with category and title. setAppFeaturedAdComponents and
 * setContentFeaturedAdComponents fill in the remaining views, and each one only works after its
 * matching layout has been inflated.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvozo.android.R;

import ad.views.ActionButton;
import ad.views.AdResponse;
import ad.views.FragmentHelper;
import ad.views.ImageLoader;
import ad.views.Logger;
import ad.views.SdkUtils;

public class FeaturedAdLayout extends RelativeLayout {

  private ImageView placeholderImage;
  private ImageView featuredImage;
  private ImageView actionIcon;
  private TextView actionText;
  private TextView categoryText;
  private TextView titleText;
  private ActionButtonView actionButton;
  /**
   * Stored by bind with package access. The image loads in this class pass a FeaturedAdTransition
   * instead of this callback.
   */
  ImageLoader.Callback callback;

  public FeaturedAdLayout(Context context) {
    super(context);
  }

  public FeaturedAdLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FeaturedAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FeaturedAdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void bind(AdResponse.Ad ad, ImageLoader.Callback callback) {
    this.callback = callback;
    ActionType actionType = ad.getAdFormat();
    // App-store and contact actions share the default layout, and content ads use the
    // recommendation layout. Any other type is not rendered; the progress is dismissed right away.
    if (isAppStore(actionType) || isContactAction(actionType)) {
      setDefaultFeaturedAd(ad);
    } else if (isContent(actionType)) {
      setRecommendationFeaturedAd(ad);
    } else {
      Logger.logWarning("Received FeaturedAd with unsupported type");
      dismissProgress();
    }
  }

  final boolean isAppStore(ActionType actionType) {
    return (actionType == ActionType.APPSTORE);
  }

  final boolean isContactAction(ActionType actionType) {
    return (actionType == ActionType.CALL || actionType == ActionType.EMAIL || actionType == ActionType.SMS);
  }

  final boolean isContent(ActionType actionType) {
    return (actionType == ActionType.CONTENT);
  }

  private void setDefaultFeaturedAd(AdResponse.Ad ad) {
    // Inflated into this view, and the lookups that follow depend on it, so these fields are only
    // set on this path.
    LayoutInflater.from(getContext()).inflate(R.layout.color_tv_layout_featured_ad, this, true);
    featuredImage = (ImageView) findViewById(R.id.ivFeaturedAd);
    actionButton = (ActionButtonView) findViewById(R.id.btnAction);
    actionIcon = (ImageView) findViewById(R.id.ivActionIcon);
    actionText = (TextView) findViewById(R.id.tvActionText);
    ImageLoader.create(getContext()).load(ad.getBackgroundUrl(), featuredImage, createImageCallback(this, ad));
  }

  public void setRecommendationFeaturedAd(AdResponse.Ad ad) {
    LayoutInflater.from(getContext()).inflate(R.layout.color_tv_layout_recommendation_content, this, true);
    placeholderImage = (ImageView) findViewById(R.id.ivPlaceholder);
    categoryText = (TextView) findViewById(R.id.tvCategory);
    titleText = (TextView) findViewById(R.id.tvTitle);
    // MATRIX draws the image at its own size from the top-left corner unless a matrix is applied
    // to it.
    placeholderImage.setScaleType(ImageView.ScaleType.MATRIX);
    ImageLoader.create(getContext()).load(ad.getBackgroundUrl(), placeholderImage, createImageCallback(this, ad));
  }

  private ImageLoader.Callback createImageCallback(
      FeaturedAdLayout featuredAdLayout, AdResponse.Ad ad) {
    // Both arguments end up as this layout, since the only caller passes this.
    return new FeaturedAdTransition(this, ad, featuredAdLayout);
  }

  /**
   * The context must be an Activity; any other context throws ClassCastException on the cast.
   */
  final void dismissProgress() {
    Activity activity = (Activity) getContext();
    FragmentHelper.dismissWithListener(activity, new ProgressDismissAdapter(this));
  }

  /**
   * Needs the default layout, since actionButton is null otherwise. place with isZoomed false uses
   * the small icon sizes and moves the button to the action's coordinates, and setText then
   * replaces the label from bind with the CTA label.
   */
  final void setAppFeaturedAdComponents(AdResponse.Ad ad) {
    ActionButton action = ad.getActionButton();
    actionButton.place(action, false);
    String ctaText = SdkUtils.getCtaLabel(ad);
    actionButton.setText(ctaText);
    actionButton.setVisibility(VISIBLE);
  }

  /**
   * Needs the recommendation layout, since the text fields are null otherwise.
   */
  final void setContentFeaturedAdComponents(AdResponse.Ad ad) {
    categoryText.setText(ad.getCategory());
    titleText.setText(ad.getTitle());
  }
}
