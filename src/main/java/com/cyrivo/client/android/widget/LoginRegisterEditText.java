/*
 * Adds a tap-to-clear icon at the right edge of an edit text. The icon shows while the field holds
 * text and hides when the field is empty or loses focus. This object acts as its own focus
 * listener and text watcher to switch the icon on and off.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyrivo.client.android.R;

public class LoginRegisterEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Shared by all instances and read only when an instance is built, so it must be set before
     * inflation to enlarge the icon bounds.
     */
    public static int iconPadding;
    private Drawable clearIcon;

    public LoginRegisterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    private void initClearIcon() {
        this.clearIcon = getCompoundDrawables()[2];
        if (this.clearIcon == null) {
            this.clearIcon = getResources().getDrawable(R.drawable.delete);
        }
        this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth() + iconPadding,
                this.clearIcon.getIntrinsicHeight() + iconPadding);
        setClearIconVisible(false);
        // A View holds a single focus listener, so setting another from outside replaces this one
        // and focus loss no longer hides the icon.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean z = true;
        // Only a release (action 1, ACTION_UP) counts, and only while the icon is shown. With
        // width 400, right padding 20 and icon width 40, the touch must land strictly between x
        // 340 and 380. Clearing the text fires onTextChanged, which hides the icon.
        if (getCompoundDrawables()[2] != null && event.getAction() == 1) {
            if (!(event.getX() > ((float) ((getWidth() - getPaddingRight()) - this.clearIcon.getIntrinsicWidth()))) ||
                    !(event.getX() < ((float) (getWidth() - getPaddingRight())))) {
                z = false;
            }
            if (z) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        boolean z = true;
        if (!hasFocus || getText().length() <= 0) {
            z = false;
        }
        setClearIconVisible(z);
    }

    protected void setClearIconVisible(boolean show) {
        Drawable rightIcon = show ? this.clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon for any non-empty text, whether or not the field has focus.
        setClearIconVisible(s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
