package com.cyrivo.client.android.wallet.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.entity.NetworkInfo;
import com.cyrivo.client.android.wallet.repository.EthereumNetworkRepository;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;
import com.cyrivo.client.android.wallet.utils.Md5Utils;
import com.cyrivo.client.android.wallet.utils.SendTokenUtils;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.cyrivo.client.android.wallet.view.InputPwdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.web3j.crypto.WalletUtils;

/**
 * Sends the chain's coin, or a token when CONTRACT_ADDRESS is given, from the current wallet.
 * The gas price comes from the node and the seek bar moves it between half and twice that; the
 * advanced switch takes gas price, gas limit and call data from the fields instead.
 */
public class SendActivity extends BaseActivity {

    private static final int QRCODE_SCANNER_REQUEST = 1100;
    private static final int STEPS = 100;
    private static final BigInteger COIN_GAS_LIMIT = BigInteger.valueOf(21000);
    private static final BigInteger TOKEN_GAS_LIMIT = BigInteger.valueOf(60000);
    private static final Pattern ADDRESS = Pattern.compile("0x[0-9a-fA-F]{40}");

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_btn)
    ImageView ivBtn;
    @BindView(R.id.rl_btn)
    LinearLayout rlBtn;
    @BindView(R.id.et_transfer_address)
    EditText etTransferAddress;
    @BindView(R.id.send_amount)
    EditText amountText;
    @BindView(R.id.lly_contacts)
    LinearLayout llyContacts;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.tv_gas_cost)
    TextView tvGasCost;
    @BindView(R.id.gas_price)
    TextView tvGasPrice;
    @BindView(R.id.lly_gas)
    LinearLayout llyGas;
    @BindView(R.id.et_hex_data)
    EditText etHexData;
    @BindView(R.id.lly_advance_param)
    LinearLayout llyAdvanceParam;
    @BindView(R.id.coin_balance)
    TextView coinBalance;
    @BindView(R.id.advanced_switch)
    Switch advancedSwitch;
    @BindView(R.id.custom_gas_price)
    EditText customGasPrice;
    @BindView(R.id.custom_gas_limit)
    EditText customGasLimit;

    private String contractAddress;
    private String symbol;
    private int decimals;
    /** Gas price suggested by the node, 20 Gwei until it answers. */
    private BigInteger basePrice = BigInteger.valueOf(20_000_000_000L);
    private BigInteger gasPrice = basePrice;
    private BigInteger gasLimit;
    private Dialog dialog;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_send;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    public void initToolBar() {
        NetworkInfo network = new EthereumNetworkRepository().getDefaultNetwork();
        Intent intent = getIntent();
        contractAddress = intent.getStringExtra("CONTRACT_ADDRESS");
        symbol = intent.hasExtra("SYMBOL") ? intent.getStringExtra("SYMBOL") : network.symbol;
        decimals = intent.getIntExtra("DECIMALS", 18);
        tvTitle.setText(getString(R.string.wallet_send_title, symbol));
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        setAddress(intent.getStringExtra("scan_result"));
        String balance = intent.getStringExtra("balance");
        coinBalance.setText(getString(R.string.wallet_balance_format, balance == null ? "-" : balance, symbol));
        gasLimit = TextUtils.isEmpty(contractAddress) ? COIN_GAS_LIMIT : TOKEN_GAS_LIMIT;
        SendTokenUtils.getInstance().getGasPrice(price -> {
            basePrice = price;
            gasPrice = price;
            seekbar.setProgress(STEPS / 3);
            showFee();
        });
    }

    @Override
    public void configViews() {
        seekbar.setMax(STEPS);
        // Progress STEPS / 3 is about the suggested price, since the bar spans half to twice it.
        seekbar.setProgress(STEPS / 3);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                BigInteger min = basePrice.divide(BigInteger.valueOf(2));
                BigInteger step = basePrice.multiply(BigInteger.valueOf(2)).subtract(min).divide(BigInteger.valueOf(STEPS));
                gasPrice = min.add(step.multiply(BigInteger.valueOf(progress)));
                showFee();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        advancedSwitch.setOnCheckedChangeListener((button, checked) -> {
            llyAdvanceParam.setVisibility(checked ? View.VISIBLE : View.GONE);
            llyGas.setVisibility(checked ? View.GONE : View.VISIBLE);
        });
        llyAdvanceParam.setVisibility(View.GONE);
        showFee();
    }

    private void showFee() {
        tvGasPrice.setText(BalanceUtils.weiToGwei(gasPrice) + " Gwei");
        tvGasCost.setText(BalanceUtils.weiToEth(gasPrice.multiply(gasLimit), 6) + " "
                + new EthereumNetworkRepository().getDefaultNetwork().symbol);
    }

    /** Takes the first address in a scanned text such as "ethereum:0x...". */
    private void setAddress(String text) {
        if (text == null) {
            return;
        }
        Matcher matcher = ADDRESS.matcher(text);
        etTransferAddress.setText(matcher.find() ? matcher.group() : text);
    }

    @OnClick({R.id.rl_btn, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_btn:
                startActivityForResult(new Intent(this, QRCodeScannerActivity.class), QRCODE_SCANNER_REQUEST);
                break;
            case R.id.btn_next:
                confirm();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QRCODE_SCANNER_REQUEST && data != null) {
            setAddress(data.getStringExtra("scan_result"));
        }
    }

    private void confirm() {
        String to = etTransferAddress.getText().toString().trim();
        String amount = amountText.getText().toString().trim();
        if (!WalletUtils.isValidAddress(to)) {
            ToastUtils.showToast(R.string.wallet_address_invalid);
            return;
        }
        BigInteger value;
        BigInteger price = gasPrice;
        BigInteger limit = gasLimit;
        String data = null;
        try {
            value = BalanceUtils.tokenToUnits(amount, decimals);
            if (advancedSwitch.isChecked()) {
                price = BalanceUtils.gweiToWei(new BigDecimal(customGasPrice.getText().toString().trim()));
                limit = new BigInteger(customGasLimit.getText().toString().trim());
                data = etHexData.getText().toString().trim();
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast(R.string.wallet_amount_invalid);
            return;
        }
        if (value.signum() <= 0) {
            ToastUtils.showToast(R.string.wallet_amount_invalid);
            return;
        }
        BigInteger finalPrice = price;
        BigInteger finalLimit = limit;
        String finalData = data;
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(new InputPwdView(this, pwd -> {
            ETHWallet wallet = WalletDaoUtils.getCurrent();
            if (!TextUtils.equals(wallet.getPassword(), Md5Utils.md5(pwd))) {
                ToastUtils.showToast(getString(R.string.wallet_detail_wrong_pwd));
                return;
            }
            dialog.dismiss();
            send(wallet.getAddress(), to, value, finalPrice, finalLimit, pwd, finalData);
        }));
        dialog.show();
    }

    private void send(String from, String to, BigInteger value, BigInteger price, BigInteger limit,
                      String pwd, String data) {
        showDialog(getString(R.string.title_dialog_sending));
        SendTokenUtils.CallBack<JsonNode> callBack = this::onSent;
        if (!TextUtils.isEmpty(contractAddress)) {
            SendTokenUtils.getInstance().createERC20Transfer(from, to, contractAddress, value, price, limit, pwd, callBack);
        } else if (!TextUtils.isEmpty(data)) {
            SendTokenUtils.getInstance().createTransaction(from, to, value, price, limit, pwd, data, callBack);
        } else {
            SendTokenUtils.getInstance().createEthTransaction(from, to, value, price, limit, pwd, callBack);
        }
    }

    private void onSent(JsonNode reply) {
        hideDialog();
        if (reply != null && reply.get("result") != null) {
            ToastUtils.showToast(getString(R.string.wallet_sent_tx, reply.get("result").getValueAsText()));
            setResult(RESULT_OK);
            finish();
        } else if (reply != null && reply.get("error") != null && reply.get("error").get("message") != null) {
            ToastUtils.showToast(reply.get("error").get("message").getValueAsText());
        } else {
            ToastUtils.showToast(R.string.error_transaction_failed);
        }
    }
}
