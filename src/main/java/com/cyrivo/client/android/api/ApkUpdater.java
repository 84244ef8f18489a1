/*
 * Offers an app update in a dialog, downloads the APK over HTTP on a worker thread and hands it to
 * the system installer. showUpdatePrompt leads, on confirm and with storage write permission
 * granted, to showProgressDialog, which shows a progress dialog and then calls startDownload. The
 * worker thread shares progress, cancelled and saveDir with the main thread and reports through
 * handler messages: 1 refreshes the bar, 2 dismisses the dialog and runs installApk, 3 dismisses
 * it and shows a failure toast. Cancelling the progress dialog sets cancelled, which ends the read
 * loop without posting 2.
 */
package com.cyrivo.client.android.api;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.CustomDialog;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater {


    /**
     * Fixed name of the downloaded file; startDownload writes it under saveDir and installApk
     * reads it back from the same place, so both depend on this one value.
     */
    private final String fileName = "swft.apk";

    private final String url, description;
    /**
     * Assigned on the worker thread at the start of each download and read later by installApk, so
     * it stays null until a download has begun.
     */
    private String saveDir;
    private final Context context;
    /**
     * Set by the progress dialog's cancel button on the main thread and checked by the download
     * loop before each chunk; reset to false when a download starts.
     */
    private boolean cancelled;
    /**
     * When true the update is mandatory: the first button becomes an exit button that broadcasts
     * "exitApp", and the prompt stays open after clicks.
     */
    private final boolean exitOnCancel;

    private ProgressBar progressBar;
    private AlertDialog progressDialog;
    /**
     * Percentage from 0 to 100, computed on the worker thread and read when message 1 is handled.
     */
    private int progress;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * ApkUpdater; construct this object on the main thread so the dialog, bar and toast calls
     * below run there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    progressBar.setProgress(progress);
                    break;
                }
                // End of stream was reached; the dialog is dismissed before installApk starts the
                // installer activity.
                case 2:
                    progressDialog.dismiss();
                    installApk();
                    break;
                case 3:
                    progressDialog.dismiss();
                    DialogHelper.showToastRes(context, R.string.download_fail);
                    break;

            }
        }
    };

    public ApkUpdater(Context context, String description, String url, boolean exitOnCancel) {
        this.context = context;
        this.description = description;
        this.url = url;
        this.exitOnCancel = exitOnCancel;
    }

    /**
     * The whole transfer runs on a new thread; every UI change is posted back through handler
     * instead of being made here.
     */
    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    cancelled = false;
                    // Resolved on each download to the app-specific external Downloads directory,
                    // which installApk later reuses through saveDir.
                    saveDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    URL url = new URL(ApkUpdater.this.url);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.connect();
                    InputStream is = connection.getInputStream();
                    int total = connection.getContentLength();
                    //下载的apk文件
                    File apkFile = new File(saveDir, fileName);
                    FileOutputStream fos = null;

                    int count = 0;
                    try {
                        fos = new FileOutputStream(apkFile);

                        // Reads in 1 KB chunks, and each chunk sends one progress message.
                        byte[] buffer = new byte[1024];

                        int n;
                        while (!cancelled) {
                            n = is.read(buffer);
                            count += n;
                            // Dividing as float before scaling keeps the fraction: 512000 of
                            // 1024000 bytes gives 0.5 × 100 = 50, where int division would give 0
                            // until the end.
                            progress = (int) (((float) count / total) * 100);
                            //更新
                            handler.sendEmptyMessage(1);

                            // read returns -1 at end of stream; the check follows the progress
                            // message, so the last update is sent before completion is reported
                            // and nothing is written for that read.
                            if (n < 0) {
                                //下载完成
                                handler.sendEmptyMessage(2);
                                break;
                            }
                            fos.write(buffer, 0, n);
                        }
                    } catch (FileNotFoundException fe) {
                        // A file that cannot be opened is only logged here; this exception does
                        // not reach the outer catch that posts message 3.
                        Log.e("FileNotFoundException", saveDir);
                        fe.printStackTrace();
                    } finally {
                        // The nested finally closes the input stream and disconnects even if
                        // closing the file stream throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            is.close();
                            connection.disconnect();
                        }
                    }

                } catch (Exception e) {
                    // Any other failure (bad URL, connect, read or write error) posts message 3,
                    // so the main thread dismisses the dialog and shows the failure toast.
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();

    }

    /**
     * Starts the system installer for the downloaded file, and does nothing if the file is not
     * there.
     */
    protected void installApk() {
        File apkFile = new File(saveDir, fileName);
        if (!apkFile.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the context used here need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.swftcoin.fileprovider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Shows the non-cancelable prompt; confirming starts the download only if
     * WRITE_EXTERNAL_STORAGE is already granted, otherwise it shows a toast and does not request
     * the permission itself.
     */
    public void showUpdatePrompt() {
        CustomDialog.Button2 button1 = new CustomDialog.Button2(context).setTextRes(R.string.auto_upgrade_cancel)
                .setTextColor(ContextCompat.getColor(context, R.color.otc_blue)).setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exitOnCancel) {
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
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            String tips = context.getResources().getString(R.string.permission_store_tips);
                            DialogHelper.showToast(context, tips);
                        } else {
                            showProgressDialog();
                        }
                    }
                });
        CustomDialog.Button2[] buttons = {button1, button2};

        // Relabels the first button after it is built; its listener already broadcasts "exitApp"
        // when exitOnCancel is set.
        if (exitOnCancel) {
            button1.setTextRes(R.string.dialog_button_exit).setTextColor(ContextCompat.getColor(context, R.color.otc_blue));
        }

        // An empty description falls back to the default upgrade text; with exitOnCancel the
        // buttons do not dismiss the dialog, so it stays up after exit is tapped.
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setButtons(buttons)
                .setContent(FormatUtils.isEmpty(description) ? context.getString(R.string.force_upgrade_description) : description)
                .setTitleRes(R.string.auto_upgrade_title)
                .setDismissOnClick(!exitOnCancel)
                .create();
        dialog.setCancelable(false);

        // Consumes the search key on the mandatory prompt; other keys pass through, and back
        // already cannot dismiss it because of setCancelable(false).
        if (exitOnCancel) {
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
     * Stores the bar and dialog in the fields the handler uses, shows the dialog, and only then
     * starts the download, so messages 1 to 3 find both fields set.
     */
    protected void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.auto_upgrade_downloading));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.id_progress);
        builder.setView(view);
        builder.setNegativeButton(context.getResources().getString(R.string.swft_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // The worker sees cancelled at its next loop check and stops without
                        // posting message 2.
                        dialog.dismiss();
                        cancelled = true;
                    }
                });
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        progressDialog.show();
        startDownload();
    }

}
