/*
 * Handles a tap on a payment method's delete button in OTCTypeAdapter. An enabled method is
 * refused with a message dialog. Any other method gets a confirm dialog, and its
 * DeleteConfirmCallback then calls the adapter's deletePayMethod with the bean and position held
 * here.
 */
package com.cyrivo.client.android.adapter;

import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.util.DialogHelper;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Captured when the row was bound, so position refers to the list as it was at that time.
     */
    final OTCTypeAdapter adapter; final OTCBean bean; final OTCTypeAdapter.OTCTypeViewHolder holder; final int position;
    DeleteClickListener(OTCTypeAdapter adapter, OTCBean bean, OTCTypeAdapter.OTCTypeViewHolder holder, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only the exact value "Y" counts as enabled, and getIsEnable() must not be null.
        boolean enable = bean.getIsEnable().equals("Y");
        if (enable) {
            DialogHelper.showMessageDialog(adapter.context,
                    adapter.context.getResources().getString(R.string.activ_no_del));
        } else {
            PopupHelper.showConfirmDialog(adapter.activity, holder.deleteView, null,
                    adapter.context.getResources().getString(R.string.otc_type_delete_tip),
                    adapter.context.getResources().getString(R.string.swft_cancel),
                    adapter.context.getResources().getString(R.string.save),
                    new DeleteConfirmCallback(this), false);
        }
    }
}
