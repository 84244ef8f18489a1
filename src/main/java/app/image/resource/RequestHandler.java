package app.image.resource;

import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads the requests of one kind of source, with the shared sampling helpers.
 */
public abstract class RequestHandler {

    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    /**
     * Options that first read only the bounds when the request has a target size; null otherwise,
     * which decodes at full size.
     */
    static BitmapFactory.Options createBitmapOptions(Request data) {
        if (!data.hasSize()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Sets the largest power-of-two sample size that keeps the image at least as large as the
     * target in both dimensions (a 0 target dimension follows the other one), and turns off the
     * bounds-only pass.
     */
    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, Request request) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        if (reqWidth == 0) {
            reqWidth = height > 0 ? reqHeight * width / height : 0;
        } else if (reqHeight == 0) {
            reqHeight = width > 0 ? reqWidth * height / width : 0;
        }
        if (reqWidth > 0 && reqHeight > 0) {
            while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
