/*
 * Builds modal prompts on top of SwftDialog, PasswordDialog and a CompatPopupWindow, and runs a
 * two-step identity check. Callers use verifyFingerprintOrPassword or verifyFingerprintOrCode. On
 * API 23 and up, with the fingerprint flag on in the shared AppSession, these either send the user
 * to enroll a finger, run a fingerprint scan with a fallback button, or just show a toast.
 * Otherwise they go straight to the password dialog. The password route posts the entered value to
 * the login web service on a background thread and, on resCode "800", writes user number, session
 * id, login state and fingerprint flag back into AppSession. Every method returns void, so results
 * reach callers only through ResultCallback.
 */
package com.cyrivo.client.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.view.WebActivity;
import com.cyrivo.client.android.view.fingerprintview.FingerprintUtil;
import com.cyrivo.client.android.view.fingerprintview.core.FingerprintCore;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * Static-only helper whose only state is the shared settings field; each call builds its dialogs
 * fresh on the Context passed in.
 */
public class AuthDialogs {
    /**
     * AppSession singleton captured once at class load. The verify methods read its fingerprint
     * flag, and the password login writes session fields into it.
     */
    private static final AppSession settings = AppSession.getInstance();

    /**
     * One-button notice with no title, icon index 0 and cancel disabled.
     */
    public static void showMessage(Context context, String string) {
        showDialogWithOptions(context, null, string, 0, false);
    }

