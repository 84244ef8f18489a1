/*
 * Loads bitmaps from Android app resources. A request qualifies if it has a nonzero resource id or
 * a URI with the android.resource scheme. Loading resolves the Resources and id through
 * ResourceUtils, then decodes them. When requiresInSampleSize approves the options, the resource
 * is decoded twice.
 */
package app.image.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override public boolean canHandleRequest(Request data) {
        // Android never gives a resource the id 0, so 0 means no id was set and the decision falls
        // to the URI scheme.
        if (data.resourceId != 0) {
            return true;
        }

        return "android.resource".equals(data.uri.getScheme());
    }

    @Override public Result load(Request request, int networkPolicy) throws IOException {
        Resources res = ResourceUtils.getResources(context, request);
        int id = ResourceUtils.getResourceId(res, request);
        // Resource bitmaps are reported as coming from DISK.
        return new Result(decodeBitmap(res, id, request), ImageLoader.LoadedFrom.DISK);
    }

    private static Bitmap decodeBitmap(Resources res, int id, Request data) {
        final BitmapFactory.Options options = createBitmapOptions(data);
        if (requiresInSampleSize(options)) {
            // The bitmap from this first decode is discarded; this pass only fills the shared
            // options that calculateInSampleSize adjusts before the second decode.
            BitmapFactory.decodeResource(res, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(res, id, options);
    }
}
