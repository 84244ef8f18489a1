package com.cyrivo.client.android.util;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.DecimalFormat;

import com.cyrivo.client.android.dialog.DownloadProgressDialog;

/**
 * 下载进度Handler
 */

public class DownloadProgressHandler extends Handler {


    DownloadProgressDialog progressViews;

    /**
     * Shows up to two decimals and drops trailing zeros, e.g. 1.50 displays as "1.5".
     */
    final static DecimalFormat sizeFormat = new DecimalFormat("0.##");

    public DownloadProgressHandler(DownloadProgressDialog progressViews) {
        this.progressViews = progressViews;
    }

    /**
     * Sizes of zero or less show "0M". From 1024 the unit is K, and from 1048576 it is M. For
     * example, 1572864 gives "1.5M" and 512 gives "512B".
     */
    public static CharSequence formatSize(long v) {

        if (v <= 0) {
            return "0M";
        }
        String formatPrefix;
        if (v >= 1024 * 1024) {
            StringBuilder sb = new StringBuilder(16);
            sb.append(sizeFormat.format((double) v / (1024 * 1024)));
            formatPrefix = "M";
            sb.append(formatPrefix);
            return sb;
        } else if (v >= 1024) {
            StringBuilder sb = new StringBuilder(16);
            sb.append(sizeFormat.format((double) v / 1024));
            formatPrefix = "K";
            sb.append(formatPrefix);
            return sb;
        } else {
            formatPrefix = "B";
            return v + formatPrefix;
        }
    }

    /**
     * 计算下载百分比，已下载大小超过总大小时为100%
     *
     * @param current 当前大小
     * @param total   总大小
     */
    public static String formatPercent(long current, long total) {
        int x = 0;
        // If either value is zero or negative the result is 0%. The value is truncated, so 999 of
        // 1000 gives "99%".
        if (current > 0L && total > 0L) {
            if (current <= total) {
                x = (int) ((double) current / total * 100);
            } else {
                x = 100;
            }
        }
        return new StringBuilder(16).append(x).append("%").toString();
    }

    public static boolean isActiveStatus(int status) {
        return (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only what 0 is handled. obj must be an Integer status, arg1 the downloaded bytes and
        // arg2 the total, negative when unknown. Inactive statuses leave the views unchanged.
        if (msg.what == 0) {
            int statusCode = (int) msg.obj;
            if (isActiveStatus(statusCode)) {
                progressViews.progressBar.setVisibility(View.VISIBLE);
                progressViews.progressBar.setMax(0);
                progressViews.progressBar.setProgress(0);

                progressViews.sizeText.setVisibility(View.VISIBLE);
                progressViews.percentText.setVisibility(View.VISIBLE);

                // A negative total means the size is unknown, so the bar turns indeterminate and
                // placeholder texts are shown.
                if (msg.arg2 < 0) {
                    progressViews.progressBar.setIndeterminate(true);
                    progressViews.percentText.setText("0%");
                    progressViews.sizeText.setText("0M/0M");
                } else {
                    progressViews.progressBar.setIndeterminate(false);
                    progressViews.progressBar.setMax(msg.arg2);
                    progressViews.progressBar.setProgress(msg.arg1);
                    progressViews.percentText.setText(formatPercent(msg.arg1, msg.arg2));
                    progressViews.sizeText.setText(formatSize(msg.arg1) + "/" + formatSize(msg.arg2));
                }
            }
        }
    }
}
