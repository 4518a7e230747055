package ad.views;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final VideoAdPresenter presenter;

    ClickListener(VideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing; setListener can replace it.
        if (presenter.listener != null) {
            presenter.listener.onVideoDismissed();
        }
    }
}
