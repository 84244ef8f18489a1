/*
 * Tracks a DownloadManager download, reports its progress and opens the finished file for
 * installation. While the download runs, the DownloadObserver's onChange calls updateProgress,
 * which reads byte counts and status for downloadId and sends them to the handler. When the
 * CompleteReceiver fires, onDownloadComplete unregisters the observer and the receiver, looks up
 * the finished download and passes its path through the install-permission check to openFile. The
 * observer and receiver must be registered with a context before completion, because they are
 * unregistered there unconditionally.
 */
package com.cyrivo.client.android.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.dialog.DownloadProgressDialog;

import java.io.File;

 public class DownloadHelper {

    /**
     * Serves two roles: it is the Handler that ContentObserver callbacks are delivered on, and it
     * is the target of the progress messages.
     */
    private  final DownloadProgressHandler handler;

    public  DownloadManager downloadManager;

     public  DownloadObserver observer;

     public  CompleteReceiver receiver;
     public  DownloadProgressDialog dialog;

     public Context context;

     /**
      * Must be set to the enqueued download's id before progress updates begin; progress queries
      * filter on this value.
      */
     public long downloadId;

     /**
      * Content URI for the downloads provider, suitable for registering the observer so that any
      * change to the app's downloads triggers updateProgress.
      */
     public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

     public  DownloadHelper(DownloadManager downloadManager, Context context, DownloadProgressDialog dialog, DownloadProgressHandler handler) {
        this.downloadManager = downloadManager;
        this.context=context;
        observer=new DownloadObserver();
        receiver=new CompleteReceiver();
        this.dialog=dialog;
        this.handler=handler;
    }


    public class CompleteReceiver extends BroadcastReceiver {

        CompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onDownloadComplete( context,  intent);
        }

    }
    public class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            // Passing the handler makes onChange run on the handler's thread rather than an
            // arbitrary one.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }


    private void installFromPath(Context context,String filepath){
        File file = new File(filepath);
        if(file.exists()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, the app must be allowed to install packages; without
                // that permission a toast is shown and nothing is opened.
                boolean b = context.getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    Toast toast = Toast.makeText(context,context.getString(R.string.no_install_perssion), Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
            }
            openFile(file,context);
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

        }
    }




     public void onDownloadComplete(Context context, Intent intent) {
        // The download id comes from the broadcast and defaults to -1 if absent, in which case the
        // query below finds no row.
        long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
         context.getContentResolver().unregisterContentObserver(observer);
         context.unregisterReceiver(receiver);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(completeDownloadId);
        // Filtering by STATUS_SUCCESSFUL makes a failed download produce no row, which leads to
        // the download-failed toast in the else branch.
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String fileUri = cursor.getString(fileUriIdx);
            String fileName =null;
            // Above API 23 the path is taken from the local URI; on older versions it comes from
            // COLUMN_LOCAL_FILENAME.
            if (android.os.Build.VERSION.SDK_INT >23) {
                fileName = Uri.parse(fileUri).getPath();
            } else {
                fileName = cursor.getString(fileNameIdx);
            }
            cursor.close();
            installFromPath(context,fileName);
        }else{
            cursor.close();
            Toast.makeText(context,context.getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        }

    }

    public  int[] queryDownloadProgress(long id) {
        // Defaults are -1 downloaded, -1 total and status 0, which are returned unchanged when no
        // row matches the id.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    public String getMimeType(File url) {
        String type = null;
        String name = url.getName();
        // For "app.apk" this gives "apk"; for a name with no dot, lastIndexOf returns -1, so the
        // whole lower-cased name is used as the extension.
        String postfix = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(postfix);
        return type;
    }
     public void openFile(File file,Context context){

             Intent intent = new Intent();
             intent.setAction(Intent.ACTION_VIEW);
             // 设置intent的data和Type属性。
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                 Uri apkUri =
                         FileProvider.getUriForFile(context, "com.swftcoin.fileprovider", file);
                 intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                 intent.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
             } else {
                 String type = getMimeType(file);
                 // 设置intent的file与MimeType
                 intent.setDataAndType(Uri.fromFile(file), type);
             }
         try {
             context.startActivity(intent);
             Toast.makeText(context,context.getResources().getString(R.string.download_success), Toast.LENGTH_SHORT).show();
             // The progress dialog is dismissed only after the viewer starts; if startActivity
             // throws, the dialog stays open and a failure toast is shown.
             dialog.dismiss();
         }catch (Exception e){
             e.printStackTrace();
             Toast.makeText(context,context.getResources().getString(R.string.install_fial), Toast.LENGTH_SHORT).show();


         }
    }
     public void updateProgress() {
        int[] bytesAndStatus = queryDownloadProgress(downloadId);
        // The message carries what 0, arg1 bytes downloaded, arg2 total bytes, and the status
        // boxed as an Integer in obj.
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }
}
