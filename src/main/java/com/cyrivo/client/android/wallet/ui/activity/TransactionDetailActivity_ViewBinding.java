/*
 * Binds TransactionDetailActivity's title and seven transaction-detail TextViews from a root view,
 * which defaults to the window's decor view. All eight fields are nulled on unbind. No listeners
 * are attached, so unbind only clears fields and guards against a second call.
 */
package com.cyrivo.client.android.wallet.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrivo.client.android.R;

public class TransactionDetailActivity_ViewBinding implements Unbinder {
  private TransactionDetailActivity target;

  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TransactionDetailActivity_ViewBinding(TransactionDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Field names don't always match the layout ids: amount maps to R.id.amount, tvFrom to
    // R.id.from and tvTxHash to R.id.txn_hash. The quoted string names the field in the error
    // raised when the view is absent or of another type.
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.from, "field 'tvFrom'", TextView.class);
    target.tvTo = Utils.findRequiredViewAsType(source, R.id.to, "field 'tvTo'", TextView.class);
    target.tvGasFee = Utils.findRequiredViewAsType(source, R.id.gas_fee, "field 'tvGasFee'", TextView.class);
    target.tvTxHash = Utils.findRequiredViewAsType(source, R.id.txn_hash, "field 'tvTxHash'", TextView.class);
    target.tvTxTime = Utils.findRequiredViewAsType(source, R.id.txn_time, "field 'tvTxTime'", TextView.class);
    target.tvBlockNumber = Utils.findRequiredViewAsType(source, R.id.block_number, "field 'tvBlockNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailActivity target = this.target;
    // A repeat call throws here. The fields below are nulled so the activity no longer holds its
    // views after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.amount = null;
    target.tvFrom = null;
    target.tvTo = null;
    target.tvGasFee = null;
    target.tvTxHash = null;
    target.tvTxTime = null;
    target.tvBlockNumber = null;
  }
}
