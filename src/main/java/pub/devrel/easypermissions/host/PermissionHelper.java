package pub.devrel.easypermissions.host;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A helper class to check for and request runtime permissions in a way that is compatible with
 * all versions of Android.
 */
public abstract class PermissionHelper<T> {

    /**
     * The Activity or Fragment given to a factory. It is set once and never reassigned.
     */
    private T host;

    public PermissionHelper(T host) {
        this.host = host;
    }

    /**
     * Static factory method for creating an instance of this class with an {@link Activity}.
     * If called on devices running API 23 or above, the correct AppCompat-specific subclass will
     * be used.
     */
    public static PermissionHelper<? extends Activity> forActivity(Activity activity) {
        // Below API 23 every host gets the legacy helper, whose request methods throw.
        // AppCompatActivity must be tested before the plain Activity case because it is an
        // Activity subclass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // SDK-agnostic version
            return new LegacyPermissionHelper<>(activity);

        } else if (activity instanceof AppCompatActivity) {
            // AppCompat version
            return new AppCompatActivityPermissionHelper((AppCompatActivity) activity);

        } else {
            // API 23+ version
            return new ActivityPermissionHelper(activity);
        }
    }

    /**
     * Static factory method to create an instance of this class for a {@link Fragment}.
     *
     * On devices before API 23, the {@link LegacyPermissionHelper} is always chosen since permission
     * requests are only relevant for API 23+
     */
    public static PermissionHelper<Fragment> forFragment(Fragment fragment) {
        // Takes only the androidx Fragment. Framework fragments have no factory here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new LegacyPermissionHelper<>(fragment);
        } else {
            return new SupportFragmentPermissionHelper(fragment);
        }
    }

    /**
     * Check if a rationale should be shown for at least one permission in the list.
     *
     * @param perms one or more permissions, such as {@link Manifest.permission#CAMERA}
     * @return true if a rationale should be shown for at least one permission in the list
     */
    private boolean shouldShowAnyRationale(String... perms) {
        // Stops at the first permission that needs a rationale. An empty list gives false.
        for (String perm : perms) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    public T getHost() {
        return host;
    }

    /**
     * The request code comes back unchanged in the host's permission result callback, so callers
     * use it to match results.
     */
    public abstract void requestPermissions(int requestCode, String... perms);

    public abstract Context getContext();

    /**
     * Determine if the calling method should show a rationale for needing this permission, if the user
     * has previously denied it. This does not check if the permission has been granted.
     *
     * @param perm a permission, such as {@link Manifest.permission#CAMERA}
     * @return true if a rationale should be shown, false otherwise.
     */
    public abstract boolean shouldShowRationale(String perm);

    /**
     * Display a dialog containing the rationale message for the requested permissions.
     */
    public abstract void showRationaleDialog(String rationale,
                                             String positiveButton,
                                             String negativeButton,
                                             int theme,
                                             int requestCode,
                                             String... perms);

    /**
     * Request the permissions given in {@code perms}. Will show a rationale dialog if
     * {@link #shouldShowRationale} returns true for any of the permissions.
     */
    public void requestPermissionsWithRationale(final String rationale,
                                                final String positive,
                                                final String negative,
                                                int theme,
                                                final int requestCode,
                                                final String... perms) {
        // If even one permission needs a rationale, the dialog covers the whole list. Otherwise
        // all are requested at once, without a dialog.
        if (shouldShowAnyRationale(perms)) {
            showRationaleDialog(rationale, positive, negative, theme, requestCode, perms);
        } else {
            requestPermissions(requestCode, perms);
        }
    }
}
