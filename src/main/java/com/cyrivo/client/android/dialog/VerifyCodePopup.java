/*
 * Builds a popup where the user enters either a Google authenticator code or a code sent by
 * SendCodeTask, chosen by two tabs, and passes the entry to a callback. createVerifyPopup returns
 * the popup unshown for the caller to show; its dismiss listener restores window alpha through
 * SecurityCheckDialog. Switching tabs swaps the visible panel and clears the shared
 * VerifyCodeView, so text typed under one tab never carries over. When VerifyCodeView reports
 * completion, the callback receives the selected tab index and the text, and the popup stays open.
 */
package com.cyrivo.client.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.widget.VerifyCodeView;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodePopup {

    /**
     * The wait dialog shown here is hidden by SendCodeTask once the reply arrives.
     */
    private static void sendVerifyCode(SwftBaseActivity activity, AppSession session, Button button, String verifyCodeType) {
        // 发送验证码
        activity.showWaitDialog();
        (new SendCodeTask(session, activity, verifyCodeType, button)).execute();
    }

    /**
     * 验证邮箱或者谷歌验证
     */
    public static CompatPopupWindow createVerifyPopup(
            final SwftBaseActivity activity,
            View parent,
            final AppSession session,
            final String verifyCodeType,
            final VerifyResultCallback<Map<String, Object>> callback) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_otc_verify, null);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width minus twice the parent's left offset, leaving that offset as a
        // margin on both sides: 1080 px with left 40 gives 1000.
        final int screenWidth = dm.widthPixels - parent.getLeft() * 2;
        final CompatPopupWindow popup = new CompatPopupWindow(contentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.PopBottomAnimation);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1.0f);
            }
        });
        RelativeLayout verifyBack =
                contentView.findViewById(R.id.verify_back);
        final TabLayout tabLayout =
                contentView.findViewById(R.id.otc_tab);

        final Button sendButton = contentView.findViewById(R.id.verify_code_but);
        final LinearLayout codeView = contentView.findViewById(R.id.code_view);
        final LinearLayout gcodeView =
                contentView.findViewById(R.id.gcode_view);
        final VerifyCodeView verifyView =
                contentView.findViewById(R.id.otc_verify_view);

        tabLayout.setTabTextColors(ContextCompat.getColor(activity, R.color.otc_dark_grey), ContextCompat.getColor(activity, R.color.otc_black));
        // Order matters: position 0 is the first tab added and shows gcodeView, position 1 shows
        // codeView, and the callback's "position" uses the same indexes.
        tabLayout.addTab(tabLayout.newTab().setText(activity.getString(R.string.verify_gcode_otc)));
        tabLayout.addTab(tabLayout.newTab().setText(activity.getString(R.string.verify_code_otc)));

        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not run it; initial panel visibility comes from the layout.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() ==0) {
                    gcodeView.setVisibility(View.VISIBLE);
                    codeView.setVisibility(View.GONE);
                }else {
                    gcodeView.setVisibility(View.GONE);
                    codeView.setVisibility(View.VISIBLE);
                }
                // The code entry starts empty after every switch.
                verifyView.clearContent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        verifyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // May fire more than once while the popup is open; each completion sends a fresh map.
        verifyView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                if (callback != null){
                    Map<String,Object> data = new HashMap<>();
                    // 0 or 1 from the tab order above, telling the caller which kind of code
                    // "result" holds.
                    data.put("position",tabLayout.getSelectedTabPosition());
                    data.put("result",verifyView.getEditContent());
                    callback.callBack(data);
                }
            }

            @Override
            public void invalidContent() {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止按钮被连点
                if (ClickGuard.isClickAllowed()) {
                    // Runs only when ClickGuard.isClickAllowed() returns true; the task then
                    // disables this button for the countdown.
                    VerifyCodePopup.sendVerifyCode(activity, session, sendButton, verifyCodeType);
                }
            }
        });

        return popup;
    }

    /**
     * Receives a map with "position" and "result" each time a code is fully entered.
     */
    public interface VerifyResultCallback<T> {
        void callBack(T t);
    }
}
