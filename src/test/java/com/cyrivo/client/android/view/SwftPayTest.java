package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.AccountWithdrawHistoryBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.fragment.SupportFragment;
import com.cyrivo.client.android.share.ShareDialog;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.UrlConfig;
import com.cyrivo.server.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay (area E): receive by QR, pay a user, pay a scanned code, history, delayed pay, discover. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwftPayTest {

    static State st() {
        return AppTestRunner.server().state();
    }

    static void fund(String userNo, String coin, String amount) {
        assertTrue(st().creditDeposit(st().depositAddress(userNo, coin), coin, amount));
    }

    /**
     * Each test starts its clock anew, as a new app process would; the app's tap guard (a static)
     * starts anew with it, or it would keep the time of an earlier test's last tap.
     */
    @Before
    public void newProcessTapGuard() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** A user's tap: later than the app's guard against double taps. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the app started next (waits for it); every start is listed for results too. */
    static ShadowActivity.IntentForResult started(Activity from) {
        AppTests.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The screen the app started next, opened with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from).intent;
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Whether a view tree shows a text view with this text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the dialog shown last is open with this text. */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** The popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a coin in the coin picker popup once it lists the coin. */
    static void pickCoin(String code) {
        AppTests.waitFor(() -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = w == null || !w.isShowing() ? null : w.getContentView().findViewById(R.id.select_deposit_listview);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (code.equals(((RedPacketCoinBean) list.getAdapter().getItem(i)).getCoinCode())) {
                    return list.performItemClick(null, i, i);
                }
            }
            return false;
        });
    }

    /** The payer scans a code from the pay screen's menu; the camera reads the link. */
    static SwftPayPaymentActivity scan(String link) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class).setup().get();
        click(pay.findViewById(R.id.swft_payment_pop));
        click(popup().findViewById(R.id.swft_pay_scan));
        ShadowActivity.IntentForResult forScan = started(pay);
        assertEquals(CaptureActivity.class.getName(), forScan.intent.getComponent().getClassName());
        shadowOf(pay).receiveResult(forScan.intent, Activity.RESULT_OK, new Intent().putExtra("address", link));
        return pay;
    }

    /** The text of the QR code an image view shows, or null when it shows none. */
    static String qrText(ImageView v) {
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
        assertEquals("SWFTC", text(receive, R.id.coin_name));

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
        SwftPayPaymentActivity pay = scan(link);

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
        assertEquals("3500", st().balance("payer@pay.test", "SWFTC"));
        assertEquals("1500", st().balance("payee@pay.test", "SWFTC"));
    }

    /** The signed-in user pays a user from the pay screen, verifying with password and e-mail code. */
    static SwftPayAffirmActivity payUser(String from, String to, String coin, String amount) {
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class,
                new Intent().putExtra("isRdceipt", false)).setup().get();
        click(pay.findViewById(R.id.swft_payment_coin_list_but));
        pickCoin(coin);
        return payFrom(pay, from, to, amount);
    }

    /** The pay screen's payee and amount are typed in, and the payment verified. */
    static SwftPayAffirmActivity payFrom(SwftPayPaymentActivity pay, String from, String to, String amount) {
        type(pay, R.id.swft_payment_edit_friend, to);
        type(pay, R.id.swft_payment_edit_quantity, amount);
        type(pay, R.id.swft_payment_remark, "rent");
        click(pay.findViewById(R.id.swft_payment_button_confirm));
        // without a payee the confirmation shows after the KYC gate's answer
        AppTests.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                && popup().findViewById(R.id.pop_confirm) != null);
        click(popup().findViewById(R.id.pop_confirm));
        return verify(next(pay, SwftPayVerifyActivity.class), from);
    }

    /** The payer verifies with password and e-mail code; returns the screen that follows. */
    static SwftPayAffirmActivity verify(SwftPayVerifyActivity verify, String from) {
        click(verify.findViewById(R.id.swft_pay_tv_yzm));
        AppTests.waitFor(() -> st().lastCode(from) != null);
        type(verify, R.id.swft_pay_edit_login_pw, "Passw0rd!");
        type(verify, R.id.swft_pay_edit_yzm, st().lastCode(from));
        click(verify.findViewById(R.id.swft_pay_confirm_button));
        return next(verify, SwftPayAffirmActivity.class);
    }

    @Test
    public void payALinkWithoutPayeeThatThePayeeTakes() {
        AppTests.signIn("rita@pay.test");
        fund("rita@pay.test", "USDT", "50");
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class,
                new Intent().putExtra("isRdceipt", false)).setup().get();
        click(pay.findViewById(R.id.swft_payment_coin_list_but));
        pickCoin("USDT");
        SwftPayAffirmActivity done = payFrom(pay, "rita@pay.test", "", "20");
        assertEquals("20", text(done, R.id.swft_pay_affirm_number_tv));
        assertEquals("30", st().balance("rita@pay.test", "USDT"));

        // the payer shares the payment's link
        click(done.findViewById(R.id.swft_pay_confirm_button));
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_system));
        String shared = ((Intent) started(done).intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = shared.substring(shared.lastIndexOf(' ') + 1);

        // the payee scans it, confirms its fixed amount and verifies: the payment is theirs
        AppTests.signIn("sam@pay.test");
        SwftPayScanConfirmActivity confirm = next(scan(link), SwftPayScanConfirmActivity.class);
        assertEquals("20", text(confirm, R.id.scan_amount));
        click(confirm.findViewById(R.id.swft_payment_button_confirm));
        verify(Robolectric.buildActivity(SwftPayVerifyActivity.class, started(confirm).intent).setup().get(), "sam@pay.test");
        assertEquals("20", st().balance("sam@pay.test", "USDT"));
        assertEquals("30", st().balance("rita@pay.test", "USDT"));

        // a link is taken once
        AppTests.signIn("tess@pay.test");
        scan(link);
        AppTests.waitFor(() -> ("Not found: " + link.substring(link.lastIndexOf('/') + 1)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", st().balance("tess@pay.test", "USDT"));
    }

    @Test
    public void aSharedPaymentLinkWithoutPayeeLeadsToThePaymentPage() {
        AppTests.signIn("lena@pay.test");
        fund("lena@pay.test", "USDT", "10");
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class,
                new Intent().putExtra("isRdceipt", false)).setup().get();
        click(pay.findViewById(R.id.swft_payment_coin_list_but));
        pickCoin("USDT");
        SwftPayAffirmActivity done = payFrom(pay, "lena@pay.test", "", "4");
        click(done.findViewById(R.id.swft_pay_confirm_button));
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_system));
        String shared = ((Intent) started(done).intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = shared.substring(shared.lastIndexOf(' ') + 1);
        // a recipient's browser opens the payment page (pr/en/<id>), not the privacy policy (pp/en/)
        assertTrue(link, link.startsWith(UrlConfig.getPaymentUrl()) && link.length() > UrlConfig.getPaymentUrl().length());
    }

    @Test
    public void payAUserWithEmailCode() {
        AppTests.signIn("alice@pay.test");
        st().signIn("bob@pay.test", "Bobpass1");
        fund("alice@pay.test", "USDT", "100");
        SwftPayAffirmActivity done = payUser("alice@pay.test", "bob@pay.test", "USDT", "25");
        String shown = text(done, R.id.delayed_trade_successfully_tv);
        assertTrue(shown, shown.contains("bob@pay.test") && shown.contains("25 USDT"));
        assertEquals("75", st().balance("alice@pay.test", "USDT"));
        assertEquals("25", st().balance("bob@pay.test", "USDT"));
    }

    @Test
    public void paymentHistoryShowsReceivedAndSent() {
        AppTests.signIn("hank@pay.test");
        st().signIn("ivy@pay.test", "Ivypass1");
        fund("hank@pay.test", "BNB", "2");
        payUser("hank@pay.test", "ivy@pay.test", "BNB", "0.5");

        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        ListView received = history.findViewById(R.id.history_listview);
        AppTests.waitFor(() -> received.getAdapter() != null);
        assertEquals(0, received.getAdapter().getCount());
        click(history.findViewById(R.id.pay_send_tab));
        ListView sent = history.pages[1].getRootView().findViewById(R.id.history_listview);
        AppTests.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 1);

        AppTests.signIn("ivy@pay.test");
        history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        ListView in = history.findViewById(R.id.history_listview);
        AppTests.waitFor(() -> in.getAdapter() != null && in.getAdapter().getCount() == 1);
        PayBean row = (PayBean) in.getAdapter().getItem(0);
        assertEquals("hank@pay.test", row.getTargetUserNo());
        assertEquals("0.5", row.getAmount());
        assertEquals("IN", row.getChangeFlag());
    }

    @Test
    public void payIsRefusedForUnknownPayeeAndWrongCode() {
        AppTests.signIn("carol@pay.test");
        st().signIn("dave@pay.test", "Davepass1");
        fund("carol@pay.test", "USDT", "50");
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class,
                new Intent().putExtra("isRdceipt", false)).setup().get();
        click(pay.findViewById(R.id.swft_payment_coin_list_but));
        pickCoin("USDT");
        type(pay, R.id.swft_payment_edit_friend, "nobody@pay.test");
        type(pay, R.id.swft_payment_edit_quantity, "10");
        click(pay.findViewById(R.id.swft_payment_button_confirm));
        click(popup().findViewById(R.id.pop_confirm));
        AppTests.waitFor(() -> dialogShows(pay.getString(R.string.swft_pay_user_toast)));
        ShadowDialog.getLatestDialog().dismiss();

        type(pay, R.id.swft_payment_edit_friend, "dave@pay.test");
        click(pay.findViewById(R.id.swft_payment_button_confirm));
        click(popup().findViewById(R.id.pop_confirm));
        SwftPayVerifyActivity verify = next(pay, SwftPayVerifyActivity.class);
        click(verify.findViewById(R.id.swft_pay_tv_yzm));
        AppTests.waitFor(() -> st().lastCode("carol@pay.test") != null);
        String wrong = st().lastCode("carol@pay.test").equals("123456") ? "654321" : "123456";
        type(verify, R.id.swft_pay_edit_login_pw, "Passw0rd!");
        type(verify, R.id.swft_pay_edit_yzm, wrong);
        click(verify.findViewById(R.id.swft_pay_confirm_button));
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(verify).peekNextStartedActivity());
        assertEquals("50", st().balance("carol@pay.test", "USDT"));
        assertEquals("0", st().balance("dave@pay.test", "USDT"));
    }

    @Test
    public void receiveConfigRefusesZeroAmount() {
        AppTests.signIn("erin@pay.test");
        assertConfigRefuses("0");
    }

    @Test
    public void receiveConfigShowsAFieldErrorForAnAmountThatIsNoNumber() {
        AppTests.signIn("fay@pay.test");
        // a lone "." becomes "0." as it is typed; a second point makes the amount no number
        assertConfigRefuses("1.2.3");
    }

    /** On the receive config screen, confirm with amount shows the amount error and stays open. */
    static void assertConfigRefuses(String amount) {
        SwftPayConfigActivity config = Robolectric.buildActivity(SwftPayConfigActivity.class,
                new Intent().putExtra("code", "BTC")).setup().get();
        type(config, R.id.swft_payment_edit_quantity, amount);
        click(config.findViewById(R.id.swft_payment_button_confirm));
        assertEquals(config.getString(R.string.input_withdraw_number),
                String.valueOf(((EditText) config.findViewById(R.id.swft_payment_edit_quantity)).getError()));
        assertTrue(!config.isFinishing());
    }

    @Test
    public void payAScannedCodeWithoutAmount() {
        AppTests.signIn("frank@pay.test");
        SwftPayReceiveActivity receive = Robolectric.buildActivity(SwftPayReceiveActivity.class).setup().get();
        ImageView qr = receive.findViewById(R.id.pay_scan_img);
        AppTests.waitFor(() -> qrText(qr) != null);

        AppTests.signIn("gina@pay.test");
        fund("gina@pay.test", "SWFTC", "800");
        SwftPayPaymentActivity pay = scan(qrText(qr));
        SwftPayScanPaymentActivity enter = next(pay, SwftPayScanPaymentActivity.class);
        assertEquals("frank@pay.test", text(enter, R.id.swft_payment_edit_friend));
        AppTests.waitFor(() -> text(enter, R.id.swft_pay_Banlance).contains("800 SWFTC"));
        // more than the balance is refused on the screen
        type(enter, R.id.swft_payment_edit_quantity, "900");
        click(enter.findViewById(R.id.swft_payment_button_confirm));
        assertTrue(dialogShows(enter.getString(R.string.red_envelop_send_tip, "900 SWFTC")));
        ShadowDialog.getLatestDialog().dismiss();

        type(enter, R.id.swft_payment_edit_quantity, "300");
        click(enter.findViewById(R.id.swft_payment_button_confirm));
        click(popup().findViewById(R.id.pop_confirm));
        ShadowActivity.IntentForResult forVerify = started(enter);
        SwftPayVerifyActivity verify = Robolectric.buildActivity(SwftPayVerifyActivity.class, forVerify.intent).setup().get();
        click(verify.findViewById(R.id.swft_pay_tv_yzm));
        AppTests.waitFor(() -> st().lastCode("gina@pay.test") != null);
        type(verify, R.id.swft_pay_edit_login_pw, "Passw0rd!");
        type(verify, R.id.swft_pay_edit_yzm, st().lastCode("gina@pay.test"));
        click(verify.findViewById(R.id.swft_pay_confirm_button));
        next(verify, SwftPayAffirmActivity.class);
        shadowOf(enter).receiveResult(forVerify.intent, shadowOf(verify).getResultCode(), null);
        assertTrue(enter.isFinishing());
        assertEquals("500", st().balance("gina@pay.test", "SWFTC"));
        assertEquals("300", st().balance("frank@pay.test", "SWFTC"));
    }

    /** The signed-in user opens a payment of their pay history (received or sent tab). */
    static WalletMoneyRecordActivity openPayment(boolean sent) {
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class).setup().get();
        if (sent) {
            click(history.findViewById(R.id.pay_send_tab));
        }
        ListView rows = history.pages[sent ? 1 : 0].getRootView().findViewById(R.id.history_listview);
        AppTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.performItemClick(null, 0, 0);
        return next(history, WalletMoneyRecordActivity.class);
    }

    /** The pay screen with a delay picked on the delay screen (one of its fixed choices). */
    static SwftPayPaymentActivity payWithDelay(String coin, int choice) {
        SwftPayPaymentActivity pay = Robolectric.buildActivity(SwftPayPaymentActivity.class,
                new Intent().putExtra("isRdceipt", false)).setup().get();
        click(pay.findViewById(R.id.swft_payment_coin_list_but));
        pickCoin(coin);
        click(pay.findViewById(R.id.guarantee_linear));
        ShadowActivity.IntentForResult forDelay = started(pay);
        SwftPayDelayedActivity delayed = Robolectric.buildActivity(SwftPayDelayedActivity.class, forDelay.intent).setup().get();
        click(delayed.findViewById(choice));
        assertTrue(delayed.isFinishing());
        shadowOf(pay).receiveResult(forDelay.intent, shadowOf(delayed).getResultCode(), shadowOf(delayed).getResultIntent());
        return pay;
    }

    @Test
    public void delayedPayIsHeldAndReturnedWhenBothCancel() {
        AppTests.signIn("jack@pay.test");
        st().signIn("kate@pay.test", "Katepass1");
        fund("jack@pay.test", "USDT", "100");
        SwftPayAffirmActivity done = payFrom(payWithDelay("USDT", R.id.swft_pay_delayed_05), "jack@pay.test", "kate@pay.test", "40");
        assertEquals(done.getString(R.string.pay_delayed_trade_successfully), text(done, R.id.delayed_trade_successfully_tv2));
        assertEquals("60", st().balance("jack@pay.test", "USDT"));
        assertEquals("40", st().frozen("jack@pay.test", "USDT"));
        assertEquals("0", st().balance("kate@pay.test", "USDT"));

        // the payer asks to cancel; the funds stay held until the payee agrees
        WalletMoneyRecordActivity payer = openPayment(true);
        AppTests.waitFor(() -> text(payer, R.id.result).equals(payer.getString(R.string.pay_delay_waiting_send)));
        click(payer.findViewById(R.id.pay_request_cancel_btn));
        WalletScreens.tapDialogButton(payer.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows("Cancel request sent. The payment is refunded to you once the payee agrees."));
        AppTests.waitFor(() -> text(payer, R.id.result).equals(payer.getString(R.string.pay_delay_wait_refund)));
        assertEquals("40", st().frozen("jack@pay.test", "USDT"));

        AppTests.signIn("kate@pay.test");
        WalletMoneyRecordActivity payee = openPayment(false);
        AppTests.waitFor(() -> payee.findViewById(R.id.pay_cf_cancel_btn).isShown());
        assertEquals(payee.getString(R.string.pay_wait_receive), text(payee, R.id.result));
        click(payee.findViewById(R.id.pay_cf_cancel_btn));
        WalletScreens.tapDialogButton(payee.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows(payee.getString(R.string.pay_delay_cancel_success)));
        AppTests.waitFor(() -> text(payee, R.id.result).equals(payee.getString(R.string.pay_delay_cancel)));
        assertTrue(!payee.findViewById(R.id.pay_cf_cancel_btn).isShown());
        assertEquals("100", st().balance("jack@pay.test", "USDT"));
        assertEquals("0", st().frozen("jack@pay.test", "USDT"));
        assertEquals("0", st().balance("kate@pay.test", "USDT"));
    }

    @Test
    public void delayedPayTheRecipientDeclinesAtOnce() {
        AppTests.signIn("uma@pay.test");
        st().signIn("vic@pay.test", "Vicpass1");
        fund("uma@pay.test", "USDT", "10");
        payFrom(payWithDelay("USDT", R.id.swft_pay_delayed_05), "uma@pay.test", "vic@pay.test", "6");

        AppTests.signIn("vic@pay.test");
        WalletMoneyRecordActivity payee = openPayment(false);
        AppTests.waitFor(() -> payee.findViewById(R.id.pay_cf_cancel_btn).isShown());
        click(payee.findViewById(R.id.pay_cf_cancel_btn));
        WalletScreens.tapDialogButton(payee.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows(payee.getString(R.string.pay_delay_cancel_success)));
        assertEquals("10", st().balance("uma@pay.test", "USDT"));
        assertEquals("0", st().frozen("uma@pay.test", "USDT"));
        assertEquals("0", st().balance("vic@pay.test", "USDT"));
    }

    @Test
    public void delayedPayTheRecipientAsksForItAfterACancelRequest() {
        AppTests.signIn("walt@pay.test");
        st().signIn("xena@pay.test", "Xenapass1");
        fund("walt@pay.test", "USDT", "10");
        payFrom(payWithDelay("USDT", R.id.swft_pay_delayed_05), "walt@pay.test", "xena@pay.test", "6");
        WalletMoneyRecordActivity payer = openPayment(true);
        AppTests.waitFor(() -> payer.findViewById(R.id.pay_request_cancel_btn).isShown());
        click(payer.findViewById(R.id.pay_request_cancel_btn));
        WalletScreens.tapDialogButton(payer.getString(R.string.ok));
        AppTests.waitFor(() -> text(payer, R.id.result).equals(payer.getString(R.string.pay_delay_wait_refund)));

        AppTests.signIn("xena@pay.test");
        WalletMoneyRecordActivity payee = openPayment(false);
        AppTests.waitFor(() -> payee.findViewById(R.id.pay_request_send_btn).isShown());
        click(payee.findViewById(R.id.pay_request_send_btn));
        WalletScreens.tapDialogButton(payee.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows(payee.getString(R.string.res_code1029)));
        AppTests.waitFor(() -> text(payee, R.id.result).equals(payee.getString(R.string.pay_delay_waiting)));
        assertEquals("6", st().frozen("walt@pay.test", "USDT"));
        assertEquals("0", st().balance("xena@pay.test", "USDT"));
    }

    @Test
    public void delayedPayNeedsAPayee() {
        AppTests.signIn("liam@pay.test");
        fund("liam@pay.test", "USDT", "10");
        SwftPayPaymentActivity pay = payWithDelay("USDT", R.id.swft_pay_delayed_02);
        type(pay, R.id.swft_payment_edit_quantity, "5");
        click(pay.findViewById(R.id.swft_payment_button_confirm));
        AppTests.waitFor(() -> dialogShows(pay.getString(R.string.pay_delayed_user_tip)));
        assertEquals(pay.getString(R.string.error_field_required),
                String.valueOf(((EditText) pay.findViewById(R.id.swft_payment_edit_friend)).getError()));
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());
        assertEquals("10", st().balance("liam@pay.test", "USDT"));
    }

    @Test
    public void discoverPageFromSupportTabAndItsPayShortcuts() {
        AppTests.signIn("nora@pay.test");
        AppSession.getInstance().setLanguage("zh");
        SwftActivity main = Robolectric.buildActivity(SwftActivity.class).setup().get();
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        click(tabs.getChildTabViewAt(tabs.getTabCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        View support = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SupportFragment).findFirst().get().getView();
        click(support.findViewById(R.id.my_find));
        Intent open = started(main).intent;
        assertEquals(FindActivity.class.getName(), open.getComponent().getClassName());
        FindActivity find = Robolectric.buildActivity(FindActivity.class, open).setup().get();
        String page = shadowOf((WebView) find.findViewById(R.id.layoutWebView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(WebServicesHelper.getBaseUrl()) && page.contains("discover.html") && page.contains("userId=nora@pay.test"));
        assertTrue(!find.findViewById(R.id.find_receive_linear).isShown());

        // in English the page is the pay page, under the receive, scan and send shortcuts
        AppSession.getInstance().setLanguage("en");
        FindActivity en = Robolectric.buildActivity(FindActivity.class, open).setup().get();
        assertTrue(shadowOf((WebView) en.findViewById(R.id.layoutWebView)).getLastLoadedUrl().contains("payment-en.html"));
        click(en.findViewById(R.id.find_receive_linear));
        SwftPayReceiveActivity receive = next(en, SwftPayReceiveActivity.class);
        ImageView qr = receive.findViewById(R.id.pay_scan_img);
        AppTests.waitFor(() -> qrText(qr) != null);

        AppTests.signIn("owen@pay.test");
        FindActivity payer = Robolectric.buildActivity(FindActivity.class, open).setup().get();
        click(payer.findViewById(R.id.find_send_linear));
        Intent send = started(payer).intent;
        assertEquals(SwftPayPaymentActivity.class.getName(), send.getComponent().getClassName());
        assertTrue(!send.getBooleanExtra("isRdceipt", true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(payer.findViewById(R.id.find_scan_linear));
        ShadowActivity.IntentForResult forScan = started(payer);
        assertEquals(CaptureActivity.class.getName(), forScan.intent.getComponent().getClassName());
        shadowOf(payer).receiveResult(forScan.intent, Activity.RESULT_OK, new Intent().putExtra("address", qrText(qr)));
        SwftPayScanPaymentActivity enter = next(payer, SwftPayScanPaymentActivity.class);
        assertEquals("nora@pay.test", text(enter, R.id.swft_payment_edit_friend));
    }

    @Test
    public void discoverShortcutAsksASignedOutUserToSignIn() {
        AppSession.getInstance().setLoginState(false);
        AppSession.getInstance().setLanguage("en");
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        click(find.findViewById(R.id.find_send_linear));
        assertTrue(dialogShows(find.getString(R.string.go_login)));
        assertEquals(null, shadowOf(find).peekNextStartedActivity());
        WalletScreens.tapDialogButton(find.getString(R.string.ok));
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void delayedPayGoesToThePayeeWhenThePayerConfirms() throws Exception {
        AppTests.signIn("paula@pay.test");
        st().signIn("quinn@pay.test", "Quinnpass1");
        fund("paula@pay.test", "BNB", "3");
        fund("quinn@pay.test", "BNB", "1");
        payFrom(payWithDelay("BNB", R.id.swft_pay_delayed_03), "paula@pay.test", "quinn@pay.test", "2");
        assertEquals("2", st().frozen("paula@pay.test", "BNB"));

        WalletMoneyRecordActivity payer = openPayment(true);
        AppTests.waitFor(() -> payer.findViewById(R.id.pay_cf_send_btn).isShown());
        click(payer.findViewById(R.id.pay_cf_send_btn));
        WalletScreens.tapDialogButton(payer.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows(payer.getString(R.string.pay_delay_send_success)));
        AppTests.waitFor(() -> text(payer, R.id.result).equals(payer.getString(R.string.pay_send_success)));
        assertEquals("1", st().balance("paula@pay.test", "BNB"));
        assertEquals("0", st().frozen("paula@pay.test", "BNB"));
        assertEquals("3", st().balance("quinn@pay.test", "BNB"));

        // the payee's record holds the balances of the moment the money was credited
        AppTests.signIn("quinn@pay.test");
        WalletMoneyRecordActivity payee = openPayment(false);
        AppTests.waitFor(() -> text(payee, R.id.result).equals(payee.getString(R.string.pay_receive_success)));
        Field bean = WalletMoneyRecordActivity.class.getDeclaredField("accountWithdrawHistoryBean");
        bean.setAccessible(true);
        AccountWithdrawHistoryBean record = (AccountWithdrawHistoryBean) bean.get(payee);
        assertEquals("1", record.getTransBefore());
        assertEquals("3", record.getTransAfter());
    }

    @Test
    public void payeeAsksToBePaidADelayedPay() {
        AppTests.signIn("rosa@pay.test");
        st().signIn("seth@pay.test", "Sethpass1");
        fund("rosa@pay.test", "USDT", "10");
        payFrom(payWithDelay("USDT", R.id.swft_pay_delayed_03), "rosa@pay.test", "seth@pay.test", "4");

        AppTests.signIn("seth@pay.test");
        WalletMoneyRecordActivity payee = openPayment(false);
        AppTests.waitFor(() -> payee.findViewById(R.id.pay_request_send_btn).isShown());
        click(payee.findViewById(R.id.pay_request_send_btn));
        WalletScreens.tapDialogButton(payee.getString(R.string.ok));
        AppTests.waitFor(() -> dialogShows("Payment request sent. The funds are released to you once the payer confirms."));
        AppTests.waitFor(() -> text(payee, R.id.result).equals(payee.getString(R.string.pay_delay_waiting)));
        assertEquals("4", st().frozen("rosa@pay.test", "USDT"));
    }
}
