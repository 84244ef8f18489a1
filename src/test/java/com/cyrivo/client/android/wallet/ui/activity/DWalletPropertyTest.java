package com.cyrivo.client.android.wallet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.TokenInfo;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.server.State;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * DWalletHome's wallet page (PropertyNewFragment): balances, adding a token, receiving; a coin's
 * page with its transfers after a send, and a transfer's details.
 */
@RunWith(AppTestRunner.class)
public class DWalletPropertyTest {

    private static final String PWD = "Passw0rd!";

    /** A stored ETH wallet of the key given (one a test: the server lives on between them), current, as after creating one. */
    private static ETHWallet wallet(String keyByte) throws Exception {
        ETHWallet wallet = ETHWalletUtils.importPrivateKey("mine", PWD, "0x" + keyByte.repeat(32), true);
        WalletDaoUtils.insertNewWallet(wallet);
        AppSession.getInstance().setDWalletState(true);
        AppSession.getInstance().setEthWalletState(true);
        return wallet;
    }

    /** The coin rows the list shows, as "symbol balance". */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView symbol = list.getChildAt(i).findViewById(R.id.tv_symbol);
            if (symbol != null) {
                rows.add(symbol.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_balance)).getText());
            }
        }
        return rows;
    }

    /** The coin row of a symbol, laid out. */
    private static View row(RecyclerView list, String symbol) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_symbol);
            if (text != null && symbol.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void showsBalancesAddsATokenAndShowsTheAddressAsQr() throws Exception {
        State state = AppTestRunner.server().state();
        String address = wallet("22").getAddress(), usdt = state.tokenContract("USDT");
        state.fundChain("eth", address, "1500000000000000000");
        state.fundToken("eth", usdt, address, "25000000"); // USDT has 6 decimals
        DWalletHome home = Robolectric.buildActivity(DWalletHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        AppTests.waitFor(() -> rows(list).equals(List.of("ETH 1.5000")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the pull-to-refresh header closes after 2 s

        home.findViewById(R.id.lly_add_token).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AddTokenActivity add = Robolectric.buildActivity(AddTokenActivity.class, intent).setup().get();
        type(add, R.id.et_token_address, "0x1234");
        type(add, R.id.et_token_symbol, "USDT");
        type(add, R.id.et_token_decimals, "6");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(add.getString(R.string.wallet_address_invalid), ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_token_address, usdt);
        add.findViewById(R.id.btn_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        AppTests.waitFor(() -> rows(list).equals(List.of("ETH 1.5000", "USDT 25.0000")));

        home.findViewById(R.id.lly_wallet_address).performClick();
        GatheringQRCodeActivity receive = Robolectric.buildActivity(GatheringQRCodeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) receive.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(address, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
    }

    /** Sends amount of the token with the wallet password; the pay screen stays when the chain refuses it. */
    private static void send(SendActivity send, String to, String amount) {
        type(send, R.id.et_transfer_address, to);
        type(send, R.id.send_amount, amount);
        send.findViewById(R.id.btn_next).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_wallet_pwd)).setText(PWD);
        pwd.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void tokenSentFromItsPageIsListedWithItsDetails() throws Exception {
        State state = AppTestRunner.server().state();
        String address = wallet("44").getAddress(), usdt = state.tokenContract("USDT"), to = "0x" + "ab".repeat(20);
        state.fundChain("eth", address, "1000000000000000000");
        state.fundToken("eth", usdt, address, "25000000"); // USDT has 6 decimals
        SwftCoinApplication.getRepositoryFactory().tokenRepository.addToken(address, true, new TokenInfo(usdt, "Tether", "USDT", 6));
        DWalletHome home = Robolectric.buildActivity(DWalletHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        AppTests.waitFor(() -> rows(list).equals(List.of("ETH 1.0000", "USDT 25.0000")));
        row(list, "USDT").performClick();
        PropertyDetailActivity detail = Robolectric.buildActivity(PropertyDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("25.0000 USDT", ((TextView) detail.findViewById(R.id.tv_balance)).getText().toString());

        detail.findViewById(R.id.btn_send).performClick();
        Intent sendIntent = shadowOf(detail).getNextStartedActivity();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent).setup().get();
        send(send, to, "30");
        AppTests.waitFor(() -> "execution reverted: transfer amount exceeds balance".equals(ShadowToast.getTextOfLatestToast()));
        send(send, to, "10");
        AppTests.waitFor(send::isFinishing);
        String hash = ShadowToast.getTextOfLatestToast().replaceAll(".* ", "");

        shadowOf(detail).receiveResult(sendIntent, Activity.RESULT_OK, null);
        ListView txs = detail.findViewById(R.id.lv_transactions);
        AppTests.waitFor(() -> txs.getAdapter().getCount() == 1);
        View tx = txs.getAdapter().getView(0, null, txs);
        assertEquals("-10.0000 USDT", ((TextView) tx.findViewById(R.id.tv_tx_value)).getText().toString());
        txs.performItemClick(tx, 0, 0);
        TransactionDetailActivity shown = Robolectric.buildActivity(TransactionDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("10.0000 USDT", ((TextView) shown.findViewById(R.id.amount)).getText().toString());
        assertEquals(hash, ((TextView) shown.findViewById(R.id.txn_hash)).getText().toString());
        assertEquals(to, ((TextView) shown.findViewById(R.id.to)).getText().toString());
        BigDecimal fee = new BigDecimal(((TextView) shown.findViewById(R.id.gas_fee)).getText().toString());
        assertEquals(BigDecimal.ONE.subtract(fee).movePointRight(18).toBigInteger().toString(), state.chainBalance("eth", address));
    }
}
