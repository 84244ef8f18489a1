package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.BindAccountTest.settings;
import static com.cyrivo.client.android.view.BindAccountTest.tap;
import static com.cyrivo.client.android.view.GoogleAuthenticatorTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** WeChat binding from Settings: the state from the server; WeChat is not installed here. */
@RunWith(AppTestRunner.class)
public class OtherPlatformTest {

    @Test
    public void wechatShownUnboundPermissionRefusedAndAuthorisationFailsWithoutWechat() {
        AppTests.signIn("wechat1@example.org");
        SettingActivity setting = settings(new Intent(), R.string.kyc_validate_no).get();
        tap(setting.findViewById(R.id.setting_account));
        OtherPlatformActivity other = next(setting, OtherPlatformActivity.class);
        TextView state = other.findViewById(R.id.wechat_bind_state);
        AppTests.waitFor(() -> other.getString(R.string.unbind).equals(state.getText().toString()));
        // the phone permission refused: a hint, and the app's settings page to grant it there
        tap(other.findViewById(R.id.setting_bind_wechat));
        ShadowActivity.PermissionsRequest asked = shadowOf(other).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        other.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(other.getString(R.string.permission_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(other).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(other.findViewById(R.id.setting_bind_wechat));
        assertEquals(other.getString(R.string.auth_err), ShadowToast.getTextOfLatestToast());
    }
}
