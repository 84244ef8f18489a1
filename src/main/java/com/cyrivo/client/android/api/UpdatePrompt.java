/*
 * Shows an update prompt whose confirm button opens an app store page through
 * AndroidUtils.openAppStore instead of downloading anything. A forced prompt turns the cancel
 * button into an exit button that broadcasts "exitApp", keeps the dialog open after clicks and
 * swallows the search key; a non-forced prompt dismisses on either click.
 */
package com.cyrivo.client.android.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.CustomDialog;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.FormatUtils;

public class UpdatePrompt {

    public static void show(Context context, String message, boolean forced) {
        CustomDialog.Button2 button1 = new CustomDialog.Button2(context).setTextRes(R.string.auto_upgrade_cancel)
                .setTextColor(ContextCompat.getColor(context, R.color.otc_blue)).setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The broadcast goes out only for a forced prompt; a non-forced cancel
                        // does nothing beyond the dismissal the dialog performs itself.
                        if (forced) {
                            Intent intent = new Intent();
                            intent.setAction("exitApp");
                            context.sendBroadcast(intent);
                        }
                    }
                });

        CustomDialog.Button2 button2 = new CustomDialog.Button2(context).setTextRes(R.string.auto_upgrade_ok)
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtils.openAppStore(context, "com.android.vending");
                    }
                });

        CustomDialog.Button2[] buttons = {button1, button2};

        if (forced) {
            button1.setTextRes(R.string.dialog_button_exit).setTextColor(ContextCompat.getColor(context, R.color.otc_blue));
        }

        // An empty message falls back to the default upgrade description, and
        // setDismissOnClick(!forced) keeps a forced prompt on screen even after exit is tapped.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setButtons(buttons)
                .setContent(FormatUtils.isEmpty(message) ? context.getString(R.string.force_upgrade_description) : message)
                .setTitleRes(R.string.auto_upgrade_title)
                .setDismissOnClick(!forced)
                .create();
        dialog.setCancelable(false);

        if (forced) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        dialog.show();
    }
}
