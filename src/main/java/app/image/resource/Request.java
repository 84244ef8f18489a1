package app.image.resource;

import android.net.Uri;

/**
 * What to load: a resource id, or else a URI; and the size to decode it for (0 = full size).
 */
public final class Request {

    public final Uri uri;
    public final int resourceId;
    public final int targetWidth;
    public final int targetHeight;

    public Request(Uri uri, int resourceId, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
