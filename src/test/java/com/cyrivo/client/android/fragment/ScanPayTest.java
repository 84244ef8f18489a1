package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.fragment.SwapUi.nextStarted;
import static com.cyrivo.client.android.fragment.SwapUi.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.scan.camera.CameraManager;
import com.cyrivo.client.android.view.CaptureActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.client.android.view.SwftPayScanConfirmActivity;
import com.cyrivo.server.State;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Scanning a payment code from Home's pay menu leads into the pay screens. */
@RunWith(AppTestRunner.class)
public class ScanPayTest {

    private final State st = AppTestRunner.server().state();

    @Before
    public void freshTaps() {
        SwapUi.forgetTaps();
    }

    /** The payee asks for 5 USDT in their app: the pay link of the code its screen shows. */
    private String payeeCode() throws Exception {
        String uuid = st.signIn("payee@example.com", "Passw0rd!");
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.server().getBaseUrl() + "pay/receive").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"userNo\":\"payee@example.com\",\"sessionUuid\":\"" + uuid
                    + "\",\"coinCode\":\"USDT\",\"amount\":\"5\",\"remark\":\"lunch\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonNode reply = new ObjectMapper().readTree(c.getInputStream());
        // the QR image the payee's screen shows holds the pay link of this payId
        return AppTestRunner.server().getBaseUrl() + "r/pay/" + reply.get("data").get("payId").getTextValue();
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                px[y * 300 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scannedPaymentCodeOpensThePaymentConfirmation() throws Exception {
        String code = payeeCode();
        AppTests.signIn("payer@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone on silent: no beep (Robolectric cannot open the raw sound file), just the vibration
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        SwftActivity home = Robolectric.buildActivity(SwftActivity.class).setup().get();

        // Home's pay menu → scan
        tap(home.findViewById(R.id.swft_pay_iv));
        PopupWindow[] menu = new PopupWindow[1];
        AppTests.waitFor(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && menu[0].isShowing());
        tap(menu[0].getContentView().findViewById(R.id.home_swft_pay_scan));
        Intent scan = nextStarted(home);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // the camera sees the payee's code
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_surface_view)).getHolder());
        CameraManager.get().offerFrame(qr(code));
        AppTests.waitFor(capture::isFinishing);
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(code, result.getStringExtra("address"));

        // back on Home: the fixed amount is confirmed on the scan-confirm screen
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), result);
        Intent pay = nextStarted(home);
        assertEquals(SwftPayScanConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5", pay.getStringExtra("amount"));
        assertEquals("USDT", pay.getStringExtra("code"));
        assertEquals("payee@example.com", pay.getStringExtra("userNo"));
    }
}
