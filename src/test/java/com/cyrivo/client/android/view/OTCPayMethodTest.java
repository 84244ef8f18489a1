package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.server.KycProbe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 57: add a WeChat payment method with its QR image, from the OTC payment method list. */
@RunWith(AppTestRunner.class)
public class OTCPayMethodTest {

    private static Intent next(Activity a) {
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A user who passed the identity check (the KYC job) under a real name. */
    private static String verifiedUser(String name) {
        String user = EarnUi.newUser(name);
        KycProbe.verified(EarnUi.state(), user, "Li Wei");
        return user;
    }

    /** The list → kind picker → WeChat form with the account typed in. */
    private static OTCTypeAddActivity wechatForm(String account) {
        OTCTypeSelectActivity list = Robolectric.buildActivity(OTCTypeSelectActivity.class).setup().get();
        AppTests.waitFor(() -> ((ListView) list.findViewById(R.id.type_listview)).getAdapter() != null);
        click(list.findViewById(R.id.type_add_btn));
        OTCTypeActivity kinds = Robolectric.buildActivity(OTCTypeActivity.class, next(list)).setup().get();
        click(kinds.findViewById(R.id.wechat_otc_type_linear));
        Intent add = next(kinds);
        assertEquals(OTCTypeAddActivity.class.getName(), add.getComponent().getClassName());
        OTCTypeAddActivity form = Robolectric.buildActivity(OTCTypeAddActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.add_type_number_edt)).setText(account);
        return form;
    }

    @Test
    public void addsAWechatAccountWithItsQrImage() throws Exception {
        String user = verifiedUser("paymethod");
        OTCTypeAddActivity form = wechatForm("wx-li-01");

        // The QR image comes from the picker (the system's, standing in for the gallery).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form.findViewById(R.id.qrcode_receive_up_rl));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File qr = new File(form.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));

        click(form.findViewById(R.id.add_type_btn));
        EarnUi.passOtcVerify(user);
        AppTests.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());

        // The server keeps the method, enabled, with the uploaded image behind its imgUrl.
        JsonNode methods = EarnUi.call(user, AppSession.getInstance().getSessionUuid(), "otc/user/queryUserPayMethod")
                .get("otcPayMethodList");
        assertEquals(1, methods.size());
        assertEquals("3", methods.get(0).get("type").getTextValue());
        assertEquals("wx-li-01", methods.get(0).get("accountNo").getTextValue());
        assertEquals("Y", methods.get(0).get("isEnable").getTextValue());
        try (InputStream in = new URL(methods.get(0).get("imgUrl").getTextValue()).openStream()) {
            assertArrayEquals(Files.readAllBytes(qr.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void asksForTheQrImageBeforeSending() {
        verifiedUser("paymethodnoqr");
        OTCTypeAddActivity form = wechatForm("wx-li-02");
        click(form.findViewById(R.id.add_type_btn));
        assertEquals(form.getString(R.string.qrcode_receive_wechat_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
