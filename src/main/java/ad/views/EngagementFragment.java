package ad.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvozo.android.R;
import com.valvozo.android.ui.ActionButtonView;
import com.valvozo.android.ui.CountdownTimerLayout;

/**
 * Shows an engagement ad: a full-screen background image with the ad's action button placed at
 * its coordinates. The button hands clicks to the clickListener set by the activity handler.
 */
public class EngagementFragment extends BaseAdFragment {

    private ActionButtonView actionButton;

    public static EngagementFragment newInstance(AdResponse response) {
        EngagementFragment fragment = new EngagementFragment();
        fragment.bindAd(response);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.color_tv_fragment_engagement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionButton = (ActionButtonView) view.findViewById(R.id.btnEngagementAction);
        setTimerLayout((CountdownTimerLayout) view.findViewById(R.id.layoutEngagementTimer));

        ImageView background = (ImageView) view.findViewById(R.id.ivEngagementBackground);
        if (!TextUtils.isEmpty(ad.getBackgroundUrl())) {
            ImageLoader.create(getActivity()).load(ad.getBackgroundUrl(), background);
        }

        bindActionButton();

        showAd();
    }

    /**
     * setActionButton also moves the button to the action's x and y. Without an action there is
     * nothing to bind, and the button stays hidden.
     */
    private void bindActionButton() {
        ActionButton action = ad.getActionButton();
        if (action != null) {
            actionButton.setActionButton(action);
            actionButton.setOnClickListener(clickListener);
        } else {
            actionButton.setVisibility(View.GONE);
        }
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
     * and gives it focus for the remote. An ad without an action keeps its button hidden.
     */
    @Override
    public void showAd() {
        if (actionButton != null && ad.getActionButton() != null) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.requestFocus();
        }
    }

    /**
     * Stops the auto-close and hides the button. The background stays visible under the
     * translucent form opened over it, but neither the timer closes it nor can focus reach the
     * button.
     */
    @Override
    public void finishAd() {
        stopCountdown();
        if (actionButton != null) {
            actionButton.setVisibility(View.INVISIBLE);
        }
    }
}
