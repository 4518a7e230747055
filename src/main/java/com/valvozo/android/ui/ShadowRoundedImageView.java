/*
 * ImageView that clips its content to a rounded outline; the oval layout attribute chooses between
 * an oval and rounded corners, as drawn by RoundedOutlineProvider. Each drawable set through
 * setImageDrawable installs the provider again and turns clipping on.
 */
package com.valvozo.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvozo.android.R;

public class ShadowRoundedImageView extends ImageView {

    boolean oval;

    public ShadowRoundedImageView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ShadowRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ShadowRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Only the oval attribute is read, defaulting to false; the array is recycled in
            // finally even if reading throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRoundedImageView, defStyle,
                    0);
            try {
                oval = typedArray.getBoolean(R.styleable.ShadowRoundedImageView_oval, false);
            } finally {
                typedArray.recycle();
            }
        } else {
            oval = false;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The provider reads oval each time the outline is computed, not at the moment this line
        // runs.
        setOutlineProvider(new RoundedOutlineProvider(this));
        setClipToOutline(true);
    }
}
