/*
 * Shares rationale-dialog logic among AndroidX hosts. Subclasses supply the FragmentManager, and
 * showRationaleDialog uses it to show a RationaleDialogFragmentCompat under a fixed tag. It skips
 * the call when such a dialog is already attached.
 */
package pub.devrel.easypermissions.host;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

public abstract class SupportPermissionHelper<T> extends PermissionHelper<T> {

    /**
     * Constructor.
     *
     * @param host {@link Fragment} or {@link Activity} requesting the permissions.
     */
    public SupportPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void showRationaleDialog(String rationale,
                                    String positiveButton,
                                    String negativeButton,
                                    int theme,
                                    int requestCode,
                                    String... perms) {
        final FragmentManager fm = getFragmentManager();

        // Check if fragment is already showing
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        // A dialog found under the tag is left alone, so repeated calls while it is visible show
        // only one dialog. The tag used below must match this lookup.
        if (fragment instanceof RationaleDialogFragmentCompat) {
            return;
        }

        RationaleDialogFragmentCompat
                .newInstance(rationale, positiveButton, negativeButton, theme, requestCode, perms)
                .showAllowingStateLoss(fm, "RationaleDialogFragmentCompat");
    }

    /**
     * Decides where the dialog attaches: the activity's support manager for an AppCompatActivity,
     * or a fragment's child manager.
     */
    public abstract FragmentManager getFragmentManager();

}
