package com.cyrivo.client.android.api;

import static com.cyrivo.client.android.fragment.SwapUi.dialogWith;
import static com.cyrivo.client.android.fragment.SwapUi.findText;
import static com.cyrivo.client.android.fragment.SwapUi.nextStarted;
import static com.cyrivo.client.android.fragment.SwapUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.SwapUi;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.server.State;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home's version check against the version and APK the server offers. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    private final State st = AppTestRunner.server().state();

    @Before
    public void newVersionOnTheServer() {
        SwapUi.forgetTaps();
        AppTests.signIn("updater@example.com");
        st.appVersionCode = 7;
    }

    @After
    public void backToCurrent() {
        st.appVersionCode = 1;
        st.setSetting("forceUpdate", "N");
    }

    /** Home opens and offers the server's newer version; the user agrees. */
    private SwftActivity agreeToUpdate() {
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        Dialog prompt = dialogWith("New version 7");
        tap(findText(prompt.getWindow().getDecorView(), a.getString(R.string.auto_upgrade_ok)));
        return a;
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwftActivity a = agreeToUpdate();
        Intent install = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "swft.apk");
        assertEquals("APK 7", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwftActivity a = agreeToUpdate();
        assertEquals(a.getString(R.string.permission_store_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "swft.apk").exists());
    }

    @Test
    public void aForcedUpdateOffersOnlyUpdateOrLeavingTheApp() {
        st.setSetting("forceUpdate", "Y");
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        Dialog prompt = dialogWith("New version 7");
        assertNull(findText(prompt.getWindow().getDecorView(), a.getString(R.string.auto_upgrade_cancel)));
        tap(findText(prompt.getWindow().getDecorView(), a.getString(R.string.dialog_button_exit)));
        assertTrue(prompt.isShowing());
        AppTests.waitFor(a::isFinishing);
    }
}
