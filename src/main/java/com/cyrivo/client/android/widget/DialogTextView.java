package com.cyrivo.client.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The letter bubble of DLSideBar: a fixed-size, centred text on the bar's dialog background.
 */
public class DialogTextView extends AppCompatTextView {
    public DialogTextView(Context context, int width, int height, int textColor, float textSize, Drawable background) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setGravity(Gravity.CENTER);
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setBackground(background);
    }
}
