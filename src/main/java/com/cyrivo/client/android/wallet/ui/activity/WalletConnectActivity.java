/*
 * Runs a WalletConnect pairing screen. The scanned connection string from the intent goes to
 * WalletConnectManager, and callbacks registered on WalletConnectHelper update the screen when a
 * dApp asks to pair, when pairing is approved and when the session closes. When the dApp asks to
 * send a transaction, a background thread fetches the gas price and gas limit, then the UI thread
 * shows a confirmation sheet followed by a password sheet. A matching password creates the
 * transaction, and its hash is returned to the dApp's request. The one `dialog` field is reused by
 * these sheets and by the progress dialog. The back arrow, system back and the cancel button all
 * ask for confirmation before finishing.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.util2.WalletConnectHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.entity.ErrorEnvelope;
import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;
import com.cyrivo.client.android.wallet.utils.Md5Utils;
import com.cyrivo.client.android.wallet.utils.SendTokenUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.client.android.wallet.view.ConfirmTransactionView;
import com.cyrivo.client.android.wallet.view.InputPwdView;
import com.zero.walletconnect.walletconnect.WalletConnectManager;
import org.walletconnect.Session;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;

public class WalletConnectActivity extends BaseActivity {

    @BindView(R.id.common_toolbar)
    Toolbar commonToolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.lly_back)
    LinearLayout back;
    @BindView(R.id.connect_dapp_name)
    TextView name;
    @BindView(R.id.connect_dapp_tips)
    TextView tips;
    @BindView(R.id.connect_btn)
    Button connect;
    @BindView(R.id.connect_cancel)
    Button cancel;
    /**
     * Scanned pairing string taken from the intent extra "scan_result" and handed to startConnect.
     */
    private String protocol;
    /**
     * Account address used to approve the session, as the sender for the gas estimate and as the
     * transaction source.
     */
    private String ethAddress;
    /**
     * Refers to this activity so the anonymous listeners can pass a Context to views and dialogs.
     */
    private WalletConnectActivity activity;
    /**
     * Default gas limit. It is replaced only when the estimate returns non-null, so a null result
     * or a timed-out estimate keeps the earlier value.
     */
    private BigInteger limit = new BigInteger("250000");
    /**
     * Default gas price in wei (70 Gwei). The fetched price overwrites it, and so does the
     * confirmation sheet's seek bar.
     */
    private BigInteger gasPrice = new BigInteger("70000000000");
    /**
     * Balance text set by getETHBalance, scaled by 18 decimals and rounded down; it falls back to
     * "0" when scaling returns null.
     */
    private String ethBalance;
    private ArrayList<Token> tokens;

    /**
     * Set true on the UI thread when a session is approved and false when the session closes.
     */
    private boolean isApproving;
    /**
     * Holds whichever sheet or progress dialog is current; each new one overwrites the field, so
     * dismiss calls act on the most recently shown one.
     */
    private Dialog dialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wallet_connect;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    public void configViews() {

    }

    @Override
    public void initDatas() {
        activity = this;

        // Stays disabled until sessionRequest delivers the dApp's details, so a session cannot be
        // approved before a peer is known.
        connect.setEnabled(false);

        cancel.setText(getResources().getString(R.string.swft_cancel));

        Intent intent = getIntent();
        protocol = intent.getStringExtra("scan_result");
        ethAddress = intent.getStringExtra("ethAddress");
        String walletName = intent.getStringExtra("walletName");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutOrExit();
            }
        });

        // Registered before startConnect is called at the end of this method; every callback that
        // touches views hops to the UI thread first.
        WalletConnectHelper.getInstance().setListener(new WalletConnectHelper.WalletConnectListener() {

            @Override
            public void sendTransaction(Session.MethodCall.SendTransaction sendTransaction) {

                // Runs on its own thread because it blocks on the latch while both network lookups
                // complete.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // One count per lookup. Each callback counts down even when its value is
                        // null, so a failed lookup does not hold up the other.
                        CountDownLatch latch = new CountDownLatch(2);
                        SendTokenUtils.getInstance().getGasPrice(new SendTokenUtils.CallBack<BigInteger>() {
                            @Override
                            public void callBack(BigInteger value) {
                                if (value != null) {
                                    gasPrice = value;
                                }
                                latch.countDown();
                            }
                        });
                        // The estimate takes the sender, three zero arguments, the destination,
                        // the value converted from hex to decimal and the call data of the dApp's
                        // request.
                        SendTokenUtils.getInstance().getLimit(ethAddress, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO,
                                sendTransaction.getTo(), BalanceUtils.hexToDecimal(sendTransaction.getValue()), sendTransaction.getData(),
                                new SendTokenUtils.CallBack<BigInteger>() {
                                    @Override
                                    public void callBack(BigInteger value) {
                                        if (value != null) {
                                            limit = value;
                                        }
                                        latch.countDown();
                                    }
                                });
                        // Wait for both the gas price and the gas limit lookups, at most 15 seconds
                        try {
                            latch.await(15000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // On timeout or interruption the code still goes on, using whatever
                        // gasPrice and limit hold at this point.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Fee equals price times limit in wei. With the defaults,
                                    // 70,000,000,000 × 250,000 = 17,500,000,000,000,000 wei, which
                                    // is 0.0175 ETH; 4 is passed as the scale argument.
                                    String feeCal = BalanceUtils.weiToEth(gasPrice.multiply(limit), 4);
                                    ConfirmTransactionView confirmTransactionView = new ConfirmTransactionView(activity, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closes the confirmation sheet; the field is then
                                            // reassigned to the password sheet below.
                                            dialog.dismiss();
                                            InputPwdView inputPwdView = new InputPwdView(activity, new InputPwdView.CallBack() {
                                                @Override
                                                public void callBack(String pwd) {
                                                    // The stored password is compared with the MD5 of
                                                    // the typed one, but the plain typed password is
                                                    // what goes to createTransaction.
                                                    String oldPwd = WalletDaoUtils.getCurrent().getPassword();
                                                    if (TextUtils.equals(oldPwd, Md5Utils.md5(pwd))) {
                                                        // Closes the password sheet; onProgress then puts a
                                                        // progress dialog into the shared field.
                                                        dialog.dismiss();
                                                        onProgress(true);
                                                        SendTokenUtils.getInstance().createTransaction(ethAddress, sendTransaction.getTo(),
                                                                BalanceUtils.hexToDecimal(sendTransaction.getValue()), gasPrice, limit, pwd, sendTransaction.getData(),
                                                                new SendTokenUtils.CallBack<JsonNode>() {
                                                                    @Override
                                                                    public void callBack(JsonNode jsonNode) {
                                                                        // A "result" node carries the transaction hash for
                                                                        // the dApp. Otherwise, a "message" node becomes the
                                                                        // error text, and any other shape (including null)
                                                                        // gives an empty message.
                                                                        if (jsonNode != null) {
                                                                            if (jsonNode.get("result") != null) {
                                                                                onTransaction(sendTransaction.getId(), jsonNode.get("result").getTextValue());
                                                                            } else if (jsonNode.get("message") != null) {
                                                                                onError(new ErrorEnvelope(jsonNode.get("message").getTextValue()));
                                                                            } else {
                                                                                onError(new ErrorEnvelope(""));
                                                                            }
                                                                        } else {
                                                                            onError(new ErrorEnvelope(""));
                                                                        }
                                                                    }
                                                                });
                                                    } else {
                                                        ToastUtils.showToast(getResources().getString(R.string.wallet_detail_wrong_pwd));
                                                    }
                                                }

                                            });
                                            dialog = new BottomSheetDialog(activity);
                                            dialog.setContentView(inputPwdView);
                                            dialog.setCancelable(true);
                                            dialog.setCanceledOnTouchOutside(true);
                                            dialog.show();

                                        }
                                    });
                                    // The hex wei value becomes a decimal string scaled down by 18
                                    // places, rounded half up, for display.
                                    String ethCal = BalanceUtils.getScaledValue(BalanceUtils.hexToDecimal(sendTransaction.getValue()).toString(), 18, RoundingMode.HALF_UP);
                                    String chainName = "ETH";
                                    // The label follows the wallet state: "ETH" for an Ethereum
                                    // wallet, "BNB" otherwise.
                                    if (!iCenter.isEthWalletState()) {
                                        chainName = "BNB";
                                    }
                                    confirmTransactionView.fillInfo(ethAddress, sendTransaction.getTo(), " - " + ethCal + " " + chainName, feeCal + " " + chainName, BalanceUtils.weiToGwei(gasPrice) + " Gwei", limit);
                                    // The seek bar changes only gasPrice. The limit stays fixed,
                                    // and the chosen price is what createTransaction later uses.
                                    confirmTransactionView.setSeekBarCallBack(gasPrice, limit, new ConfirmTransactionView.CallBack<BigInteger>() {
                                        @Override
                                        public void callBack(BigInteger value) {
                                            if (value != null) {
                                                gasPrice = value;
                                            }
                                        }
                                    });

                                    dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
                                    dialog.setContentView(confirmTransactionView);
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void sessionApproved() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Approved state: the connect button and tips are hidden, cancel is
                        // relabelled as exit, and the title shows the wallet name.
                        isApproving = true;
                        connect.setVisibility(View.GONE);
                        tips.setVisibility(View.GONE);
                        cancel.setText(getResources().getString(R.string.wallet_connect_exit));
                        title.setText((walletName));
                    }
                });
            }

            @Override
            public void sessionClosed() {
                isApproving = false;
            }

            @Override
            public void sessionRequest(Session.PeerMeta meta) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Closes the wait dialog opened just before startConnect.
                        hideWaitDialog();

                        connect.setEnabled(true);
                        name.setText(meta.getName());
                        // Fills the tips text with the wallet name and the dApp's URL, then
                        // enables approval.
                        tips.setText(String.format(getResources().getString(R.string.wallet_connect_tips), walletName, meta.getUrl()));
                    }
                });
            }
        });
        showWaitDialog();
        WalletConnectManager.getInstance().startConnect(this, protocol);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Fetches the coin balance in the background. ethBalance changes only when the response has
     * message "OK" and a result; other cases leave it unchanged.
     */
    private void getETHBalance() {
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getCoinBalance(ethAddress);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.get("message").getValueAsText().equalsIgnoreCase("OK") && jsonNode.get("result") != null) {
                    ethBalance = BalanceUtils.getScaledValue(jsonNode.get("result").getValueAsText(), 18, RoundingMode.DOWN);
                    if (ethBalance == null) {
                        ethBalance = "0";
                    }
                }
            }
        }.execute();
    }

    /**
     * Closes the current dialog (the progress dialog on the send path) and shows a failure alert.
     * The local alert shadows the field, so the field keeps pointing at the dismissed dialog.
     */
    private void onError(ErrorEnvelope errorEnvelope) {
        dialog.dismiss();
        hideDialog();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error_transaction_failed)
                .setMessage(errorEnvelope.message)
                .setPositiveButton(R.string.button_ok, (dialog1, which) -> hideDialog())
                .create();
        dialog.show();
    }

    /**
     * Calls hideDialog first. When asked to, it stores a cancelable progress dialog in the shared
     * field so onTransaction or onError can dismiss it.
     */
    private void onProgress(boolean shouldShowProgress) {
        hideDialog();
        if (shouldShowProgress) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_dialog_sending)
                    .setView(new ProgressBar(this))
                    .setCancelable(true)
                    .create();
            dialog.show();
        }
    }

    /**
     * Closes progress and answers the dApp's request id with the transaction hash.
     */
    private void onTransaction(long reqId, String hash) {
        dialog.dismiss();
        hideDialog();
        WalletConnectManager.getInstance().approveRequest(reqId, hash);
    }

    @Override
    protected void onDestroy() {
        // Rejects the session before stopping the connection, whatever state the pairing reached.
        WalletConnectManager.getInstance().rejectSession();
        WalletConnectManager.getInstance().stopConnect();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this).titleBar(commonToolbar, false).statusBarColor(R.color.white).init();
    }

    @OnClick({R.id.connect_btn, R.id.connect_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.connect_btn:
                // ClickGuard throttles repeated taps so approval is not sent twice.
                if (ClickGuard.isClickAllowed()) {
                    // An Ethereum wallet approves with the address alone; otherwise the default
                    // network's chainId is passed too.
                    if (iCenter.isEthWalletState()) {
                        WalletConnectManager.getInstance().approveSession(ethAddress);
                    } else {
                        WalletConnectManager.getInstance()
                                .approveSession(ethAddress, SwftCoinApplication.getRepositoryFactory().ethereumNetworkRepository.getDefaultNetwork().chainId);
                    }
                }
                break;
            case R.id.connect_cancel:
                showLogOutOrExit();
                break;
        }
    }

    @Override
    public void initToolBar() {
        // Initial title; sessionApproved replaces it with the wallet name.
        title.setText(getResources().getString(R.string.login));
    }

    @Override
    public void onBackPressed() {
        showLogOutOrExit();
    }

    private void showLogOutOrExit() {
        if (ClickGuard.isClickAllowed()) {
            // Two buttons. Only the OK button has a listener, and it finishes the activity; the
            // cancel button just closes the dialog.
            SwftDialog.DialogButton[] list = new SwftDialog.DialogButton[]{
                    new SwftDialog.DialogButton(mContext).setText(getResources().getString(R.string.swft_cancel)),
                    new SwftDialog.DialogButton(mContext).setText(getResources().getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
            };
            new SwftDialog.DialogBuilder(mContext).setButtons(list)
                    .setMessage(getResources().getString(R.string.go_logout))
                    .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                    .create().show();
        }
    }
}
