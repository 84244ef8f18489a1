/*
 * Shows an address book item screen with an info icon that opens an explanation popup, and a save
 * button that opens AddressBookActivity and closes this screen. showAddrSelectPop builds a new
 * popup on each call, anchors it below relat with the same width, and dims the window to half
 * alpha. The popup's dismiss listener restores full alpha. While the popup is showing,
 * dispatchTouchEvent returns false, so the views behind it receive no touches.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.CompatPopupWindow;

public class AddressBookItemActivity extends SwftBaseActivity {

	private ImageView info;

	/**
	 * Holds the most recently built popup; dispatchTouchEvent reads it to decide whether to block
	 * touches.
	 */
	private CompatPopupWindow popupWindow;

	private RelativeLayout relat;
	private LinearLayout relat_pop;
	private RelativeLayout infoIv;
	private Button popDismiss;
	private Button save;

	private AddressBookItemActivity mActivity;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_address_book_item;
	}

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mActivity = this;
		relat = (RelativeLayout) findViewById(R.id.relat);
		info = (ImageView) findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddrSelectPop();
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, AddressBookActivity.class));
				finish();
			}
		});
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	// 弹出地址簿说明pop
	void showAddrSelectPop() {
		View popView = getLayoutInflater().inflate(
				R.layout.address_book_info, null);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = relat.getWidth();
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The leftover screen width beside relat, for example 1080 − 1000 = 80 pixels; it is
		// applied as an x offset only on API 24.
		int offsetX = displayMetrics.widthPixels - width;

		// The last argument makes the popup focusable, so it takes key and touch focus while it is
		// open.
		popupWindow = new CompatPopupWindow(popView, width, height, true);
		// A fully transparent background, so only the inflated layout is visible over the dimmed
		// window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置可以点击
		popupWindow.setTouchable(true);
		// 设置点击外面可以dismiss
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dim set after showing, whichever control or outside touch closed
				// the popup.
				backgroudAlpha(1f);
			}
		});
		// API 24 上带x偏移显示
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			popupWindow.showAsDropDown(relat, offsetX, 0);
		} else {
			popupWindow.showAsDropDown(relat);
		}

		// Dims the window only after the popup is shown; the dismiss listener reverses it.
		backgroudAlpha(0.5f);

		relat_pop = (LinearLayout) popView.findViewById(R.id.relat_pop);
		infoIv = (RelativeLayout) popView.findViewById(R.id.info_iv);

		TextView title = (TextView) popView.findViewById(R.id.address_book_title);
		TextView text = (TextView) popView.findViewById(R.id.address_book_tv);
		Button pop = (Button) popView.findViewById(R.id.pop_dismiss);
		title.setText(getResources().getString(R.string.pop_save_title));
		text.setText(getResources().getString(R.string.pop_save_text));
		pop.setText(getResources().getString(R.string.pop_but));

		// Both the info_iv area and the pop_dismiss button close the popup, and each close goes
		// through the alpha-restoring dismiss listener.
		infoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popDismiss = (Button) popView.findViewById(R.id.pop_dismiss);
		popDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	// 设置窗口背景透明度
	private void backgroudAlpha(float alpha) {
		// Changing alpha in the window attributes fades the whole activity window, not just one
		// view.
		WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
		layoutParams.alpha = alpha;
		mActivity.getWindow().setAttributes(layoutParams);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 监听window层的view的touch事件,如果有popwindow出现就不让其他view监听，popwindow消失了就放行。
		if (popupWindow != null && popupWindow.isShowing()) {
			// 不让后面的view触发onclick,拦截
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
