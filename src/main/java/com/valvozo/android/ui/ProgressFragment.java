/*
 * Shows a full-screen loading spinner on a background that is a shadow color or solid black,
 * chosen by the flag given to newInstance. When the fragment detaches, it tells its
 * DismissListener.
 */
package com.valvozo.android.ui;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valvozo.android.R;

public class ProgressFragment extends Fragment {

    public interface DismissListener {
        public void onDismiss();
    }

    private DismissListener dismissListener;

    /**
     * The flag goes into the arguments bundle so it survives the system re-creating the fragment;
     * the listener is a plain field and is not kept.
     */
    public static ProgressFragment newInstance(boolean transparent) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        args.putBoolean("TRANSPARENT", transparent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_tv_layout_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup layout = (ViewGroup) view.findViewById(R.id.layoutLoader);

        int color = R.color.color_tv_black;

        // A missing flag counts as transparent and gives the shadow background.
        boolean transparent = getArguments().getBoolean("TRANSPARENT", true);
        if (transparent) {
            color = R.color.color_tv_shadow_layer;
        }

        layout.setBackgroundColor(getResources().getColor(color));

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbLoader);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // SRC_IN repaints the spinner's drawn pixels in the chosen color and keeps their shape.
        progressDrawable.setColorFilter(getResources().getColor(R.color.color_tv_google_play), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
