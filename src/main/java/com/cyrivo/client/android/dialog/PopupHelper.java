/*
 * Builds and shows popup dialogs over a SwftBaseActivity. Each public method inflates a layout and
 * wraps it in a focusable CustomPopupWindow. It fills in the title, content and buttons, dims the
 * activity to alpha 0.5 through SecurityCheckDialog.setWindowAlpha, and shows the popup. A dismiss
 * listener restores alpha 1 however the popup closes. Results reach callers through Callback, and
 * only on the confirm-style path: a trimmed password, an empty string, or a fixed code of 1 or 2.
 * Two static fields carry state between calls: cachedBitmap links an image popup to its save
 * action, and onlineServiceUrl links the contact popup's setup to its click handler.
 */
package com.cyrivo.client.android.dialog;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CustomPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.StringUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.SwftBaseActivity;
import com.cyrivo.client.android.view.WebActivity;

import org.codehaus.jackson.JsonNode;

/**
 * Holds only static methods and static fields, so no instance is needed. Every method touches
 * views and windows, so it must run on the UI thread.
 */
public class PopupHelper {

    /**
     * One-method result listener. It is called only from a confirm-style handler, never on cancel,
     * outside tap or back. The argument depends on the method: showPasswordDialog passes the
     * entered password; showCustomerImageDialog and showNotUsedDialog pass ""; showBindInfoDialog
     * passes 1; the other confirm handlers pass 2. A null callback is allowed everywhere and is
     * simply skipped.
     */
    public interface Callback<T> {
        void callBack(T data);
    }

    // 点击项目
    static final String[] saveImageOptions = new String[] {
            "保存图片"
    };

    /**
     * A one-element array, so the anonymous Glide target and click listeners in showImageDialog
     * can write to it. It is static, so a single slot is shared by all image popups. The save
     * action reads whatever bitmap is here when it runs, not a value captured when its popup was
     * built.
     */
    static final Bitmap[] cachedBitmap = new Bitmap[1];

    /**
     * Session singleton captured when the class loads. showContactDialog reads the contacts JSON
     * and the language from it, both at build time and at click time.
     */
    private static final AppSession userSession = AppSession.getInstance();
    /**
     * Written only in showContactDialog's Chinese-language branch when contacts exist. Nothing
     * resets it, so it keeps the last value written across calls. It is read only by the same
     * branch of the second item's click handler.
     */
    private static String onlineServiceUrl = "";

