/*
 * Shows download progress in a SwftDialog built from the progress-bar layout, and exposes its size
 * text, percent text and progress bar as public fields for other code to update. When
 * allow_backend is false the dialog gets a cancel button and a background button; when it is true
 * the dialog has no buttons. The DownloadHelper in task must be assigned before cancel can be
 * pressed.
 */
package com.cyrivo.client.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.DownloadHelper;

public class DownloadProgressDialog extends SwftDialog {
    public DownloadHelper task;
    public Context context;
    public TextView sizeText;
    public TextView percentText;
    public ProgressBar progressBar;

    public DownloadProgressDialog(Context context, boolean allow_backend) {
        super(context);
        this.context = context;
        // Stays null until a caller assigns it; onCancelClick reads its observer and receiver.
        task = null;

        DialogBuilder dialogBuilder = new SwftDialog.DialogBuilder(getContext())
                .setContentLayoutRes(R.layout.layout_progressbar)
                .setTitleRes(R.string.download_progress)
                .setIconIndex(1);

        if (!allow_backend) {
            dialogBuilder.setButtons(createButtons());
        }
        setBuilder(dialogBuilder);
    }

    private DialogButton[] createButtons() {
        DialogButton cancelButton = new DialogButton(getContext())
                .setText(getContext().getResources().getString(R.string.swft_cancel))
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick(v);
                    }
                });

        DialogButton backendButton = new DialogButton(getContext())
                .setTextRes(R.string.download_in_backend)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackgroundClick(v);
                    }
                });

        return new DialogButton[] {cancelButton, backendButton};
    }

    public void onCancelClick(View v) {
        // Unregisters task's content observer and broadcast receiver from this context, so neither
        // gets further callbacks once the dialog closes.
        context.getContentResolver().unregisterContentObserver(task.observer);
        context.unregisterReceiver(task.receiver);
        Toast.makeText(context, R.string.cancel_download, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    public void onBackgroundClick(View v) {
        // Closes only the dialog and leaves task's observer and receiver registered.
        dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three fields stay null until onCreate, which runs when the dialog is first created
        // or shown.
        sizeText = findViewById(R.id.download_size);
        percentText = findViewById(R.id.download_precent);
        progressBar = findViewById(R.id.download_progress);
    }
}
