package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource utility methods
 */
public class ResourceUtils {

    /**
     * This method get a scaled drawable
     *
     * @param context  The context used for resource loading
     * @param resId    The source image resource material id
     * @param iconSize The expected height of the icon size
     * @return Drawable for caller
     */
    public static Drawable getScaledDrawable(Context context, int resId, float iconSize) {

        // A null drawable returns null before any bitmap is decoded.
        Drawable drawable = context.getResources().getDrawable(resId);

        if (drawable == null) {
            return null;
        }

        // Decoded only to read the image dimensions, then recycled straight away. The width keeps
        // the aspect ratio: a 200x100 image with iconSize 24 gets bounds 48x24.
        Bitmap sq_icon = BitmapFactory.decodeResource(context.getResources(), resId);
        float height = sq_icon.getHeight();
        float width = sq_icon.getWidth();

        sq_icon.recycle();

        float ratio = width / height;

        // The int casts truncate fractions.
        int paramH = (int) iconSize;
        int paramW = (int) (ratio * iconSize);

        drawable.setBounds(0, 0, paramW, paramH);

        return drawable;
    }

    /**
     * This method get a resource string by resource id
     *
     * @param context The context used for resource loading
     * @param resId   The source string resource id
     * @return String for caller
     */
    public static String getResourceString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * dp converted to whole pixels for the context's display, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