    /**
     * Shared builder for the informational dialogs: a single button labeled with R.string.know and
     * no click listener of its own. dialogType is forwarded as the icon index, so showMessage and
     * showResDialog always pass 0.
     */
    public static void showDialogWithOptions(final Context context, String title, String string, int dialogType, boolean cancelable) {
        final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.know));

        // The title goes to the builder unchanged, including the null that showMessage passes.
        SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(string)
                .setTitle(title)
                .setIconIndex(dialogType)
                .setCancelable(cancelable)
                .create();
        swftDialog.show();
    }

    /**
     * Both ids are resolved with getString before delegating, so each must be a valid string
     * resource or Resources.NotFoundException is thrown here.
     */
    public static void showResDialog(Context context, int titleRes, int res) {
        showDialogWithOptions(context, context.getResources().getString(titleRes), context.getResources().getString(res), 0, false);
    }

    /**
     * Unlike showDialogWithOptions, this never calls setIconIndex, so the builder's own default
     * icon index applies. It is always non-cancelable.
     */
    public static void showAlert(Context context, String title, String res) {
        // Same one-button construction as showDialogWithOptions; res here is already the message
        // text, not a resource id.
        final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.know));

        SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(res)
                .setTitle(title)
                .setCancelable(false)
                .create();
        swftDialog.show();
    }

    /**
     * Password fallback for verifyFingerprintOrPassword. It shows PasswordDialog and, once a valid
     * entry comes back, logs in with that value as the user password. The callback receives "pw"
     * only after the server answers with resCode "800".
     */
    private static void showPasswordLogin(final Context context, final ResultCallback<String> callback) {
        final PasswordDialog passwordDialog = new PasswordDialog(context);
        passwordDialog.show();

        // Registered once on this dialog instance; the retry branches in onPostExecute call show()
        // on the same instance instead of building a new one.
        passwordDialog.setDismissListener(new SwftDialog.DialogResultListener() {
            @Override
            public void onResult(Map<String, Object> result) {
                // A missing or false "valid" entry ends the flow silently, with no toast, no
                // server call and no callback.
                Boolean valid = (Boolean) result.get("valid");
                if (valid == null || !valid) {
                    return;
                }
                // The entered code becomes the password. Every other login field, including the
                // user number stored on success, comes from whatever fillUserBean puts into this
                // bean.
                final String code = (String) result.get("code");
                final UserBean bean = new UserBean();
                bean.setUserPassword(code);
                settings.fillUserBean(context, bean);

                // loginApp runs in doInBackground off the main thread; onPostExecute runs on the
                // main thread, where the toasts, dialogs and AppSession writes happen.
                new AsyncTask<Void, Void, JsonNode>() {
                    @Override
                    protected JsonNode doInBackground(Void... params) {
                        return WebServicesHelper.getInstance().loginApp(bean);
                    }

                    @Override
                    protected void onPostExecute(JsonNode result) {
                        // A null reply or an empty JSON object only shows the access-denied toast;
                        // the password dialog is not reopened and the callback is not called.
                        if (result == null || result.size() == 0) {
                            DialogHelper.showAccessDeniedToast(context);
                            return;
                        }
                        // resCode is read with getTextValue and compared as text, so only the
                        // exact strings "800" and "950" pick their branches; anything else goes to
                        // the generic error branch.
                        String resCode = result.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode search = result.get("data");
                            // This branch needs a data object with sessionUuid and isFingerEnable.
                            // The four AppSession writes finish before the callback runs, so the
                            // caller already sees the logged-in state.
                            String sessionUuid = search.get("sessionUuid").getTextValue();
                            settings.setUserNo(bean.getUserNo());
                            settings.setSessionUuid(sessionUuid);
                            settings.setLoginState(true);
                            // isFingerEnable is read as a string, and only the exact text "true"
                            // turns the flag on, so "True" or "1" store false. The stored flag
                            // decides whether the next verify call offers a fingerprint scan.
                            boolean fingerprint = search.get("isFingerEnable").getTextValue().equals("true") ? true : false;
                            settings.setFingerprint(fingerprint);
                            // "pw" tells the caller this success came from the password route
                            // rather than a fingerprint match.
                            if (callback != null) {
                                callback.callBack("pw");
                            }
                        } else if ("950".equals(resCode)) {
                            // For "950" the same dialog is reopened for another attempt, with a
                            // fixed string resource as the message.
                            passwordDialog.show();
                            DialogHelper.showToastRes(context, R.string.res_code979);
                        } else {
                            // Any other code also reopens the dialog, then shows the raw resCode
                            // with the server's resMsg. No failure branch calls the callback.
                            passwordDialog.show();
                            DialogHelper.showErrorCodeDialog(context, resCode, result.get("resMsg").getTextValue());
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * Code-entry fallback for verifyFingerprintOrCode. Unlike showPasswordLogin it makes no server
     * call and hands the typed code straight to the callback, so any check of the code happens in
     * the callback.
     */
    public static void showCodeVerify(final Context context, final ResultCallback<String> callback) {
        final PasswordDialog passwordDialog = new PasswordDialog(context);
        passwordDialog.show();

        passwordDialog.setDismissListener(new SwftDialog.DialogResultListener() {
            @Override
            public void onResult(Map<String, Object> result) {
                // Same guard as the password flow: an invalid or missing result ends silently and
                // the dialog is not reopened.
                Boolean valid = (Boolean) result.get("valid");
                if (valid == null || !valid) {
                    return;
                }
                final String code = (String) result.get("code");
                if (callback != null) {
                    callback.callBack(code);
                }
            }
        });
    }

    /**
     * Two-button rating prompt with icon index 1. qihoo picks the store: true passes a fixed store
     * package name to AndroidUtils.openAppStore, and false passes null.
     */
    public static void showAssessDialog(final Context context, final boolean qihoo) {
        final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        // The cancel button only gets a label and a color; with no click listener here, whatever
        // it does on a tap comes from SwftDialog itself.
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.swft_assess_cancel))
                .setTextColor(ContextCompat.getColor(context, R.color.otc_blue));
        buttons[1] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.swft_assess_confirm))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qihoo) {
                            AndroidUtils.openAppStore(context, "com.qihoo.appstore");
                        } else {
                            AndroidUtils.openAppStore(context, null);
                        }
                    }
                });

        SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setIconIndex(1)
                .setMessage(context.getResources().getString(R.string.swft_assess_content))
                .setTitle(context.getResources().getString(R.string.swft_assess_title))
                .create();
        // Cancel is disabled on the built dialog rather than through the builder; back presses and
        // outside taps no longer close it.
        swftDialog.setCancelable(false);
        swftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // swallows the first press of the search key
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeated search events and every other key return false and go on to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        swftDialog.show();
    }

    /**
     * Shows a centered confirmation popup over a dimmed activity. The ok button reports "ok"
     * through callback, and cancel only closes. When url is non-empty, tapping the content text
     * opens it in WebActivity.
     */
    public static void showPayInfoPopup(final Activity activity, View v, final String url, String str_title, String str_content, String str_hint, final ResultCallback<String> callback) {
        // Inflated with a null parent, so the layout root's own layout params are ignored and the
        // popup's explicit width and height apply.
        final View popupView = activity.getLayoutInflater().inflate(R.layout.layout_term_pop, null);

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Popup width is 70% of the screen width in pixels. On a 1080 px wide display, 1080 * 7 /
        // 10 = 756. widthPixels is a float, so the arithmetic is done in floating point and the
        // int cast truncates the result.
        float widthPixels = outMetrics.widthPixels;
        int width = (int) (widthPixels * 7 / 10);

        // The last argument makes the popup focusable, so it receives key events and the back key
        // closes it.
        final CompatPopupWindow popup = new CompatPopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent background; on older platform versions PopupWindow needs a background
        // drawable before outside taps and back will dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Marks the popup as not interacting with the soft keyboard, so it can sit over it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setAnimationStyle(R.style.PopupAnimation);

        // Every way of closing (cancel, ok, outside tap, back) reaches this listener. It restores
        // the window alpha to 1, undoing the 0.5 dim applied just before showing.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popup.dismiss();
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        TextView title = (TextView) popupView.findViewById(R.id.pop_title);
        TextView content = (TextView) popupView.findViewById(R.id.pop_content);
        TextView tips = (TextView) popupView.findViewById(R.id.pop_tips);

        title.setText(str_title);
        content.setText(str_content);
        tips.setText(str_hint);
        // The click listener is attached only for a non-empty url; otherwise the content text does
        // nothing when tapped.
        if (!FormatUtils.isEmpty(url)) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extra keys and values as the red packet entry in PayPopup: the url
                    // under the package-prefixed key and source "1".
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("com.cyrivo.client.android.extra.url", url);
                    intent.putExtra("source", "1");
                    activity.startActivity(intent);
                }
            });
        }

        popupView.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popupView.findViewById(R.id.pop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the activity is still dimmed while the
                // caller reacts. Cancel never calls it.
                if (callback != null) {
                    callback.callBack("ok");
                }
                popup.dismiss();
            }
        });

        // Dims the whole activity window to half opacity before the popup appears; only onDismiss
        // resets it.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // Centered in the window that holds v; v supplies the window token, and its own position
        // has no effect.
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Single-method callback used by every flow here; the value says which path finished. It is
     * "pw" after password login, "ok" after a fingerprint match in verifyFingerprintOrPassword or
     * the popup's ok button, the typed code from showCodeVerify, and null after a fingerprint
     * match in verifyFingerprintOrCode.
     */
    public interface ResultCallback<T> {
        void callBack(T object);
    }

    /**
     * The fingerprint path applies only on API 23 and up, where the platform fingerprint API
     * exists, and only when AppSession's fingerprint flag is on; otherwise showPasswordLogin runs
     * directly. isQuit makes the fingerprint prompts non-cancelable.
     */
    public static void verifyFingerprintOrPassword(final Activity context, final boolean isQuit, final ResultCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= 23 && settings.isFingerprint()) {
            FingerprintCore instance = new FingerprintCore(context);
            // Created and initialised before the checks, so the same object serves the hardware
            // and registration queries, startIdentify and every cancelIdentify call below.
            final FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(context);
            fingerprintIdentify.init();
            // Checked first through FingerprintCore. With no enrolled finger the user gets a
            // prompt to open fingerprint settings instead of a scan, and this path never calls the
            // callback.
            if (!instance.isHasEnrolledFingerprints()) {
                final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                // The exit button's listener is empty, so a tap on it runs no code of this class.
                buttons[0] = new SwftDialog.DialogButton(context)
                        .setText(context.getResources().getString(R.string.dialog_button_exit))
                        .setTextColor(ContextCompat.getColor(context, R.color.otc_blue))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                buttons[1] = new SwftDialog.DialogButton(context)
                        .setText(context.getResources().getString(R.string.go_fingerprint))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system fingerprint settings; nothing here restarts
                                // verification afterwards.
                                FingerprintUtil.openFingerPrintSettingPage(context);
                            }
                        });

                SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                        .setButtons(buttons).setMessage(context.getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                        .create();

                // With isQuit the prompt ignores back and outside taps and consumes a first search
                // key press, leaving its two buttons as the way out.
                if (isQuit) {
                    swftDialog.setCancelable(false);
                    swftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                swftDialog.show();
            } else if (fingerprintIdentify.isHardwareEnable()) {
                // Registered fingers plus working hardware lead to the scan dialog; the other two
                // outcomes only toast.
                if (fingerprintIdentify.isRegisteredFingerprint()) {
                    final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                    buttons[0] = new SwftDialog.DialogButton(context)
                            .setText(context.getResources().getString(R.string.swft_cancel))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fingerprintIdentify.cancelIdentify();
                                }
                            });
                    // Opens the password dialog first, then cancels the running scan, so a later
                    // match cannot also fire the callback.
                    buttons[1] = new SwftDialog.DialogButton(context)
                            .setText(context.getResources().getString(R.string.fingerprint_recognition_pw))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AuthDialogs.showPasswordLogin(context, callback);
                                    fingerprintIdentify.cancelIdentify();
                                }
                            });

                    // Final so the identify listener can dismiss it after a match.
                    final SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                            .setButtons(buttons).setIconResId(R.drawable.fingerprint_icon)
                            .setMessage(context.getResources().getString(R.string.fingerprint_recognition_tip))
                            .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                            .create();
                    if (isQuit) {
                        swftDialog.setCancelable(false);
                        swftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                    // A cancel (back or outside tap, possible only when isQuit is false) stops the
                    // scan, so the sensor is not left listening without a dialog.
                    swftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fingerprintIdentify.cancelIdentify();
                        }
                    });
                    // Shown before startIdentify, so the prompt is already visible when scanning
                    // begins.
                    swftDialog.show();

                    // 3 is handed to the library as the number of tries. A mismatch only shows a
                    // toast, ignores remainedTimes and keeps the dialog open.
                    fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
                        @Override
                        public void onSucceed() {
                            // On a match the scan is cancelled, the callback receives "ok", and
                            // then the dialog is dismissed. This is the only place the fingerprint
                            // route reports success.
                            fingerprintIdentify.cancelIdentify();
                            if (callback != null) {
                                callback.callBack("ok");
                            }
                            swftDialog.dismiss();
                        }

                        @Override
                        public void onNotMatch(int remainedTimes) {
                            Toast.makeText(context, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(boolean isDeviceLocked) {
                            // Both failure callbacks show the same toast and leave the dialog
                            // open, so the password button is still available.
                            Toast.makeText(context, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStartFailedByDeviceLocked() {
                            Toast.makeText(context, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reached when FingerprintCore saw enrolled fingers but FingerprintIdentify
                    // reports none registered; only a toast, with no password fallback and no
                    // callback.
                    Toast.makeText(context, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
                }
            } else {
                // No usable fingerprint hardware: toast only, again without falling back to the
                // password dialog.
                Toast.makeText(context, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Fallback when the API level is below 23 or the fingerprint flag is off.
            AuthDialogs.showPasswordLogin(context, callback);
        }
    }

    /**
     * Same structure as verifyFingerprintOrPassword, differing only in the fallback and the
     * result. The fallback button and the non-fingerprint path open showCodeVerify, and a
     * fingerprint match delivers null instead of "ok".
     */
    public static void verifyFingerprintOrCode(final Activity context, final boolean isQuit, final ResultCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= 23 && settings.isFingerprint()) {
            FingerprintCore instance = new FingerprintCore(context);
            final FingerprintIdentify fingerprintIdentify = new FingerprintIdentify(context);
            fingerprintIdentify.init();
            // Unenrolled path identical to the password variant: a settings prompt and no
            // callback.
            if (!instance.isHasEnrolledFingerprints()) {
                final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                buttons[0] = new SwftDialog.DialogButton(context)
                        .setText(context.getResources().getString(R.string.dialog_button_exit))
                        .setTextColor(ContextCompat.getColor(context, R.color.otc_blue))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                buttons[1] = new SwftDialog.DialogButton(context)
                        .setText(context.getResources().getString(R.string.go_fingerprint))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FingerprintUtil.openFingerPrintSettingPage(context);
                            }
                        });

                SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                        .setButtons(buttons).setMessage(context.getResources().getString(R.string.fingerprint_not_set_unlock_screen_pws))
                        .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                        .create();

                if (isQuit) {
                    swftDialog.setCancelable(false);
                    swftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }

                swftDialog.show();
            } else if (fingerprintIdentify.isHardwareEnable()) {
                if (fingerprintIdentify.isRegisteredFingerprint()) {
                    final SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                    buttons[0] = new SwftDialog.DialogButton(context)
                            .setText(context.getResources().getString(R.string.swft_cancel))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fingerprintIdentify.cancelIdentify();
                                }
                            });
                    buttons[1] = new SwftDialog.DialogButton(context)
                            .setText(context.getResources().getString(R.string.fingerprint_recognition_pw))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The fallback here is local code entry, so the callback later
                                    // receives the typed code rather than "pw", and no login
                                    // request is made.
                                    AuthDialogs.showCodeVerify(context, callback);
                                    fingerprintIdentify.cancelIdentify();
                                }
                            });

                    final SwftDialog swftDialog = new SwftDialog.DialogBuilder(context)
                            .setButtons(buttons).setIconResId(R.drawable.fingerprint_icon)
                            .setMessage(context.getResources().getString(R.string.fingerprint_recognition_tip))
                            .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                            .create();
                    if (isQuit) {
                        swftDialog.setCancelable(false);
                        swftDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                    swftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fingerprintIdentify.cancelIdentify();
                        }
                    });
                    swftDialog.show();

                    // Same try limit of 3 and the same toasts as the password variant.
                    fingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
                        @Override
                        public void onSucceed() {
                            fingerprintIdentify.cancelIdentify();
                            if (callback != null) {
                                // Delivers null, so a callback shared with showCodeVerify can tell
                                // a fingerprint match (null) from an entered code (non-null).
                                callback.callBack(null);
                            }
                            swftDialog.dismiss();
                        }

                        @Override
                        public void onNotMatch(int remainedTimes) {
                            Toast.makeText(context, R.string.fingerprint_recognition_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(boolean isDeviceLocked) {
                            Toast.makeText(context, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStartFailedByDeviceLocked() {
                            Toast.makeText(context, R.string.fingerprint_recognition_error_pw, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Enrolled according to FingerprintCore but not registered according to
                    // FingerprintIdentify: toast only.
                    Toast.makeText(context, R.string.fingerprint_recognition_not_enrolled, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.fingerprint_recognition_not_support, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below API 23 or with the fingerprint flag off, code entry is the only check.
            AuthDialogs.showCodeVerify(context, callback);
        }
    }
}
