package com.cyrivo.client.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cyrivo.client.android.R;

/**
 * Share entry point of the screens: shows ShareDialog and hands the chosen platform to ShareHelper
 * (WeChat, WeChat moments, QQ, QZone) or to the system share sheet ("other"). The variants differ
 * in the thumbnail they pass: the app logo, a drawable, an image address or a bitmap.
 */
public class ShareHelper2 {
    /**
     * Request code of the system share sheet started by shareWithRequestCode.
     */
    public static final int SHARE_REQUEST_CODE = 1001;
    private static final ShareHelper2 INSTANCE = new ShareHelper2();

    /**
     * Told the outcome of a share: 1 once a platform was chosen and the share started.
     */
    public interface Callback<T> {
        void callBack(T message);
    }

    /**
     * What a platform choice does with the title, text and link.
     */
    private interface Target {
        void toWechat(String plat);

        void toQq(String plat);
    }

    private ShareHelper2() {
    }

    public static ShareHelper2 getInstance() {
        return INSTANCE;
    }

    /**
     * Shares with the app logo as thumbnail.
     */
    public void shareText(final Context ctx, final String title, final String content, final String url) {
        show(ctx, title, content, url, -1, null, new Target() {
            public void toWechat(String plat) {
                ShareHelper.shareToWechatWithResId(ctx, plat, title, content, url, -1);
            }

            public void toQq(String plat) {
                ShareHelper.shareToQqWithImagePath(ctx, plat, title, content, url, -1);
            }
        });
    }

    /**
     * Shares with a drawable as thumbnail; the system share sheet is started for a result.
     */
    public void shareWithRequestCode(final Activity activity, final String title, final String content, final String url, final int imageResId) {
        show(activity, title, content, url, SHARE_REQUEST_CODE, null, new Target() {
            public void toWechat(String plat) {
                ShareHelper.shareToWechatWithResId(activity, plat, title, content, url, imageResId);
            }

            public void toQq(String plat) {
                ShareHelper.shareToQqWithImagePath(activity, plat, title, content, url, imageResId);
            }
        });
    }

    public void shareLink(Activity activity, String title, String content, String url, String imageUrl) {
        shareLinkWithCallback(activity, title, content, url, imageUrl, null);
    }

    /**
     * Shares with the image at imageUrl as thumbnail.
     */
    public void shareLinkWithCallback(final Activity activity, final String title, final String content, final String url,
                                      final String imageUrl, Callback<Integer> callback) {
        show(activity, title, content, url, -1, callback, new Target() {
            public void toWechat(String plat) {
                ShareHelper.shareToWechatWithImageUrl(activity, plat, title, content, url, imageUrl);
            }

            public void toQq(String plat) {
                ShareHelper.shareToQqWithImageUrl(activity, plat, title, content, url, imageUrl);
            }
        });
    }

    public void shareImage(Activity activity, String title, String content, String url, Bitmap image) {
        shareImageWithCallback(activity, title, content, url, image, null);
    }

    /**
     * Shares with a bitmap as thumbnail.
     */
    public void shareImageWithCallback(final Activity activity, final String title, final String content, final String url,
                                       final Bitmap image, Callback<Integer> callback) {
        show(activity, title, content, url, -1, callback, new Target() {
            public void toWechat(String plat) {
                ShareHelper.shareToWechatWithBitmap(activity, plat, title, content, url, image);
            }

            public void toQq(String plat) {
                ShareHelper.shareToQqWithBitmap(activity, plat, title, content, url, image);
            }
        });
    }

    /**
     * Shows the platform dialog. A requestCode of -1 starts the system sheet without a result.
     */
    private void show(final Context ctx, final String title, final String content, final String url, final int requestCode,
                      final Callback<Integer> callback, final Target target) {
        ShareDialog dialog = new ShareDialog(ctx);
        dialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareSelected(String plat) {
                if ("Wechat".equals(plat) || "WechatMoments".equals(plat)) {
                    target.toWechat(plat);
                } else if ("QQ".equals(plat) || "QZone".equals(plat)) {
                    target.toQq(plat);
                } else {
                    shareBySystem(ctx, title, content, url, requestCode);
                }
                if (callback != null) {
                    callback.callBack(1);
                }
            }
        });
        dialog.show();
    }

    private void shareBySystem(Context ctx, String title, String content, String url, int requestCode) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        Intent chooser = Intent.createChooser(send, ctx.getString(R.string.share_title));
        if (requestCode != -1 && ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(chooser, requestCode);
        } else {
            if (!(ctx instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(chooser);
        }
    }
}
