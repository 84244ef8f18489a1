package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrivo.client.android.R;

/**
 * 图片加载
 */

public class ImageLoader {

    private static final AppSession sessionInfo = AppSession.getInstance();


    /**
     * SWFT, SWFTC and BTC use bundled drawables; any other code loads "<code>.png" from imagesUrl
     * through Glide. currencyCode must be non-null, and matching is case-sensitive, so "btc" goes
     * to the network.
     */
    public static void loadLogo(Context context, ImageView imageView, String currencyCode) {
        if (currencyCode.equals("SWFT") || currencyCode.equals("SWFTC")) {
            imageView.setImageResource(R.drawable.swftcb);
        } else if (currencyCode.equals("BTC")) {
            imageView.setImageResource(R.drawable.btcb);
        } else {
            Glide.with(context).load(UrlConfig.imagesUrl + currencyCode + ".png").into(imageView);
        }

    }

    public static void loadLogoWithPlaceholder(Context context, ImageView imageView, String currencyCode) {
        if (currencyCode.equals("SWFT") || currencyCode.equals("SWFTC")) {
            imageView.setImageResource(R.drawable.swftcb);
        } else if (currencyCode.equals("BTC")) {
            imageView.setImageResource(R.drawable.btcb);
        } else {
            // The drawable passed in the request options depends on isEthWalletState at call time.
            Glide.with(context).load(UrlConfig.imagesUrl + currencyCode + ".png")
                    .apply(new RequestOptions()
                            .placeholder(sessionInfo.isEthWalletState() ?
                                    R.drawable.wallet_logo_demo
                                    : R.drawable.bnb))
                    .into(imageView);
        }

    }

    /**
     * Each result is the currency bitmap overlaid with the white icon. Bundled codes call back
     * synchronously. Remote codes call back later, and only if Glide delivers a resource.
     */
    public static void loadBitmap(final Context context, String currencyCode, LoadCallback<Bitmap> callback) {

        // Built once per call, before branching, so all three paths share the same base image.
        Drawable whiteDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.white_white_icon, null);
        Bitmap whiteIcon = ImageUtils.drawableToBitmap(whiteDrawable);

        if (currencyCode.equals("SWFT") || currencyCode.equals("SWFTC")) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.swftc, null);
            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
            if (callback != null) {
                callback.callBack(ImageUtils.overlayBitmap(whiteIcon, bitmap));
            }
        } else if (currencyCode.equals("BTC")) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.btc, null);
            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
            if (callback != null) {
                callback.callBack(ImageUtils.overlayBitmap(whiteIcon, bitmap));
            }
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(UrlConfig.imagesUrl + currencyCode + ".png")
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                callback.callBack(ImageUtils.overlayBitmap(whiteIcon, resource));
                            }
                        }
                    });
        }

    }

    /**
     * Receives the finished bitmap. Callers may pass null, which is checked before each use.
     */
    public interface LoadCallback<T> {

        void callBack(T t);

    }


}
