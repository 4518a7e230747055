/*
 * Keeps the dot indicator in step with the pager: on each page selection the previous dot goes
 * back to normal padding and the new one gets the selected padding.
 */
package com.valvozo.android.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valvozo.android.R;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    final InterstitialViewPagerIndicator indicator;

    IndicatorPageListener(InterstitialViewPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // selectedIndex is -1 until the first selection, when there is no previous dot to reset.
        // Pager positions pass through getWrappedPosition before they index the dot list.
        if (indicator.selectedIndex != -1) {
            int paddingSizeDefault = (int) indicator.getResources().getDimension(R.dimen.color_tv_indicator_circle_padding_normal);
            ImageView indicatorCircle = indicator.indicators.get(indicator.getWrappedPosition(indicator.selectedIndex));
            indicator.setCirclePadding(indicatorCircle, paddingSizeDefault);
        }
        indicator.selectedIndex = position;
        ImageView indicatorCircle = indicator.indicators.get(indicator.getWrappedPosition(indicator.selectedIndex));
        int paddingSize = (int) indicator.getResources().getDimension(R.dimen.color_tv_indicator_circle_padding_selected);
        indicator.setCirclePadding(indicatorCircle, paddingSize);
    }

    @Override public void onPageScrollStateChanged(int state) {}
}
