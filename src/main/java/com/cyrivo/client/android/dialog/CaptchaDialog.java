/*
 * Shows a full-screen popup with a captcha image loaded by Glide and a text field, and hands the
 * user's answer back through a callback. show() inflates the layout and wires the listeners, then
 * stamps lastCaptchaTime and calls loadCaptcha before it displays the popup. Tapping the image
 * stamps a new time and reloads. The static lastCaptchaTime links the two paths: it is written
 * into each image URL and later returned beside the typed answer, so the result carries the
 * timestamp of the latest load. Cancel reports null, OK reports a map, and both then dismiss the
 * popup.
 */
package com.cyrivo.client.android.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.FormatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片验证码弹窗
 *
 */
public class CaptchaDialog {

    /**
     * Gets the outcome: a map with "captcha" and "time" after a confirmed answer, or null after
     * cancel.
     */
    public interface CaptchaCallback<T> {
        void callBack(T t);
    }

    /**
     * Milliseconds of the latest captcha request. It is static, so one value serves every dialog,
     * and it is written just before each loadCaptcha call.
     */
    private static long lastCaptchaTime = 0;


    /**
     * Reads lastCaptchaTime rather than taking a time itself, so callers must set that field first
     * for the URL and the later result to agree.
     */
    private static void loadCaptcha(final Activity activity, final ImageView imgView) {
        final AppSession session = AppSession.getInstance();

        // The query carries the timestamp, the session's device id and a fixed source type;
        // buildCaptchaUrl appends it to the captcha endpoint.
        String postfix = "?timestamp=" + lastCaptchaTime + "&equipmentNo=" + session.getDeviceId() + "&sourceType=ANDROID";
        // Memory and disk caching are both off, so each request reaches the server and a reload
        // never shows an earlier image again.
        Glide.with(activity)
                .load(WebServicesHelper.getInstance().buildCaptchaUrl(postfix))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.gif_code_bg)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves Glide to put the image into the view as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Puts the placeholder back so a failed load does not leave the slot
                        // blank; returning false still lets Glide run its own failure handling.
                        imgView.setImageResource(R.drawable.gif_code_bg);
                        return false;
                    }
                })

                .into(imgView);
    }

    public static void show(final Activity activity, View parent, final CaptchaCallback<Map<String, Object>> callback) {
        View contentView = activity.getLayoutInflater().inflate(R.layout.picture_code_layout, null);
        // Full screen and focusable, so the text field can take keyboard input.
        final CompatPopupWindow popup = new CompatPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The keyboard starts hidden, and the layout resizes when it opens.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popup.setAnimationStyle(R.style.PopupAnimation);
        final ImageView iconView = contentView.findViewById(R.id.picture_icon);
        final EditText editText = contentView.findViewById(R.id.picture_edit);
        final ImageView imgView = contentView.findViewById(R.id.picture_img);
        Button cancelBtn = contentView.findViewById(R.id.picture_cancel);
        Button okBtn = contentView.findViewById(R.id.picture_ok);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon turns blue only from four characters up: "abc" stays grey and "abcd"
                // turns blue. Empty text is grey as well.
                if (FormatUtils.isEmpty(s.toString()) || s.toString().length() <= 3) {
                    iconView.setBackgroundResource(R.drawable.verification_grey);
                } else {
                    iconView.setBackgroundResource(R.drawable.verification_blue);
                }
            }
        });

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止按钮被连点
                if (ClickGuard.isClickAllowed()) {
                    // A fresh time is stamped before the reload, so the next confirmed result
                    // names this image.
                    lastCaptchaTime = System.currentTimeMillis();
                    loadCaptcha(activity, imgView);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止按钮被连点
                if (ClickGuard.isClickAllowed()) {
                    // Cancel reports null so the caller can tell it apart from a confirmed answer.
                    if (callback != null) {
                        callback.callBack(null);
                    }
                    popup.dismiss();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止按钮被连点
                if (ClickGuard.isClickAllowed()) {
                    // Reset errors.
                    editText.setError(null);

                    String captch = editText.getText().toString();

                    // Only empty input is refused here, with an error and focus, and the popup
                    // stays open; a short answer passes this check even while the icon is grey.
                    if (FormatUtils.isEmpty(captch)) {
                        editText.setError(activity.getResources().getString(R.string.error_field_required));
                        editText.requestFocus();
                        return;
                    }
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<>();
                        result.put("captcha", captch);
                        // This is the timestamp of the most recent captcha load, the same one that
                        // was sent in that image's URL.
                        result.put("time", lastCaptchaTime);
                        callback.callBack(result);
                    }
                    popup.dismiss();
                }
            }
        });
        // The first stamp and load come before showAtLocation, so the image request starts as the
        // popup appears.
        lastCaptchaTime = System.currentTimeMillis();
        loadCaptcha(activity, imgView);

        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
