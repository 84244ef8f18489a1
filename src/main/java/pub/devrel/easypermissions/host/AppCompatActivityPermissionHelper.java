/*
 * Binds an AppCompatActivity to the AndroidX flow: requests and rationale checks go through
 * ActivityCompat, and the activity serves as the Context. Its support FragmentManager is handed to
 * SupportPermissionHelper, which uses it to host the compat rationale dialog.
 */
package pub.devrel.easypermissions.host;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

class AppCompatActivityPermissionHelper extends SupportPermissionHelper<AppCompatActivity> {

    /**
     * Constructor.
     *
     * @param activity {@link AppCompatActivity} requesting the permissions.
     */
    public AppCompatActivityPermissionHelper(AppCompatActivity activity) {
        super(activity);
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
    public FragmentManager getFragmentManager() {
        // The activity-level support manager is used, so the rationale dialog attaches to the
        // activity itself rather than to a child fragment.
        return getHost().getSupportFragmentManager();
    }

    @Override
    public Context getContext() {
        return getHost();
    }

}
