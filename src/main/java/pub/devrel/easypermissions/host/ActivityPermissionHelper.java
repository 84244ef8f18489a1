/*
 * Adapts a plain framework Activity to the PermissionHelper contract: requests and rationale
 * checks go through ActivityCompat with the activity as target, and the activity itself is the
 * Context. The rationale dialog is shown through the framework FragmentManager rather than the
 * AndroidX one.
 */
package pub.devrel.easypermissions.host;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import pub.devrel.easypermissions.RationaleDialogFragment;

class ActivityPermissionHelper extends PermissionHelper<Activity> {

    public ActivityPermissionHelper(Activity host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, String... perms) {
        androidx.core.app.ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    /**
     * Show the {@code RationaleDialogFragment} unless one is already showing.
     * For more details, see {@link RationaleDialogFragment#newInstance}.
     */
    @Override
    public void showRationaleDialog(String rationale,
                                    String positiveButton,
                                    String negativeButton,
                                    int theme,
                                    int requestCode,
                                    String... perms) {
        final FragmentManager fm = getHost().getFragmentManager();

        // Check if fragment is already showing
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        // A dialog already attached under this tag means a rationale is on screen, so returning
        // keeps repeated calls from stacking a second dialog.
        if (fragment instanceof RationaleDialogFragment) {
            return;
        }

        // This newInstance takes the button labels before the rationale text. The tag passed here
        // must match the lookup above, or the duplicate check would never find the dialog.
        RationaleDialogFragment.newInstance(positiveButton, negativeButton, rationale, theme, requestCode, perms)
                .showAllowingStateLoss(fm, "RationaleDialogFragment");
    }
}
