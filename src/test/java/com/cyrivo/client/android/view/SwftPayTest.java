package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Pay (area E): receive by QR, pay a user, pay a scanned code, history, delayed pay, discover. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwftPayTest {

    private static State st() {
        return AppTestRunner.server().state();
    }

    private static void fund(String userNo, String coin, String amount) {
        assertTrue(st().creditDeposit(st().depositAddress(userNo, coin), coin, amount));
    }

    /** A user's tap: later than the app's guard against double taps. */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the app started next (waits for it); every start is listed for results too. */
    private static ShadowActivity.IntentForResult started(Activity from) {
        AppTests.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The screen the app started next, opened with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from).intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The text of the QR code an image view shows, or null when it shows none. */
    private static String qrText(ImageView v) {
        Drawable d = v.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void receiveByQrAndPayThatCode() {
        AppTests.signIn("payee@pay.test");
        SwftPayReceiveActivity receive = Robolectric.buildActivity(SwftPayReceiveActivity.class).setup().get();
        ImageView qr = receive.findViewById(R.id.pay_scan_img);
        AppTests.waitFor(() -> qrText(qr) != null);

        // set an amount and a remark on the config screen
        click(receive.findViewById(R.id.config_btn));
        ShadowActivity.IntentForResult forConfig = started(receive);
        SwftPayConfigActivity config = Robolectric.buildActivity(SwftPayConfigActivity.class, forConfig.intent).setup().get();
        assertEquals("SWFTC", text(config, R.id.swft_payment_coin_name));
        type(config, R.id.swft_payment_edit_quantity, "1500");
        type(config, R.id.swft_payment_remark, "lunch");
        click(config.findViewById(R.id.swft_payment_button_confirm));
        assertTrue(config.isFinishing());
        shadowOf(receive).receiveResult(forConfig.intent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        assertEquals("1500", text(receive, R.id.pay_receive_code_amt));
        String before = qrText(qr);
        AppTests.waitFor(() -> qrText(qr) != null && !qrText(qr).equals(before));
        String link = qrText(qr);

        // the payer scans that code from the pay screen
        AppTests.signIn("payer@pay.test");
        fund("payer@pay.test", "SWFTC", "5000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class).setup().get();
        click(pay.findViewById(R.id.swft_payment_pop));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(menu.findViewById(R.id.swft_pay_scan));
        ShadowActivity.IntentForResult forScan = started(pay);
        assertEquals(CaptureActivity.class.getName(), forScan.intent.getComponent().getClassName());
        shadowOf(pay).receiveResult(forScan.intent, Activity.RESULT_OK, new Intent().putExtra("address", link));

        // the code's amount and payee are fixed; the payer confirms and verifies with password and e-mail code
        SwftPayScanConfirmActivity confirm = next(pay, SwftPayScanConfirmActivity.class);
        assertEquals("1500", text(confirm, R.id.scan_amount));
        assertEquals("SWFTC", text(confirm, R.id.scan_code));
        click(confirm.findViewById(R.id.swft_payment_button_confirm));
        ShadowActivity.IntentForResult forVerify = started(confirm);
        SwftPayVerifyActivity verify = Robolectric.buildActivity(SwftPayVerifyActivity.class, forVerify.intent).setup().get();
        click(verify.findViewById(R.id.swft_pay_tv_yzm));
        AppTests.waitFor(() -> st().lastCode("payer@pay.test") != null);
        type(verify, R.id.swft_pay_edit_login_pw, "Passw0rd!");
        type(verify, R.id.swft_pay_edit_yzm, st().lastCode("payer@pay.test"));
        click(verify.findViewById(R.id.swft_pay_confirm_button));
        SwftPayAffirmActivity done = next(verify, SwftPayAffirmActivity.class);
        assertEquals(17, shadowOf(verify).getResultCode());
        assertTrue(text(done, R.id.delayed_trade_successfully_tv).contains("payee@pay.test"));
        assertEquals("3500", st().available("payer@pay.test", "SWFTC"));
        assertEquals("1500", st().available("payee@pay.test", "SWFTC"));
    }
}
