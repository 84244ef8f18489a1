/*
 * An edit text that keeps the caret pinned to the end of its text and ignores rapid repeated taps.
 */
package com.cyrivo.client.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {
    private long lastTouchTime = 0;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Any selection change, including a tap inside the text, is moved to the end, so input
        // always appends.
        this.setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            long time = currentTime - this.lastTouchTime;
            // The time is stored even for swallowed touches. Taps spaced 300 ms apart are
            // therefore all swallowed after the first, since each gap is under 500 ms.
            this.lastTouchTime = currentTime;
            // Swallow a touch-down that follows the previous one within 500 ms
            if (time < 500) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
