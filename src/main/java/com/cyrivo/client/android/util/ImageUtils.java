/*
 * Bitmap helpers: render a Drawable into a Bitmap, cache a drawable resource as a PNG file on
 * external storage, stretch one bitmap over another, and scale a bitmap to an ImageView's current
 * size. Each is a static method with no shared state; the PNG cache is reused across calls through
 * a file named after the resource id.
 */
package com.cyrivo.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** 将Drawable转化为Bitmap */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // 取 drawable 的长宽
        int width = Math.max(1, drawable.getIntrinsicWidth());
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1; a
        // ColorDrawable, for example, becomes a 1x1 bitmap.
        int height = Math.max(1, drawable.getIntrinsicHeight());
        //取 drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle, so it is stretched to
        // cover the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /** 本地图片转文件 */
    public static String cacheResourceAsPng(Context context,int resId) {
        // Files go under swft/img in the app's external files directory, and the directory is
        // created if missing.
        File file = new File(context.getExternalFilesDir(null).getPath()+"/swft/img");
        if(!file.exists())
            file.mkdirs();

        // Resource id 2131230848 maps to "2131230848.png"; if that file already exists, its path
        // is returned without decoding the resource again.
        String filename = resId+".png";
        File png = new File(file,filename);
        if(!png.exists()){
            FileOutputStream os = null;
            try {
                png.createNewFile();
                os = new FileOutputStream(png);

                // PNG is lossless, so the quality value 50 is ignored by the compressor.
                BitmapFactory.decodeResource(context.getResources(), resId).compress(Bitmap.CompressFormat.PNG, 50, os);
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is deleted so that the next call retries instead of
                // returning a broken cache entry.
                png.delete();
            }finally {
                if(os!=null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return png.getAbsolutePath();
    }

    public static Bitmap overlayBitmap(Bitmap background, Bitmap foreground) {
        if (background == null || foreground == null)
            return null;

        // The result has the background's size and pixel format; the input bitmaps are left
        // unchanged.
        Bitmap bgBitmap = Bitmap.createBitmap(
                background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(bgBitmap);
        float bgWidth = background.getWidth();
        float bgHeight = background.getHeight();

        Matrix matrix = new Matrix();
        // The foreground is stretched to the background's size on each axis independently; for a
        // 200x100 background and a 50x50 foreground the scales are 4 and 2.
        matrix.setScale(bgWidth / foreground.getWidth(), bgHeight / foreground.getHeight());
        // The background is drawn first so the foreground ends up on top.
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, matrix, null);
        return bgBitmap;
    }

    public static void scaleBitmapToView(Bitmap bitmap, ImageView view) {
        int ow = bitmap.getWidth();
        int oh = bitmap.getHeight();
        // Uses the view's current laid-out size, so this must run after layout, when width and
        // height are non-zero.
        int width = view.getWidth();
        int height = view.getHeight();
        Matrix matrix = new Matrix();
        // A 100x50 bitmap in a 300x300 view gets scales 3 and 6, so the aspect ratio is not kept.
        matrix.postScale((float) width / ow, (float) height / oh);//长和宽放大缩小的比例
        // The true flag turns on bilinear filtering, which smooths the scaled pixels.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, ow, oh, matrix, true);
        view.setImageBitmap(bitmap);
    }

}
