/*
 * Static helpers that show toasts and SwftDialog popups from any Context, mostly in reply to
 * server results. showErrorCodeDialog maps a result code to a specific popup or toast. Codes
 * without their own case fall back to a string resource named after the code, then to the server
 * message, then to the code itself. Several popups send their confirm button to another screen.
 * The static dialog field is the only state shared between calls, and it keeps at most one
 * code-1070 popup on screen.
 */
package com.cyrivo.client.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.view.ChargeWithdrawalsActivity;
import com.cyrivo.client.android.view.GoogleDetailActivity;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;

public class DialogHelper {

    /**
     * The session is read only for the display language that picks one half of a 1070 message.
     */
    private static final AppSession settings = AppSession.getInstance();

    /**
     * Shows a popup that cannot be cancelled, with two buttons. Only the second button has an
     * action: it opens GoogleDetailActivity with the extra "bind" set to false. The key listener
     * consumes the first press of the search key and lets every other key through.
     */
    private static void showUnbindGoogleDialog(final Context context) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.swft_cancel));

        buttons[1] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.bind_GA))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoogleDetailActivity.class);
                        intent.putExtra("bind",false);
                        context.startActivity(intent);
                    }
                });
        SwftDialog dialog = new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(context.getResources().getString(R.string.unbound_google_verification_code))
                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                .create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Same pattern as the dialog above, with the message supplied by the caller. Its confirm
     * button opens KYCInfoActivity.
     */
    private static void showKycDialog(final Context context, String message) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.swft_cancel));

        buttons[1] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.otc_kyc_go))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, KYCInfoActivity.class);
                        context.startActivity(intent);
                    }
                });
        SwftDialog dialog = new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                .create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Takes an activity rather than a Context because the confirm button may call finish. The
     * button opens ChargeWithdrawalsActivity with code as an extra. When toFinish is true, it then
     * closes the calling activity.
     */
    public static void showChargeDialog(final SwftBaseActivity activity, String message, final String code, final boolean toFinish) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(activity)
                .setText(activity.getResources().getString(R.string.swft_cancel));

        buttons[1] = new SwftDialog.DialogButton(activity)
                .setText(activity.getResources().getString(R.string.charge))
                .setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,ChargeWithdrawalsActivity.class);
                        intent.putExtra("code",code);
                        activity.startActivity(intent);
                        if (toFinish) {
                            activity.finish();
                        }
                    }
                });
        SwftDialog dialog = new SwftDialog.DialogBuilder(activity)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(activity.getResources().getString(R.string.result_hint_dialog_title))
                .create();
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * One shared dialog for code 1070, so repeated 1070 responses never stack. It is rebuilt with
     * the current context and message whenever none is showing, and cleared once dismissed.
     */
    public static SwftDialog dialog;

    /**
     * Shows a short, centered toast with the fixed access-denied text. The fragment uses it both
     * for failed calls and for empty responses.
     */
    public static void showAccessDeniedToast(Context context) {
        Toast toast = Toast.makeText(context, context.getString(R.string.dialog_unable_access_description), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Shows a short, centered toast whose text comes from a string resource id.
     */
    public static void showToastRes(Context context, @StringRes int message) {

        Toast toast = Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
	
	/**
	 * Shows a short, centered toast with literal text.
	 */
	public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Dispatches on the server result code. Each named code gets a dedicated popup; every other
     * code goes to the resource lookup in the default case.
     */
    public static void showErrorCodeDialog(final Context context, final String resCode, String resMsg) {
        // a null code falls through to the generic handling
        switch (resCode == null ? "" : resCode) {
            case "951":
                showLoginDialog(context);
                break;
            case "991":
                showUnbindGoogleDialog(context);
                break;
            case "1043":
                showKycDialog(context,context.getResources().getString(R.string.go_to_kyc));
                break;
            case "1063":
                showKycDialog(context,context.getResources().getString(R.string.res_code1063));
                break;
            case "1146":
                showSimpleDialog(context, context.getResources().getString(R.string.res_code1146));
                break;
            case "1070":
                // The separator splits a two-language message. split with limit -1 keeps empty
                // trailing parts, so "A######" gives ["A", ""] and index 1 exists whenever the
                // separator is present.
                if (!FormatUtils.isEmpty(resMsg) && resMsg.contains("######")) {
                    String[] messages = resMsg.split("######", -1);
                    String message;
                    // first part is shown for Chinese, second for other languages
                    if (settings.getLanguage().startsWith("zh")) {
                        message = messages[0];
                    } else {
                        message = messages[1];
                    }
                    // Built for each 1070 that carries the separator while no 1070 dialog is
                    // showing.
                    if (dialog == null || !dialog.isShowing()) {
                        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];

                        buttons[0] = new SwftDialog.DialogButton(context)
                                .setText(context.getResources().getString(R.string.know));
                        dialog = new SwftDialog.DialogBuilder(context)
                                .setButtons(buttons)
                                .setMessage(message)
                                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                                .setHtmlMessage(false)
                                .create();
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                                 KeyEvent event) {
                                return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
                            }
                        });
                        // The field is cleared only if it still refers to this dialog. Without
                        // that check, dismissing an older popup could drop the reference to a
                        // newer one.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog == dialogInterface) {
                                    dialog = null;
                                }
                            }
                        });
                    } else {
                        // Reached only while a 1070 popup is already showing. The new message is
                        // then dropped, so popups do not stack.
                        if (dialog.isShowing()) {
                            return;
                        }
                    }
                    dialog.show();
                } else {
                    // A 1070 message without the separator is shown in full as a long toast.
                    Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
                }
                break;
            case "1149":
                AuthDialogs.showMessage(context, context.getResources().getString(R.string.res_code1149));
                break;
            default:
                // Looks for a string resource named after the code and formats it with resMsg as
                // the argument. For example, code "1200" looks up res_code1200. If no such
                // resource exists, the raw message is shown, or the code itself when the message
                // is null.
                String name = "res_code" + resCode;

                int id = context.getResources().getIdentifier(name, "string",
                        context.getPackageName());
                if (id != 0) {
                    Toast.makeText(context, context.getResources().getString(id, resMsg),
                            Toast.LENGTH_LONG).show();
                } else if (resMsg != null) {
                    Toast.makeText(context, resMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, resCode, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * This popup stays cancellable, unlike the ones above. FLAG_ACTIVITY_NEW_TASK lets
     * LoginActivity start from a Context that is not an activity.
     */
    public static void showLoginDialog(final Context context) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.swft_cancel));

        buttons[1] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.ok))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(context.getResources().getString(R.string.go_login))
                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                .create()
                .show();
    }

    /**
     * Login prompt with a title and message from the caller. The "later" button is drawn in a
     * fixed color and only closes the popup.
     */
    public static void showDexLoginDialog(final Context context, String title, String message) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.dex_later)).setTextColor(ContextCompat.getColor(context, R.color.otc_blue));

        buttons[1] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.dex_ok))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(title)
                .create()
                .show();
    }

    /**
     * One-button notice drawn with icon index 0.
     */
    public static void showMessageDialog(final Context context, String message) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];

        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.ok));

        new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                .setIconIndex(0)
                .create()
                .show();
    }

    /**
     * Same one-button notice as the one above, but without an icon index.
     */
    public static void showSimpleDialog(final Context context, String message) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];

        buttons[0] = new SwftDialog.DialogButton(context)
                .setText(context.getResources().getString(R.string.ok));

        new SwftDialog.DialogBuilder(context)
                .setButtons(buttons)
                .setMessage(message)
                .setTitle(context.getResources().getString(R.string.result_hint_dialog_title))
                .create()
                .show();
    }
}
