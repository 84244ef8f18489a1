/*
 * Used for any host when PermissionHelper's factories see an SDK below API 23 (M). No runtime
 * request is made there, so rationale checks report false and both request paths throw. The
 * Context is resolved from whichever host type was passed in.
 */
package pub.devrel.easypermissions.host;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * PermissionHelper implementation used on devices running API < 23.
 */
class LegacyPermissionHelper<T> extends PermissionHelper<T> {

    /**
     * Constructor.
     *
     * @param host {@link Fragment} or {@link Activity} requesting the permissions.
     */
    public LegacyPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        // With false here, requestPermissionsWithRationale goes straight to requestPermissions,
        // which throws, so callers must not reach the request path on these devices.
        return false;
    }

    @Override
    public void showRationaleDialog(String rationale,
                                    String positiveButton,
                                    String negativeButton,
                                    int theme,
                                    int requestCode,
                                    String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        // Only Activity and AndroidX Fragment hosts are handled. An Activity is itself a Context,
        // while a Fragment's getContext returns null when the fragment is not attached.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else if (getHost() instanceof Fragment) {
            return ((Fragment) getHost()).getContext();
        } else {
            // Any other host type fails fast instead of returning null.
            throw new IllegalStateException("Unknown host: " + getHost());
        }
    }
}
