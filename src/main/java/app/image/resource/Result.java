package app.image.resource;

import android.graphics.Bitmap;

/**
 * A decoded image and where it came from.
 */
public final class Result {

    private final Bitmap bitmap;
    private final ImageLoader.LoadedFrom loadedFrom;

    public Result(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.loadedFrom = loadedFrom;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageLoader.LoadedFrom getLoadedFrom() {
        return loadedFrom;
    }
}