    //---------------------------授权密码对话框----Start---------------------------------
    public static void showPasswordDialog(final SwftBaseActivity activity, View parent, String title, final String content, String leftText, String rightText, boolean isHtml, final Callback<String> callback) {
        // Shows a bottom sheet with a password field. Confirm checks the trimmed input: if it is
        // empty, the field shows an error and the popup stays open; otherwise the callback gets
        // the trimmed password and the popup closes. Cancel just closes it.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.active_mining_pop, null);
        // Full screen width and content height. The final true makes the window focusable, which
        // the EditText needs to take focus and keyboard input.
        final CustomPopupWindow popWin = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A fully transparent background, so only the layout's own drawing shows. Giving the popup
        // a background is what lets outside taps and the back key dismiss it on older platform
        // versions.
        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setAnimationStyle(R.style.PopBottomAnimation);
        // The password field needs the soft keyboard. INPUT_METHOD_NEEDED lets the keyboard show,
        // and ADJUST_RESIZE makes the window resize so the sheet stays above it rather than being
        // covered.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Runs on every kind of dismissal (cancel, confirm, outside tap, back), so the dimming set
        // below is always undone.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        // An empty title hides the view with GONE rather than leaving a blank, so it takes no
        // space in the layout.
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        // On API N and later, the two-argument fromHtml is used with compact mode; older platforms
        // only have the one-argument form. When isHtml is false, the raw string is shown with any
        // tags left as literal text.
        popupTipTv.setText(isHtml ?
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) :
                        Html.fromHtml(content)) :
                content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        cancelBtn.setText(leftText);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(rightText);
        final EditText passwordEdt = view.findViewById(R.id.edt_pwd);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Trimming means input such as "   " counts as empty and is rejected. It also
                // means leading and trailing spaces are never part of the value passed to the
                // callback.
                String password = passwordEdt.getText().toString().trim();
                if (StringUtils.isEmpty(password)) {
                    // setError shows the inline error icon and message on the field; requestFocus
                    // moves the cursor there so the user can type straight away. The popup is not
                    // dismissed on this path.
                    passwordEdt.setError(activity.getResources().getString(R.string.error_field_required));
                    passwordEdt.requestFocus();
                } else {
                    // The callback runs while the popup is still showing and the activity is still
                    // dimmed. Dismissal and alpha restore happen after it returns.
                    if (callback != null) {
                        callback.callBack(password);
                    }
                    popWin.dismiss();
                }
            }
        });

        // The activity is dimmed before the popup appears, so there is no frame where the popup
        // shows over an undimmed screen. The dismiss listener above is the only place the dimming
        // is undone.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        // Gravity.BOTTOM with zero offsets pins the sheet to the bottom of the window that parent
        // belongs to. parent supplies only the window token, not a position.
        popWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    //---------------------------授权密码对话框----End---------------------------------


    //-------------------------------客服联系---Start----------------------------------
    public static void showContactDialog(final SwftBaseActivity activity, View parent, String title, final String content, final String leftText, String rightText, final Callback<Integer> callback, boolean fullWidth, boolean isHtml) {
        // Shows a centered contact card with two rows taken from the session's contacts JSON.
        // Tapping a row copies its text or, in Chinese, opens the online service page for the
        // second row. Confirm reports 2; cancel and either row tap just close the popup after
        // their action.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.contact_normal_pop, null);

        // fullWidth true gives WRAP_CONTENT, so the layout decides the width. Otherwise the width
        // is four fifths of the screen: for example, 1080 px wide gives 1080 * 4 / 5 = 864 px,
        // using integer division.
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        // This popup has no text input. INPUT_METHOD_NOT_NEEDED lets it sit over the keyboard
        // instead of being pushed aside by it.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        popupTipTv.setText(isHtml ?
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) :
                        Html.fromHtml(content)) :
                content);

        final TextView itemName1Tv = view.findViewById(R.id.item1_name);
        final TextView itemContent1Tv = view.findViewById(R.id.item1_content);
        final TextView itemName2Tv = view.findViewById(R.id.item2_name);
        final TextView itemContent2Tv = view.findViewById(R.id.item2_content);

        // If the contacts string is empty, neither row gets text from here, so both keep the
        // layout's defaults. onlineServiceUrl also keeps whatever an earlier call stored.
        String contacts = userSession.getSysContacts();
        if (!StringUtils.isEmpty(contacts)) {
            itemName1Tv.setText(activity.getResources().getString(R.string.contact_type1));
            itemName2Tv.setText(activity.getResources().getString(R.string.contact_type2));
            // Jackson's get returns null for a field that is absent, and getTextValue is then
            // called on the result. The keys read in the branch for the current language must
            // therefore be present in the JSON.
            JsonNode jsonNode = JsonUtils.parseJsonNode(contacts);

            // The prefix test accepts any "zh" language code, such as "zh_CN" or "zh_TW". In that
            // case the second row shows a "click into" label and the page URL is stored; otherwise
            // the second row shows the email address.
            if (userSession.getLanguage().startsWith("zh")) {
                itemContent1Tv.setText(jsonNode.get("cnTelegram").getTextValue());
                itemContent2Tv.setText(activity.getResources().getString(R.string.click_into));
                onlineServiceUrl = jsonNode.get("cnOnline").getTextValue();
            } else {
                itemContent1Tv.setText(jsonNode.get("enTelegram").getTextValue());
                itemContent2Tv.setText(jsonNode.get("enEmail").getTextValue());
            }
        }

        // Copies whatever the first row currently shows under the clip label "text". It then opens
        // a confirmation alert and closes the popup; no callback is involved.
        itemContent1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", itemContent1Tv.getText().toString());
                cm.setPrimaryClip(mClipData);
                AuthDialogs.showAlert(activity,
                        activity.getResources().getString(R.string.result_hint_dialog_title),
                        activity.getResources().getString(R.string.gathering_qrcode_copy_success));

                popWin.dismiss();
            }
        });

        // The language is read again when the row is tapped, not when the popup was built. The
        // branch taken therefore follows the session's language at tap time.
        itemContent2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSession.getLanguage().startsWith("zh")) {
                    // The page opens only if ClickGuard allows the click and a URL was stored.
                    // Either way, the popup is closed below, so a refused tap still dismisses it.
                    if (ClickGuard.isClickAllowed() && !StringUtils.isEmpty(onlineServiceUrl)) {
                        Intent toWebIntent = new Intent(activity, WebActivity.class);
                        // WebActivity receives the URL under this extra key, plus a "source" extra
                        // with the value "1".
                        toWebIntent.putExtra("com.cyrivo.client.android.extra.url", onlineServiceUrl);
                        toWebIntent.putExtra("source", "1");
                        activity.startActivity(toWebIntent);
                    }
                } else {
                    // For other languages, the second row holds the email address. A tap copies it
                    // the same way the first row does and shows the same alert.
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("text", itemContent2Tv.getText().toString());
                    cm.setPrimaryClip(mClipData);
                    AuthDialogs.showAlert(activity,
                            activity.getResources().getString(R.string.result_hint_dialog_title),
                            activity.getResources().getString(R.string.gathering_qrcode_copy_success));
                }

                popWin.dismiss();
            }
        });

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        // With empty text, the button is hidden and has no listener. The popup then closes only by
        // an outside tap, the back key, a row tap or confirm.
        if (StringUtils.isEmpty(leftText)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(leftText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWin.dismiss();
                }
            });
        }

        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        // An empty rightText hides confirm, in which case the callback can never fire for this
        // popup.
        if (StringUtils.isEmpty(rightText)) {
            confirmBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(rightText);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.callBack(2);
                    }
                    popWin.dismiss();
                }
            });
        }

        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        // Centered on parent's window with no offset.
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //-------------------------------客服联系---End----------------------------------

    //---------------------------自定义图片弹框----Start---------------------------------
    public static void showCustomerImageDialog(final SwftBaseActivity activity, int icon, View parent, String title, final String content, String leftText, String rightText, boolean isHtml, final Callback<String> callback, boolean fullWidth) {
        // Shows a centered card with an icon, optional title, plain or HTML content, and up to two
        // buttons. Confirm passes an empty string to the callback, so callers learn only that it
        // was pressed.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.activity_customer_img_pop, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The non-full width here is five sixths of the screen rather than four fifths: a 1080
            // px screen gives 1080 * 5 / 6 = 900 px.
            width = dm.widthPixels * 5 / 6;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopBottomAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        ImageView iconImg = view.findViewById(R.id.icon_img);
        // icon is a drawable resource id, set as the ImageView's background rather than its image
        // source, so it stretches to the view's bounds.
        iconImg.setBackgroundResource(icon);

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        if (isHtml) {
            popupTipTv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) :
                    Html.fromHtml(content));
        } else {
            popupTipTv.setText(content);
        }

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        // An empty label hides the button and skips its listener. The same rule applies to confirm
        // below.
        if (StringUtils.isEmpty(leftText)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(leftText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWin.dismiss();
                }
            });
        }

        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        if (StringUtils.isEmpty(rightText)) {
            confirmBtn.setVisibility(View.GONE);
        } else {
            confirmBtn.setText(rightText);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (callback != null) {
                        // The empty string carries no data; it only signals that confirm was
                        // pressed.
                        callback.callBack("");
                    }
                    popWin.dismiss();
                }
            });
        }
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------自定义图片弹框----End---------------------------------


    //---------------------------绑定提示框--Start--------------------------------------
    public static void showBindInfoDialog(final SwftBaseActivity activity, View parent, String hint, String content, String buttonText, final Callback<Integer> callback, boolean fullWidth) {

        // Shows a centered notice with an optional hint line, content whose alignment depends on
        // its line count, a tappable cancel area and one action button. The button always shows
        // buttonText, and pressing it passes 1 to the callback.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.normal_bind_info, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }

        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        // Despite the id, this view holds the hint. An empty hint hides it.
        TextView titleText = view.findViewById(R.id.general_btn_tips);
        if (StringUtils.isEmpty(hint)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(hint);
        }

        final TextView contentTv = view.findViewById(R.id.general_content);
        // A pre-draw listener fires after layout and before each draw, which is when getLineCount
        // reflects the wrapped text at the popup's real width. For example, a short sentence that
        // fits on one line is centered, while a paragraph that wraps to three lines is left
        // aligned and vertically centered.
        ViewTreeObserver vto = contentTv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 得到行数
                int lines = contentTv.getLineCount();
                if (lines == 1) {
                    contentTv.setGravity(Gravity.CENTER);
                } else {
                    contentTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                // Returning true lets the pending draw go ahead. The listener is never removed, so
                // it runs again on every draw while the view is attached.
                return true;
            }
        });
        // Setting the text after registering the listener is fine, because the listener reads the
        // line count only at draw time.
        contentTv.setText(content);

        // The cancel target is a RelativeLayout, not a Button, so the whole area it covers closes
        // the popup when tapped.
        RelativeLayout cancelBtn = view.findViewById(R.id.general_info_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        TextView clickBtn = view.findViewById(R.id.general_btn);
        clickBtn.setText(buttonText);
        clickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback != null) {
                    callback.callBack(1);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------绑定提示框---END---------------------------------------


    //---------------------------显示图片框---Start--------------------------------------
    public static void showImageDialog(final SwftBaseActivity activity, View parent, final String url) {

        // Shows the image at url full screen. A tap anywhere on the image closes it, and a long
        // press offers to save the loaded bitmap to the gallery. No callback is involved.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.pop_img, null);

        // Both dimensions are MATCH_PARENT, so the popup covers the whole window. The image view's
        // click listener is then the usual way to close it, besides the back key.
        final CustomPopupWindow popWin = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A one-element array so the dismiss listener and the Glide callback share a flag. It
        // becomes true as soon as this popup is dismissed.
        final boolean[] dismissed = new boolean[1];
        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        // Drop the image of an earlier popup so it cannot be saved in place of this one
        cachedBitmap[0] = null;
        final ImageView imageView = view.findViewById(R.id.img);
        // SimpleTarget is not bound to imageView, so the bitmap arrives through this callback. It
        // may run after the popup is gone; then it leaves cachedBitmap[0] to any newer popup.
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                // The flag guards only the shared cache. The bitmap is still set on the image
                // view, which is harmless once the popup is gone.
                if (!dismissed[0]) {
                    cachedBitmap[0] = loadedImage;
                }
                imageView.setImageBitmap(loadedImage);
            }
        });

        // A single tap anywhere on the image closes the popup.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // Returning true consumes the long press, so the tap listener above does not also fire and
        // close the popup when the finger lifts.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(saveImageOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The list has one entry, so index 0 is the only case; any other index
                        // does nothing.
                        switch (i) {
                            case 0:
                                // The cache is null until this popup's image has loaded, because
                                // the method clears it before the load starts. A long press before
                                // loading finishes shows the img_empty toast.
                                if (cachedBitmap[0] != null) {
                                    // The storage permission is only checked, never requested.
                                    // When it has not been granted, the user gets a toast and
                                    // nothing is saved.
                                    int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                        DialogHelper.showToast(activity, activity.getResources().getString(R.string.permission_store_tips));
                                    } else {
                                        AndroidUtils.saveImageToGallery(activity, cachedBitmap[0]);
                                    }
                                } else {
                                    DialogHelper.showToast(activity, activity.getResources().getString(R.string.img_empty));
                                }
                                break;
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------显示图片框---END---------------------------------------


    //---------------------------KYC认证失败提示框---Start--------------------------------------
    public static void showKycFailureDialog(final SwftBaseActivity activity, View parent, String title, String content, final String leftText, String rightText, final Callback<Integer> callback, boolean fullWidth) {

        // Shows a centered two-button notice with plain-text content. Both buttons always show and
        // take their labels as given, even empty ones. Confirm passes 2 to the callback; cancel
        // only closes the popup.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.kyc_failure_pop, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses the same five-sixths width as showCustomerImageDialog when fullWidth is false.
            width = dm.widthPixels * 5 / 6;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        // Content is always plain text here; any HTML tags appear literally.
        popupTipTv.setText(content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        cancelBtn.setText(leftText);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(rightText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    //---------------------------一般提示框单按钮---Start--------------------------------------
    public static void showSingleButtonDialog(final SwftBaseActivity activity, View parent, String title, String content, String buttonText, final Callback<Integer> callback, boolean fullWidth) {

        // Reuses the normal_pop layout and hides its cancel button, leaving confirm as the only
        // button. Content alignment follows the same line-count rule as showBindInfoDialog.
        // Confirm passes 2 to the callback.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.normal_pop, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        final TextView contentTv = view.findViewById(R.id.pop_content);
        ViewTreeObserver vto = contentTv.getViewTreeObserver();
        // Centers content that fits on one line and left-aligns wrapped content. The listener runs
        // before each draw, once the line count is known.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 得到行数
                int lines = contentTv.getLineCount();
                if (lines == 1) {
                    contentTv.setGravity(Gravity.CENTER);
                } else {
                    contentTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                return true;
            }
        });
        contentTv.setText(content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        // The cancel button is removed from the layout, so confirm, an outside tap or the back key
        // are the only ways to close the popup.
        cancelBtn.setVisibility(View.GONE);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(buttonText);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------一般提示框单按钮---end--------------------------------------

    //---------------------------一般提示框---Start--------------------------------------
    public static void showConfirmDialog(final SwftBaseActivity activity, View parent, String title, String content, String leftText, String rightText, final Callback<Integer> callback, boolean fullWidth) {

        // Uses the same normal_pop layout as showSingleButtonDialog but keeps both buttons. It
        // sets the content as plain text without the line-count alignment, so the layout's own
        // gravity applies. Confirm passes 2 to the callback.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.normal_pop, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        // Unlike the HTML variant below, the text is set once, and its alignment does not depend
        // on how many lines it wraps to.
        popupTipTv.setText(content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        cancelBtn.setText(leftText);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(rightText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------一般提示框---end---------------------------------

    //---------------------------一般提示框,支持Html标签---Start--------------------------------------
    public static void showHtmlConfirmDialog(final SwftBaseActivity activity, View parent, String title, final String content, String leftText, String rightText, final Callback<Integer> callback, boolean fullWidth, boolean isHtml) {

        // Combines showConfirmDialog's two buttons with optional HTML content and the line-count
        // alignment of the single-button dialog. Confirm passes 2 to the callback.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.normal_pop, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        final TextView contentTv = view.findViewById(R.id.pop_content);
        ViewTreeObserver vto = contentTv.getViewTreeObserver();
        // Alignment is decided from the rendered text, so for HTML content the line count comes
        // from the parsed, styled text rather than the markup.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 得到行数
                int lines = contentTv.getLineCount();
                if (lines == 1) {
                    contentTv.setGravity(Gravity.CENTER);
                } else {
                    contentTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                return true;
            }
        });
        // Same version split as the other HTML paths: API N and later use compact mode, older
        // platforms use the one-argument form.
        contentTv.setText(isHtml ?
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT) :
                        Html.fromHtml(content)) :
                content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        cancelBtn.setText(leftText);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(rightText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------一般提示框,支持Html标签---end---------------------------------

    //---------------------------一般提示框两个按钮成水平---Start--------------------------------------
    public static void showAlternateConfirmDialog(final SwftBaseActivity activity, View parent, String title, String content, String leftText, String rightText, final Callback<Integer> callback, boolean fullWidth) {

        // Behaves like showConfirmDialog, with plain text, both buttons and 2 passed on confirm,
        // but inflates the separate normal_pop2 layout. The ids used must therefore exist in that
        // layout too.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.normal_pop2, null);
        int width;
        if (fullWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels * 4 / 5;
        }
        final CustomPopupWindow popWin = new CustomPopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView titleText = view.findViewById(R.id.pop_title);
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        TextView popupTipTv = view.findViewById(R.id.pop_content);
        popupTipTv.setText(content);

        Button cancelBtn = view.findViewById(R.id.pop_cancel);
        cancelBtn.setText(leftText);
        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setText(rightText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------一般提示框两个按钮成水平---end---------------------------------

    //---------------------------一般提示框---Start--------------------------------------
    public static void showNotUsedDialog(final SwftBaseActivity activity, View parent, final Callback<String> callback) {

        // Shows a fixed layout with no text set from code and a single confirm button. Pressing it
        // passes an empty string to the callback and closes the popup.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View view = mLayoutInflater.inflate(R.layout.activity_not_used_pop, null);
        // Full width with content height, centered below. There is no fullWidth option, unlike the
        // parameterised dialogs.
        final CustomPopupWindow popWin = new CustomPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        Button confirmBtn = view.findViewById(R.id.pop_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.callBack("");
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //---------------------------一般提示框---end---------------------------------

    //-----------------------买方确认提示框， 特征----Start---------------------------------
    public static void showOtcPayConfirmDialog(final SwftBaseActivity activity, String remark, View parent, Callback<Integer> callback) {

        // Shows a centered confirmation with remark as its content, always at four fifths of the
        // screen width. Confirm passes 2 to the callback; cancel only closes the popup.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.otc_pay_confirm_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 1080 px gives 864 px. Unlike most methods here, there is no fullWidth
        // switch.
        int width = dm.widthPixels * 4 / 5;

        final CustomPopupWindow popWin = new CustomPopupWindow(view, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        TextView contentTv = view.findViewById(R.id.pop_content);
        // remark is set as plain text.
        contentTv.setText(remark);

        //取消
        Button orderDialogCancel = view.findViewById(R.id.info_order_dialog_cancel);
        //确定
        Button orderDialogConfirm = view.findViewById(R.id.info_order_dialog_confirm);

        orderDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        orderDialogConfirm.setOnClickListener(new View.OnClickListener() {
            // The callback runs first and the popup is dismissed afterwards, matching the other
            // confirm handlers except the release dialog below.
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callBack(2);
                }
                popWin.dismiss();
            }
        });
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }
    //-----------------------买方确认提示框，特征----END---------------------------------

    //-----------------------卖方释放提示框，特征----Start---------------------------------
    public static void showOtcReleaseConfirmDialog(final SwftBaseActivity activity, View parent, Callback<Integer> callback) {

        // Shows a centered release confirmation in which a checkbox gates the confirm button.
        // Confirm closes the popup and then passes 2 to the callback.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.otc_release_confirm_dialog, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels * 4 / 5;

        final CustomPopupWindow popWin = new CustomPopupWindow(view, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setTouchable(true);
        popWin.setOutsideTouchable(true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SecurityCheckDialog.setWindowAlpha(activity, 1f);
            }
        });

        CheckBox infoDialogBox = view.findViewById(R.id.info_checkbox);
        //取消
        Button orderDialogCancel = view.findViewById(R.id.info_order_dialog_cancel);
        //确定
        final Button orderDialogConfirm = view.findViewById(R.id.info_order_dialog_confirm);

        // Checking the box enables confirm and switches it to the active background; unchecking
        // disables it and switches to the grey one. The listener runs only when the box changes,
        // so before the first toggle the button keeps whatever enabled state and background the
        // layout gives it.
        infoDialogBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    orderDialogConfirm.setBackgroundResource(R.drawable.liner_button_borrow_corner);
                    orderDialogConfirm.setEnabled(true);
                } else {
                    orderDialogConfirm.setBackgroundResource(R.drawable.liner_button_otc_pop_grey_corner);
                    orderDialogConfirm.setEnabled(false);
                }
            }
        });

        orderDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        orderDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here dismissal comes before the callback, the reverse of the other confirm
                // handlers. The dismiss listener may therefore restore the activity's alpha before
                // the callback runs.
                popWin.dismiss();
                if (callback != null) {
                    callback.callBack(2);
                }
            }
        });
        // Dims the activity before showing. The dismiss listener above undoes this.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    //-----------------------卖方释放提示框，特征----END---------------------------------
}
