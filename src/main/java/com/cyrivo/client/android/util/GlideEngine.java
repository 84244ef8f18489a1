package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Implements the matisse loader interface with Glide. Each method builds one request and targets
 * imageView.
 */
public class GlideEngine implements com.zhihu.matisse.d.a {

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.w(context)
                .q(uri)
                .a(new com.bumptech.glide.q.e_2()
                .U(resizeX, resizeY)
                .X(com.bumptech.glide.g_2.HIGH)
                .l())
                .l(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.w(context)
                .l()
                .o(uri)
                .a(new com.bumptech.glide.q.e_2()
                        .U(resizeX, resizeY)
                        .X(com.bumptech.glide.g_2.HIGH)
                .l())
                .l(imageView);
    }

    /**
     * c and d have identical bodies, and resize is used for both sides.
     */
    @Override
    public void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.w(context)
                .j()
                .o(uri)
                .a(new com.bumptech.glide.q.e_2()
                        .U(resize, resize)
                        .W(placeholder)
                        .c())
                .l(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.w(context)
                .j()
                .o(uri)
                .a(new com.bumptech.glide.q.e_2()
                        .U(resize, resize)
                        .W(placeholder)
                        .c())
                .l(imageView);
    }

}
