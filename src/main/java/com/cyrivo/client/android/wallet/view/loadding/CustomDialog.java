/*
 * A dialog that shows a loading view with a progress text, built through instance, which applies
 * the loading_dialog style and sets the inflated progress layout as its content.
 */
package com.cyrivo.client.android.wallet.view.loadding;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivo.client.android.R;

public class CustomDialog extends Dialog {

    /**
     * Bound only in inflateView, so setTvProgress works only on dialogs made by instance.
     */
    private TextView tvProgress;
    private LoadingView loadingView;

    /**
     * 使用默认主题创建对话框
     *
     * @param context 上下文对象
     */
    public CustomDialog(Context context) {
        this(context, 0);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private View inflateView(Context context) {
        View view = View.inflate(context, R.layout.common_progress_view, null);

        loadingView = view.findViewById(R.id.loadingView);
        tvProgress = view.findViewById(R.id.tv_progress);
        return view;
    }

    /**
     * 加载dialog对象
     *
     * @param context 上下文对象
     * @return dialog对象
     */
    public static CustomDialog instance(Context context) {
        CustomDialog customDialog = new CustomDialog(context, R.style.loading_dialog);
        // Wrap-content sizing keeps the dialog as small as the loading layout.
        customDialog.setContentView(customDialog.inflateView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return customDialog;
    }

    public void setTvProgress(String progress) {
        tvProgress.setText(progress);
    }
}
