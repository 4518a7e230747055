/*
 * Row of indicator circles, one per page item, that marks the current ViewPager page by giving its
 * circle a different padding. setItemsCount must run before setViewPager, because positions are
 * wrapped modulo the item count and the circle list is indexed by the result. Page changes after
 * that are handled by IndicatorPageListener.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvozo.android.R;

import java.util.ArrayList;
import java.util.List;

public class InterstitialViewPagerIndicator extends LinearLayout {

    List<ImageView> indicators = new ArrayList<>();
    /**
     * Stays -1 until setViewPager stores the pager's raw, unwrapped current item.
     */
    int selectedIndex = -1;
    private int itemsCount;

    public InterstitialViewPagerIndicator(Context context) {
        super(context);
    }

    public InterstitialViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemsCount(int itemsCount) {
        // Old circles are dropped first, so repeated calls rebuild the row instead of adding to
        // it; a count of 0 leaves the row empty.
        removeAllViews();
        indicators.clear();

        this.itemsCount = itemsCount;

        int indicatorSize = (int) getResources().getDimension(R.dimen.color_tv_indicator_size);
        int indicatorPadding = (int) getResources()
                .getDimension(R.dimen.color_tv_indicator_circle_padding_normal);

        for (int index = 0; index < itemsCount; index++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(indicatorSize, indicatorSize));
            imageView.setImageResource(R.drawable.color_tv_indicator_circle);

            imageView.setPadding(indicatorPadding, indicatorPadding, indicatorPadding,
                    indicatorPadding);

            indicators.add(imageView);
            addView(imageView);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new IndicatorPageListener(this));

        selectedIndex = viewPager.getCurrentItem();
        int wrappedIndex = getWrappedPosition(viewPager.getCurrentItem());
        ImageView selected = indicators.get(wrappedIndex);

        setCirclePadding(selected, (int) getResources()
                .getDimension(R.dimen.color_tv_indicator_circle_padding_selected));
    }

    final int getWrappedPosition(int position) {
        // Example: with 5 items, position 7 gives 2. A count of 0 throws ArithmeticException.
        return position % itemsCount;
    }

    final void setCirclePadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }
}
