/*
 * Asks for a password in a non-cancelable SwftDialog and reports the outcome through putResult.
 * The "valid" key records whether OK was accepted, and the "code" key holds the entered text. OK
 * closes the dialog only when the text is non-empty; otherwise it marks the field with an error
 * and stays open. Cancel records valid as false and closes. Each show brings up the soft keyboard
 * on the field shortly after the dialog appears.
 */
package com.cyrivo.client.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.FormatUtils;

public class PasswordDialog extends SwftDialog {
    private TextView passwordView;

    public PasswordDialog(Context context) {
        super(context);

        DialogButton[] buttons = createButtons();

        DialogBuilder dialogBuilder = new SwftDialog.DialogBuilder(getContext())
                .setButtons(buttons)
                .setContentLayoutRes(R.layout.layout_input_password)
                .setTitle(context.getString(R.string.input_password))
                .setCancelable(false)
                .setIconIndex(1);

        setBuilder(dialogBuilder);
    }

    private DialogButton[] createButtons() {
        DialogButton cancelButton = new DialogButton(getContext())
                .setText(getContext().getResources().getString(R.string.swft_cancel))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putResult("valid", false);
                        dismiss();
                    }
                });

        DialogButton okButton = new DialogButton(getContext())
                .setText(getContext().getResources().getString(R.string.ok))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // validatePassword stores "code" even when it fails, so an empty code is
                        // recorded alongside valid false.
                        if (validatePassword()) {
                            putResult("valid", true);
                            dismiss();
                        } else {
                            passwordView.setError(getContext().getResources().getString(R.string.password_incorrect_prompt));
                            passwordView.requestFocus();
                            putResult("valid", false);
                        }
                    }
                });

        return new DialogButton[] {cancelButton, okButton};
    }

    /**
     * Null-checked because passwordView is set only in onCreate. Making the field focusable in
     * touch mode lets requestFocus succeed before the keyboard is requested.
     */
    public void focusInput() {
        if (passwordView != null) {
            passwordView.setFocusable(true);
            passwordView.setFocusableInTouchMode(true);
            passwordView.requestFocus();
            InputMethodManager imm = (InputMethodManager) passwordView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(passwordView, 0);
        }
    }

    public boolean validatePassword() {
        String password = passwordView.getText().toString();
        // Stored before the emptiness check, so the result always holds the latest attempt.
        putResult("code", password);
        return !FormatUtils.isEmpty(password);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this lookup runs, passwordView is null; validatePassword depends on it being set.
        passwordView = findViewById(R.id.password_view);
        passwordView.requestFocus();
    }

    @Override
    public void show() {
        // On first use, super.show creates the dialog, which runs onCreate and sets passwordView
        // before the delayed focusInput runs.
        super.show();
        // Each show runs focusInput once, 200 ms later, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200);
    }
}
