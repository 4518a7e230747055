/*
 * A horizontal, clickable button inflated from a layout with a label and an icon, drawn at 95%
 * scale with a focus listener attached. Optional XML attributes set text size, colour, padding and
 * style. bind copies an ActionButton's colours and text and picks a mail, SMS or phone icon, and
 * place also moves the view to the action's coordinates. The isZoomed flag selects between the
 * larger and smaller icon sizes and margins.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvozo.android.R;

import ad.views.ActionButton;

public class ActionButtonView extends LinearLayout {

  private ImageView icon;
  private TextView text;
  /**
   * The bound action. hasActionButton only reports whether it is set, and clearActionButton drops
   * it without changing what is displayed.
   */
  private ActionButton action;

  public ActionButtonView(Context context) {
    super(context);
    init(context, null);
  }

  public ActionButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public ActionButtonView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.color_tv_action_button, this, true);
    setOrientation(LinearLayout.HORIZONTAL);
    setClickable(true);
    setGravity(Gravity.CENTER);
    text = (TextView) findViewById(R.id.tvActionText);
    icon = (ImageView) findViewById(R.id.ivActionIcon);
    // Starts at 95% of its size in both axes.
    setScaleX(0.95f);
    setScaleY(0.95f);
    setOnFocusChangeListener(new FocusScaleListener(this));
    applyAttributes(context, attrs);
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray styledAttrs = context.obtainStyledAttributes(attrs, new int[] {
          android.R.attr.textSize,
          android.R.attr.textColor,
          android.R.attr.padding
      });
      // -1 stands for an absent attribute, and only a positive size is applied, in raw pixels.
      int textSize = styledAttrs.getDimensionPixelSize(0, -1);
      if (textSize > 0) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }
      // opaque ARGB colors are negative ints, so test for presence instead of sign
      if (styledAttrs.hasValue(1)) {
        int textColor = styledAttrs.getColor(1, -1);
        text.setTextColor(textColor);
      }
      // Without a padding attribute the view gets 45 px of left and right padding and none at the
      // top or bottom. A given padding is already applied by the base constructor.
      int padding = styledAttrs.getDimensionPixelSize(2, -1);
      if (padding < 0) {
        setPadding(45, 0, 45, 0);
      }
      // Recycled before textStyle is read, because textStyle comes from the raw AttributeSet
      // rather than the TypedArray.
      styledAttrs.recycle();
      // -1 marks an absent style. A value such as 1 (bold) is passed to Typeface.defaultFromStyle.
      int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
          "textStyle", -1);
      if (textStyle >= 0) {
        text.setTypeface(Typeface.defaultFromStyle(textStyle));
      }
    }
  }

  public void setActionButton(ActionButton action) {
    place(action, true);
  }

  /**
   * bind runs before the move, and X and Y are set from the action's own coordinates.
   */
  public void place(ActionButton action, boolean isZoomed) {
    bind(action, isZoomed);
    setX(action.getXPosition());
    setY(action.getYPosition());
  }

  /**
   * Always uses the zoomed icon sizes and leaves the position unchanged.
   */
  public void setActionButtonWithoutMoving(ActionButton action) {
    bind(action, true);
  }

  public void bind(ActionButton action, boolean isZoomed) {
    this.action = action;
    // MULTIPLY tints the layout's background drawable with the action's colour.
    getBackground().setColorFilter(action.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);
    text.setText(action.getText());
    // Replaces any colour that came from the textColor attribute.
    text.setTextColor(action.getTextColor());
    setIcon(action, isZoomed);
  }

  public void setIcon(ActionButton action, boolean isZoomed) {
    // When not zoomed, the icon is first set to 44 wide and 22 high. Mail and SMS then raise
    // the height to 26; phone keeps 22.
    if (!isZoomed) {
      icon.getLayoutParams().height = 22;
      icon.getLayoutParams().width = 44;
    }
    if (action.isClickToEmail()) {
      setMailIcon(isZoomed);
    } else if (action.isClickToSms()) {
      setSmsIcon(isZoomed);
    } else if (action.isClickToCall()) {
      setPhoneIcon(isZoomed);
    } else {
      // Other action types leave the icon's drawable, tint and visibility untouched, although the
      // non-zoomed size above has already been applied.
      return;
    }
    // The icon is tinted with the text colour so that it matches the label.
    icon.getDrawable().setColorFilter(action.getTextColor(), PorterDuff.Mode.MULTIPLY);
    icon.setVisibility(View.VISIBLE);
  }

  private void setMailIcon(boolean isZoomed) {
    setIconSize(isZoomed);
    icon.setImageResource(R.drawable.color_tv_icon_mail);
  }

  /**
   * Zoomed: height 30 and top margin 3, plus 5 px added to the current right padding on each call,
   * with a 13 px text left margin. Not zoomed: height 26, top margin 2 and an 11 px text left
   * margin.
   */
  private void setIconSize(boolean isZoomed) {
    if (isZoomed) {
      icon.getLayoutParams().height = 30;
      ((LinearLayout.LayoutParams) icon.getLayoutParams()).setMargins(0, 3, 0, 0);
      setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 5, getPaddingBottom());
      ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(13, 0, 10, 0);
    } else {
      icon.getLayoutParams().height = 26;
      ((LinearLayout.LayoutParams) icon.getLayoutParams()).setMargins(0, 2, 0, 0);
      ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(11, 0, 10, 0);
    }
  }

  /**
   * setIconSize is not called here, so the phone icon keeps the 22 px height from setIcon when not
   * zoomed, or the layout's height when zoomed. Its text left margin is 6 px.
   */
  private void setPhoneIcon(boolean isZoomed) {
    icon.setImageResource(R.drawable.color_tv_icon_phone);
    ((LinearLayout.LayoutParams) text.getLayoutParams()).setMargins(6, 0, 10, 0);
  }

  private void setSmsIcon(boolean isZoomed) {
    setIconSize(isZoomed);
    icon.setImageResource(R.drawable.color_tv_icon_sms);
  }

  /**
   * Replaces the label set by bind. FeaturedAdLayout calls this after place to show its CTA label.
   */
  public void setText(CharSequence text) {
    this.text.setText(text);
  }

  public void clearActionButton() {
    this.action = null;
  }

  public boolean hasActionButton() {
    return this.action != null;
  }
}
