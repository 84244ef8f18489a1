/*
 * Shows a centred popup about the user's KYC state and dims the activity while it is open. The
 * state code picks the message. "N" and "F" let the button open KYCInfoActivity and report 1,
 * while "S" shows a confirmation whose OK button only closes the popup. The window is dimmed to
 * 0.5 just before showing, and the dismiss listener sets it back to 1.0, so every way of closing
 * undoes the dimming.
 */
package com.cyrivo.client.android.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;

/**
 * OTC大厅KYC确认或跳转popup
 *
 */
public class KycDialog {

    public interface ResultCallback<T> {
        void callBack(T t);
    }

    /**
     * If state is null or empty, the method returns before dimming or showing, so nothing appears.
     * A code other than N, S or F keeps the layout's default text and acts like N.
     */
    public static void show(final SwftBaseActivity activity, View parent, String state, final ResultCallback<Integer> callback) {
        View kycDialog = LayoutInflater.from(activity).inflate(R.layout.kyc_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup is four fifths of the screen width: 1080 px gives 864.
        final int screenWidth = dm.widthPixels * 4 / 5;
        final CompatPopupWindow popup = new CompatPopupWindow(kycDialog, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);

        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setAnimationStyle(R.style.PopupAnimation);
        // Restoring alpha here, and not in each button, also covers outside taps and the back key.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1.0f);
            }
        });

        Button bt = (Button) kycDialog.findViewById(R.id.otc_kyc_btn);
        TextView cancel = (TextView) kycDialog.findViewById(R.id.otc_kyc_cancel);
        cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView content = (TextView) kycDialog.findViewById(R.id.kyc_content);
        if (FormatUtils.isEmpty(state)) {
            return;
        } else if (state.equals("N")) {
            content.setText(activity.getResources().getString(R.string.otc_kyc));
        } else if (state.equals("S")) {
            content.setText(activity.getResources().getString(R.string.res_code1064));
            bt.setText(activity.getResources().getString(R.string.ok));
            // With "S" there is nothing to go to, so only the single button remains.
            cancel.setVisibility(View.GONE);
        } else if (state.equals("F")) {
            content.setText(activity.getResources().getString(R.string.otc_kyc_fail));
        }
        
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For "S" the button only dismisses; for any other state it opens the KYC screen,
                // reports 1, then dismisses.
                if (!state.equals("S")) {
                    activity.startActivity(new Intent(activity, KYCInfoActivity.class));
                    if (callback != null) {
                        callback.callBack(1);
                    }
                }
                popup.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
