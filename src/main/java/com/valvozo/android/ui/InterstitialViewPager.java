/*
 * ViewPager whose page-change animation length can be scaled and which ignores held-down left and
 * right keys. Construction swaps the pager's private scroller for a DurationScroller through
 * reflection. setScrollDurationFactor then multiplies every scroll duration, and does nothing if
 * the swap failed. getAdjacentViews finds the children showing the pages just before and after the
 * current one by their Integer position tags.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.valvozo.android.ColorTvSdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InterstitialViewPager extends ViewPager {

    /**
     * Scroller used to control ViewPager animation duration.
     */
    private DurationScroller scroller = null;

    public InterstitialViewPager(Context context) {
        super(context);
        initScroller();
    }

    public InterstitialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // sInterpolator is static, so it is read with a null receiver and reused, which keeps
            // the pager's own easing.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            if (ColorTvSdk.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only repeats (repeat count above zero) of left and right are swallowed, so a single
        // press still reaches the ViewPager while holding the key does not keep paging.
        if (event.getRepeatCount() > 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Repeated left and right presses are consumed.
                    handled = true;
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setDurationFactor(scrollFactor);
        }
    }

    public Map getAdjacentViews() {
        Map adjacentViews = new HashMap();
        int currentItem = getCurrentItem();

        for (int i = 0; i < getChildCount(); i++) {
            View nextChild = getChildAt(i);
            // Every child must carry its adapter position as an Integer tag; a null tag fails on
            // unboxing.
            int adapterItem = (Integer) nextChild.getTag();
            // Example: with current item 3, a child tagged 2 gives delta 1 and is stored under key
            // 0 (previous), and a child tagged 4 gives -1 and is stored under key 1 (next); other
            // children are skipped.
            int itemDelta = currentItem - adapterItem;

            if (itemDelta == 1) {
                adjacentViews.put(0, nextChild);
            }

            if (itemDelta == -1) {
                adjacentViews.put(1, nextChild);
            }
        }
        return adjacentViews;
    }

    static class DurationScroller extends Scroller {

        private double durationFactor = 1d;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDurationFactor(double scrollFactor) {
            durationFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a 250 ms scroll with factor 2.0 runs for 500 ms; the product is truncated
            // to int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
