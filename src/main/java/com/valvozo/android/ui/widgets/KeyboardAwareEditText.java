package com.valvozo.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

/**
 * EditText that hands focus to the form's submit button when the soft keyboard is closed, by back
 * or by the keyboard's done action, so a remote control can submit at once.
 */
public class KeyboardAwareEditText extends EditText {

    private Button findOutMoreButton;

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The button that receives focus when the keyboard closes. Until it is set, nothing moves.
     */
    public void setFindOutMoreButton(Button findOutMoreButton) {
        this.findOutMoreButton = findOutMoreButton;
    }

    /**
     * Back reaches this view before the keyboard sees it. The key is not consumed, so the keyboard
     * still closes (or, with no keyboard up, the activity still gets back).
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            focusFindOutMoreButton();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * The default handling of done hides the keyboard first; focus then moves on.
     */
    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            focusFindOutMoreButton();
        }
    }

    private void focusFindOutMoreButton() {
        if (findOutMoreButton != null) {
            findOutMoreButton.requestFocus();
        }
    }
}
