package com.cyrivo.client.android.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window type PopupHelper builds its sheets with.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
