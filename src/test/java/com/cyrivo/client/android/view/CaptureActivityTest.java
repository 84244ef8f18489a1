package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.WalletScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Scanning an address QR while withdrawing fills the withdrawal's address. */
@RunWith(AppTestRunner.class)
public class CaptureActivityTest {

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void anAddressQrScannedOnTheWithdrawScreenFillsTheAddress() throws Exception {
        AppTests.signIn("scan" + System.nanoTime() + "@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawalCodeActivity.class).putExtra("code", "ETH");
        WithdrawalCodeActivity w = Robolectric.buildActivity(WithdrawalCodeActivity.class, i).setup().get();
        tap(w.findViewById(R.id.withdraw_zxing));
        ShadowActivity.IntentForResult scan = shadowOf(w).getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the device plays the scanner's beep (Robolectric's player needs to be told its length)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        CaptureActivity capture = c.get();
        // the device creates the preview surface, and the camera delivers a picture of the code
        SurfaceView preview = capture.findViewById(R.id.preview_surface_view);
        assertEquals(capture.findViewById(R.id.viewfinder_view).getHeight(), preview.getHeight()); // the viewfinder lies over it
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        String address = "ethereum:0x00000000000000000000000000000000000000c1@1";
        CameraManager.get().offerFrame(qr(address));
        AppTests.waitFor(capture::isFinishing);
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(address, result.getStringExtra("address"));

        shadowOf(w).receiveResult(scan.intent, shadowOf(capture).getResultCode(), result);
        assertEquals("0x00000000000000000000000000000000000000c1",
                ((EditText) w.findViewById(R.id.withdraw_addr_edt)).getText().toString());
    }
}
