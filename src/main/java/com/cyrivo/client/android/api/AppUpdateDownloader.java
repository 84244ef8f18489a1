/*
 * Prompts for an app update and downloads the APK through the system DownloadManager, showing a
 * DownloadProgressDialog while it runs. checkAndPrompt shows the prompt only when NetworkChecker
 * reports a connection; confirming calls the fileName overload of startDownload, which enqueues
 * the request and links a DownloadHelper to the dialog, a DownloadProgressHandler, a content
 * observer and a completion receiver. The forced flag, set by checkAndPrompt or by the boolean
 * overload, decides the exit label and is passed to the progress dialog. clear drops context and
 * downloadManager, after which the other entry points cannot be used.
 */
package com.cyrivo.client.android.api;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.CustomDialog;
import com.cyrivo.client.android.dialog.DownloadProgressDialog;
import com.cyrivo.client.android.util.DownloadHelper;
import com.cyrivo.client.android.util.DownloadProgressHandler;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.NetworkChecker;

import java.io.File;

public class AppUpdateDownloader {

    /**
     * Once checkAndPrompt sets it true it is not reset there; only the boolean startDownload
     * overload can write false.
     */
    private boolean forced = false;
    /**
     * Id returned by DownloadManager.enqueue for the current download, also copied onto the
     * DownloadHelper.
     */
    private long downloadId;
    /**
     * True after a non-forced prompt is shown or the confirm button is pressed; false after
     * decline or when no network is available.
     */
    private boolean accepted = false;
    private String fileName;
    private Context context;
    private DownloadManager downloadManager;

    private UpdateListener listener;

    public interface UpdateListener {

        void onPositiveClicked();

        void onNegativeClicked();
    }

    public AppUpdateDownloader(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The confirm button starts the download before notifying the listener, so onPositiveClicked
     * runs with the progress dialog already shown.
     */
    private void showPrompt(final String url, String message) {
        CustomDialog.Button2 button1 = new CustomDialog.Button2(context).setTextRes(R.string.auto_upgrade_cancel)
                .setTextColor(ContextCompat.getColor(context, R.color.otc_blue)).setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAccepted(false);
                        if (listener != null) {
                            listener.onNegativeClicked();
                        }
                    }
                });

        CustomDialog.Button2 button2 = new CustomDialog.Button2(context).setTextRes(R.string.auto_upgrade_ok)
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contextText = context.getResources().getString(R.string.auto_upgrade_request_title);
                        startDownload("swft.apk", url, contextText);
                        setAccepted(true);
                        if (listener != null) {
                            listener.onPositiveClicked();
                        }
                    }
                });

        CustomDialog.Button2[] buttons = {button1, button2};

        // For a forced update the decline button is relabelled exit; its listener still only
        // records the refusal and calls onNegativeClicked.
        if (forced) {
            button1.setTextRes(R.string.dialog_button_exit);
        }

        CustomDialog dialog = new CustomDialog.Builder(context)
                .setButtons(buttons)
                .setIconRes(R.drawable.download)
                .setContent(FormatUtils.isEmpty(message) ? context.getString(R.string.force_upgrade_description) : message)
                .setTitleRes(R.string.auto_upgrade_title)
                .setIconIndex(1)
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

    /**
     * Afterwards checkAndPrompt and startDownload dereference the null context, so call this only
     * when the updater is no longer needed.
     */
    public void clear() {
        context = null;
        downloadManager = null;
    }

    public boolean isForced() {
        return forced;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * With no network no prompt is shown and accepted becomes false; a non-forced prompt marks
     * accepted true before the user answers.
     */
    public void checkAndPrompt(String url, String message, boolean forced) {
        NetworkChecker checker = new NetworkChecker(context);
        if (checker.isNetworkAvailable()) {
            if (forced) {
                this.forced = true;
            } else {
                accepted = true;
            }
            showPrompt(url, message);
        } else {
            accepted = false;
        }

    }

    /**
     * Downloads without prompting (the user has already agreed); when forced, the progress dialog
     * has no cancel or background buttons.
     */
    public void startDownload(String url, String description, boolean forced) {
        // Stored first because the other overload passes this.forced to the progress dialog.
        this.forced = forced;
        startDownload("swft.apk", url, description);
    }

    public void startDownload(String fileName, String url, String description) {
        this.fileName = fileName;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(true);
        request.setTitle(description);
        request.setMimeType("application/vnd.android.package-archive");
        //delete file if exists
        File file = context.getExternalFilesDir("Download/" + fileName);
        // Checked under the app's external files directory with the same file name the request
        // below targets.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadProgressDialog progressDialog = new DownloadProgressDialog(context, this.forced);
        DownloadProgressHandler progressHandler = new DownloadProgressHandler(progressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The helper, the dialog's task field and downloadId are all linked before the observer
        // and receiver are registered.
        DownloadHelper task = new DownloadHelper(downloadManager, context, progressDialog, progressHandler);
        progressDialog.task = task;
        downloadId = downloadManager.enqueue(request);
        task.downloadId = downloadId;
        // notifyForDescendants set to true lets the observer hear changes on any URI under
        // DOWNLOADS_URI; the receiver gets the system's completion broadcast.
        context.getContentResolver().registerContentObserver(DownloadHelper.DOWNLOADS_URI, true, task.observer);
        context.registerReceiver(task.receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


}
