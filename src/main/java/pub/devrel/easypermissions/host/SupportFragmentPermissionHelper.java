/*
 * Routes requests and rationale checks through the AndroidX Fragment's own methods, so results are
 * delivered to that fragment. Its child FragmentManager hosts the compat rationale dialog, and its
 * Activity serves as the Context.
 */
package pub.devrel.easypermissions.host;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class SupportFragmentPermissionHelper extends SupportPermissionHelper<Fragment> {

    public SupportFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getChildFragmentManager();
    }

    @Override
    public Context getContext() {
        // getActivity is null while the fragment is detached, so this can return null.
        return getHost().getActivity();
    }
}
