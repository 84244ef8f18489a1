/*
 * Matisse image engine backed by Glide: the picker calls these four methods to draw full images,
 * GIFs and grid thumbnails into its ImageViews. Each call builds one Glide request bound to the
 * given context, sized to the requested pixel dimensions.
 */
package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine implements com.zhihu.matisse.engine.ImageEngine {

    /**
     * Scales the image to fit within resizeX by resizeY while keeping its aspect ratio; HIGH
     * priority moves it ahead of thumbnail requests in Glide's queue.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                .override(resizeX, resizeY)
                .priority(com.bumptech.glide.Priority.HIGH)
                .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif decodes the source as an animated GIF, so the preview plays rather than showing a
        // still image.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(com.bumptech.glide.Priority.HIGH)
                .fitCenter())
                .into(imageView);
    }

    /**
     * The two thumbnail loaders have identical bodies, and resize is used for both sides.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Centre-cropped to a square of side resize, with the placeholder shown until the bitmap
        // is loaded.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap decodes a GIF as a single still frame, so grid thumbnails do not animate.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

}
