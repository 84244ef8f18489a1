/*
 * Shows a small please-wait dialog through a DialogFragment. The dialog is built in onCreateDialog
 * and adjusted in onStart so the screen behind it is not darkened. show returns early when the
 * fragment is already added, and both show and dismiss swallow any exception, so repeated or late
 * calls have no effect.
 */
package com.cyrivo.client.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrivo.client.android.R;

/** 等待框 */
public class LoadingDialogFragment extends DialogFragment {

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View rootView = inflater.inflate(R.layout.wait_dialog_loading, null);

		TextView msg = (TextView) rootView
				.findViewById(R.id.wait_dialog_loading_msg);
		msg.setText(R.string.please_wait);

		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(rootView);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			Window window = getDialog().getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// A dim amount of zero together with FLAG_DIM_BEHIND leaves the window behind fully
			// visible.
			params.dimAmount = 0f;
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (isAdded()) {
			return;
		}
		try {
			super.show(manager, tag);
		} catch (Exception e) {

		}
	}
}
