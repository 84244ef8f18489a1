package app.image.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Resolves the resources and id a resource request names: by id in the app's own resources, or
 * by an android.resource URI ("android.resource://package/type/name" or
 * "android.resource://package/id").
 */
final class ResourceUtils {

    private ResourceUtils() {
    }

    static Resources getResources(Context context, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return context.getResources();
        }
        String pkg = data.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + data.uri);
        }
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        Uri uri = data.uri;
        String pkg = uri.getAuthority();
        List<String> segments = uri.getPathSegments();
        if (pkg == null || segments == null || segments.isEmpty()) {
            throw new FileNotFoundException("No resource provided: " + uri);
        }
        if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource ID: " + uri);
            }
        } else if (segments.size() == 2) {
            return resources.getIdentifier(segments.get(1), segments.get(0), pkg);
        }
        throw new FileNotFoundException("More than two path segments: " + uri);
    }
}
