/*
 * Receives the answer of the delete confirm dialog. Only a value of 2 calls the adapter's
 * deletePayMethod with the listener's bean and position; any other value does nothing.
 */
package com.cyrivo.client.android.adapter;

import com.cyrivo.client.android.dialog.PopupHelper;

class DeleteConfirmCallback implements PopupHelper.Callback<Integer> {
    final DeleteClickListener listener;
    DeleteConfirmCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void callBack(Integer type) {
        if (type == 2) {
            DeleteClickListener listener = this.listener;
            listener.adapter.deletePayMethod(listener.bean, listener.position);
        }
    }
}
