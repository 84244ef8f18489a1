package com.cyrivo.client.android.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.MobSDK;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.ImageUtils;

/**
 * Static share helpers; each share method first checks that a matching app is installed and
 * returns without sharing if none is.
 */
public class ShareHelper {

    public static void prepareAuth(final Platform platform, PlatformActionListener listener) {
        if (null != platform) {
            // 监听回调方法
            platform.setPlatformActionListener(listener);
            platform.SSOSetting(true);
            platform.showUser(null);
        }

    }

    /**
     * True when the package manager knows packageName; any failure shows the client_err toast and
     * returns false. Lookup goes through the MobSDK context, and ctx is used only for the string.
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            PackageInfo info = MobSDK.getContext().getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            return true;
        } catch (Throwable t) {
            Toast.makeText(MobSDK.getContext(), ctx.getResources().getString(R.string.client_err), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * True as soon as one package resolves; lookup failures are skipped. An empty array, or none
     * installed, shows the toast once and returns false.
     */
    public static boolean isAnyAppInstalled(Context ctx, String packageNames[]) {
        PackageInfo info = null;
        for (String packageName : packageNames) {
            try {
                info = MobSDK.getContext().getPackageManager().getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES);
                if (null != info) {
                    break;
                }
            } catch (Throwable t) {
                continue;
            }

        }
        if (null == info) {
            Toast.makeText(MobSDK.getContext(), ctx.getResources().getString(R.string.client_err), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shares to a WeChat platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param imageResId the resId of the thumbnail image, -1 for the app logo
     */
    public static void shareToWechatWithResId(final Context ctx,
                                              final String platName,
                                              final String title,
                                              final String content,
                                              final String url,
                                              final int imageResId) {
        // Without com.tencent.mm the user sees only the toast from isAppInstalled.
        if (!isAppInstalled(ctx, "com.tencent.mm")) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        Resources res = ctx.getResources();
        // -1 selects the app logo; decodeResource returns null for a resource that cannot be
        // decoded, and that null is passed on as image data.
        Bitmap image = imageResId == -1 ?
                BitmapFactory.decodeResource(res, R.drawable.swft_logo) :
                BitmapFactory.decodeResource(res, imageResId);
        sp.setImageData(image);
        // All share methods here pass the same share type.
        sp.setShareType(4);
        platform.share(sp);
    }

    /**
     * Shares to a WeChat platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param image the thumbnail image
     */
    public static void shareToWechatWithBitmap(
            final Context ctx,
            final String platName,
            final String title,
            final String content,
            final String url,
            final Bitmap image) {
        if (!isAppInstalled(ctx, "com.tencent.mm")) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        // Unlike shareToWechatWithResId, the caller's bitmap is passed as given, null included.
        sp.setImageData(image);
        sp.setShareType(4);
        platform.share(sp);
    }

    /**
     * Shares to a WeChat platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param imageUrl the url of the image
     */
    public static void shareToWechatWithImageUrl(
            final Context ctx,
            final String platName,
            final String title,
            final String content,
            final String url,
            final String imageUrl) {
        if (!isAppInstalled(ctx, "com.tencent.mm")) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        // The image is referenced by URL; nothing is downloaded here.
        sp.setImageUrl(imageUrl);
        sp.setShareType(4);
        platform.share(sp);
    }

    /**
     * Shares to a QQ platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param imageResId the resId of the thumbnail image, -1 for the app logo
     */
    public static void shareToQqWithImagePath(
            final Context ctx,
            final String platName,
            final String title,
            final String content,
            final String url,
            final int imageResId) {

        // Any one of these packages is enough; the toast appears only when none resolves.
        if (!isAnyAppInstalled(ctx, new String[]{
                "com.tencent.mobileqq",
                "com.tencent.mobileqqi",
                "com.tencent.qqlite",
                "com.tencent.minihd.qq",
                "com.tencent.tim"
        })) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        // QQ methods set the link through setTitleUrl, whereas the WeChat methods use setUrl.
        sp.setTitleUrl(url);
        Context context = ctx;
        // QQ gets an image path here rather than bitmap data; ImageUtils.cacheResourceAsPng
        // supplies it from the resource, with -1 again selecting the app logo.
        sp.setImagePath(ImageUtils.cacheResourceAsPng(
                context,
                imageResId == -1 ? R.drawable.swft_logo : imageResId));
        sp.setShareType(4);
        platform.share(sp);
    }

    /**
     * Shares to a QQ platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param image the thumbnail image
     */
    public static void shareToQqWithBitmap(
            final Context ctx,
            final String platName,
            final String title,
            final String content,
            final String url,
            final Bitmap image) {

        // Same package list and check as shareToQqWithImagePath.
        if (!isAnyAppInstalled(ctx, new String[]{
                "com.tencent.mobileqq",
                "com.tencent.mobileqqi",
                "com.tencent.qqlite",
                "com.tencent.minihd.qq",
                "com.tencent.tim"
        })) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setTitleUrl(url);
        // The bitmap is handed over directly instead of going through an image path.
        sp.setImageData(image);
        sp.setShareType(4);
        platform.share(sp);
    }

    /**
     * Shares to a QQ platform
     * @param ctx the context
     * @param platName 1. Wechat(sharing)
     *                 2. WechatMoments(momnents)
     *                 3. QQ(sharing)
     *                 4. QZone(zone)
     * @param title the title
     * @param content the content
     * @param url the url
     * @param postUrl the url of the image
     */
    public static void shareToQqWithImageUrl(
            final Context ctx,
            final String platName,
            final String title,
            final String content,
            final String url,
            final String postUrl) {

        if (!isAnyAppInstalled(ctx, new String[]{
                "com.tencent.mobileqq",
                "com.tencent.mobileqqi",
                "com.tencent.qqlite",
                "com.tencent.minihd.qq",
                "com.tencent.tim"
        })) {
            return;
        }

        Platform platform = ShareSDK.getPlatform(platName);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setTitleUrl(url);
        // postUrl is the image URL, despite its name; url becomes the title link.
        sp.setImageUrl(postUrl);
        sp.setShareType(4);
        platform.share(sp);

    }

}
