package com.cyrivo.client.android.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.repository.EthereumNetworkRepository;
import com.cyrivo.client.android.wallet.utils.BalanceUtils;

import java.math.BigInteger;

/**
 * Sheet that shows a transaction before it is signed. The seek bar moves the gas price between
 * half and twice the suggested one; the confirm button runs the given listener.
 */
public class ConfirmTransactionView extends LinearLayout {

    private static final int STEPS = 100;

    private final TextView tvFrom;
    private final TextView tvTo;
    private final TextView tvAmount;
    private final TextView tvFee;
    private final TextView tvGasPrice;
    private final TextView tvGasLimit;
    private final SeekBar seekBar;

    public ConfirmTransactionView(Context context, View.OnClickListener onConfirm) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wallet_view_confirm_transaction, this, true);
        tvFrom = findViewById(R.id.tv_from);
        tvTo = findViewById(R.id.tv_to);
        tvAmount = findViewById(R.id.tv_amount);
        tvFee = findViewById(R.id.tv_fee);
        tvGasPrice = findViewById(R.id.tv_gas_price);
        tvGasLimit = findViewById(R.id.tv_gas_limit);
        seekBar = findViewById(R.id.seekbar);
        findViewById(R.id.btn_confirm).setOnClickListener(onConfirm);
    }

    public void fillInfo(String from, String to, String amount, String fee, String gasPrice, BigInteger gasLimit) {
        tvFrom.setText(from);
        tvTo.setText(to);
        tvAmount.setText(amount);
        tvFee.setText(fee);
        tvGasPrice.setText(gasPrice);
        tvGasLimit.setText(gasLimit.toString());
    }

    /** Starts the bar at gasPrice; every move reports the new price and updates the fee shown. */
    public void setSeekBarCallBack(BigInteger gasPrice, BigInteger gasLimit, CallBack<BigInteger> callBack) {
        String symbol = new EthereumNetworkRepository().getDefaultNetwork().symbol;
        BigInteger min = gasPrice.divide(BigInteger.valueOf(2));
        BigInteger step = gasPrice.multiply(BigInteger.valueOf(2)).subtract(min).divide(BigInteger.valueOf(STEPS));
        seekBar.setMax(STEPS);
        seekBar.setProgress(step.signum() == 0 ? 0 : gasPrice.subtract(min).divide(step).intValue());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                BigInteger price = min.add(step.multiply(BigInteger.valueOf(progress)));
                tvGasPrice.setText(BalanceUtils.weiToGwei(price) + " Gwei");
                tvFee.setText(BalanceUtils.weiToEth(price.multiply(gasLimit), 4) + " " + symbol);
                callBack.callBack(price);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public interface CallBack<T> {
        void callBack(T value);
    }
}
