/*
 * Shows a centred popup with a remote image loaded by Glide and a cancel control, and dims the
 * activity window to half alpha until the popup is dismissed. Tapping the image opens WebActivity
 * on groupUrl. When groupUrl is empty, a logged-in user gets the group-buy address from UrlConfig
 * instead, while a logged-out user gets the login dialog and the popup stays open. Each show call
 * builds a fresh window and keeps no reference to it afterwards.
 */
package com.cyrivo.client.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.client.android.view.WebActivity;

public class GroupImagePopup {
    /**
     * Sets the alpha of the whole activity window, which dims everything behind the popup.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void show(final Activity activity, View anchorView, String imageUrl, String groupUrl, AppSession settings) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.home_group_pop, null);

        final CompatPopupWindow popupWindow = new CompatPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Declares that the popup takes no soft-keyboard input.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, so the dim applied before
                // showing is undone.
                setWindowAlpha(activity, 1f);
            }
        });

        ImageView imageButton = contentView.findViewById(R.id.home_group_img);

        Glide.with(activity).load(imageUrl).into(imageButton);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goableWeb = null;
                // An empty groupUrl falls back to the group-buy page, which this code opens only
                // for a logged-in user.
                if (FormatUtils.isEmpty(groupUrl)) {
                    if (settings.isLoggedIn()) {
                        goableWeb = new Intent(activity, WebActivity.class);
                        // Both branches send the same extras: source "1" and the target URL under
                        // the url extra key.
                        goableWeb.putExtra("source", "1");
                        goableWeb.putExtra("com.cyrivo.client.android.extra.url", UrlConfig.getGroupBuyUrl());
                    } else {
                        DialogHelper.showLoginDialog(activity);
                        // Returns before dismissing, so the popup stays behind the login dialog.
                        return;
                    }
                } else {
                    goableWeb = new Intent(activity, WebActivity.class);
                    goableWeb.putExtra("source", "1");
                    goableWeb.putExtra("com.cyrivo.client.android.extra.url", groupUrl);
                }

                activity.startActivity(goableWeb);

                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.home_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Dims the window just before showing; the dismiss listener resets it.
        setWindowAlpha(activity, 0.5f);

        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
