/*
 * Shows a QR code for receiving a payment and lets the user change the coin and attach an amount
 * and remark to it. init builds the shared payCoinBean (type PAY_IN, coin SWFTC, plus user
 * fields), wires the buttons and requests the first code. getScanImg sends payCoinBean to
 * payReceive; on resCode "800" it passes the returned qRCode URL to downloadImage, which draws the
 * bitmap into scanImg. Every control that changes payCoinBean (coin popup, config result, clear
 * button) then calls getScanImg again, so the image always follows the bean. The coin list is
 * fetched once into iconList and reused by the popups.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.dialog.CoinSelectPopup2;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.ImageUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class SwftPayReceiveActivity extends SwftBaseActivity {

	/**
	 * Holds this activity so the anonymous listeners and tasks can pass it as a Context.
	 */
	private SwftPayReceiveActivity mActivity;

	private RelativeLayout coinLinear;
	private LinearLayout configLinear;
	private TextView codeName, codeText, codeAmtText, remarkText, configBtn;
	private ImageView scanImg, addrImageView1, addrImageView2;
	private RelativeLayout image_view;

	/**
	 * iconList caches the coins from listLoanCoins; list is the working copy shown by
	 * PayCoinListAdapter, and the adapter's filter replaces it with each filtered result.
	 */
	private ArrayList<RedPacketCoinBean> iconList, list;

	/**
	 * Request bean for payReceive and listLoanCoins; its coin code, amount and remark are changed
	 * by the listeners just before each getScanImg call.
	 */
	private PayBean payCoinBean;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_swft_pay_receive;
	}

	@Override
	protected boolean needActionBar() {
		return false;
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
	protected void init(Bundle savedInstanceState) {
		this.mActivity = this;
		iconList = new ArrayList<>();
		list = new ArrayList<>();
		// Type and default coin are set before fillUserBean, so the first getScanImg at the end of
		// init already has a complete request.
		payCoinBean = new PayBean();
		payCoinBean.setType("PAY_IN");
		payCoinBean.setCoinCode("SWFTC");
		iCenter.fillUserBean(mActivity, payCoinBean);
		initView();
		findViewById(R.id.swft_payment_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickGuard.isClickAllowed()) {
					finish();
				}
			}
		});

		findViewById(R.id.pay_receive_link_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickGuard.isClickAllowed()) {
					Intent intent = new Intent(mActivity, SwftPayPaymentActivity.class);
					intent.putExtra("isRdceipt", true);
					intent.putExtra("jumpFromReceive", true);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.pay_receive_record_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickGuard.isClickAllowed()) {
					startActivity(new Intent(mActivity, PayHistoryActivity.class));
				}
			}
		});
		// Fetches the coin list lazily on the first tap and reuses iconList afterwards; if the
		// server returns no coins, iconList stays empty and the next tap fetches again.
		coinLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isClickAllowed()) {
					if (iconList == null || iconList.isEmpty()) {
						getPayCoinList();
					} else {
						showCoinSelectPop();
					}
				}
			}
		});
		// Acts as a toggle chosen by which panel is visible: with the coin row visible no amount
		// is set, so it opens the config screen (request 66); otherwise it clears amount and
		// remark, restores the coin row and regenerates a plain code.
		configBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickGuard.isClickAllowed()) {
					if (coinLinear.getVisibility() == View.VISIBLE) {
						Intent intent = new Intent(mActivity, SwftPayConfigActivity.class);
						intent.putExtra("code", payCoinBean.getCoinCode());
						startActivityForResult(intent, 66);
					} else {
						coinLinear.setVisibility(View.VISIBLE);
						configLinear.setVisibility(View.GONE);
						configBtn.setText(mActivity.getString(R.string.pay_receive_config));
						payCoinBean.setAmount("");
						payCoinBean.setRemark("");
						getScanImg();
					}
				}
			}
		});
		// Requests the initial code for the default coin.
		getScanImg();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 66 is the config request, 67 the config screen's result code
		if (requestCode == 66 && resultCode == 67) {
			// An empty amount leaves the screen unchanged, so the config panel only appears with
			// an amount; amount and remark go into payCoinBean before getScanImg so the new code
			// carries them.
			String codeAmt = data.getStringExtra("codeAmt");
			if (!FormatUtils.isEmpty(codeAmt)) {
				configLinear.setVisibility(View.VISIBLE);
				coinLinear.setVisibility(View.GONE);
				codeAmtText.setText(codeAmt);
				codeText.setText(payCoinBean.getCoinCode());
				String remark = data.getStringExtra("remark");
				remarkText.setText(remark);
				configBtn.setText(mActivity.getString(R.string.pay_receive_config_clean));
				payCoinBean.setAmount(codeAmt);
				payCoinBean.setRemark(remark);
				getScanImg();
			}
		}
	}

	// Sets the window's alpha to dim the screen behind a popup
	private void backgroudAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * The wait dialog opened here stays up on success until downloadImage finishes; on every
	 * failure path it is hidden and scanImg is blanked to white so no code for an earlier coin or
	 * amount remains visible.
	 */
	private void getScanImg() {
		showWaitDialog();
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... voids) {
				return WebServicesHelper.getInstance().payReceive(payCoinBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (null == result || result.size() == 0) {
					hideWaitDialog();
					scanImg.setImageResource(R.color.white);
					DialogHelper.showAccessDeniedToast(mActivity);
				} else {
					String code = result.get("resCode").getTextValue();
					// "800" is the success code; any other code is shown with its resMsg.
					if ("800".equals(code)) {
						String url = result.get("data").get("qRCode").getTextValue();
						downloadImage(url);
					} else {
						hideWaitDialog();
						scanImg.setImageResource(R.color.white);
						final String msg = result.get("resMsg").getTextValue();
						DialogHelper.showErrorCodeDialog(mActivity, code, msg);
					}
				}
			}
		}.execute();
	}

	/**
	 * Second stage of getScanImg: hides the wait dialog that getScanImg opened, in both the
	 * success and failure branches.
	 */
	private void downloadImage(final String url) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... voids) {
				return WebServicesHelper.getInstance().downloadBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					ImageUtils.scaleBitmapToView(bitmap, scanImg);
					hideWaitDialog();
				} else {
					hideWaitDialog();
					scanImg.setImageResource(R.color.white);
					Toast.makeText(mActivity, getResources().getString(R.string.load_img_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * iconList is cleared only on success, so a failed request keeps the coins from an earlier
	 * load.
	 */
	private void getPayCoinList() {
		showWaitDialog();
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... voids) {
				return WebServicesHelper.getInstance().listLoanCoins(payCoinBean);
			}

			@Override
			protected void onPostExecute(JsonNode result) {
				if (null == result || result.size() == 0) {
					hideWaitDialog();
					DialogHelper.showAccessDeniedToast(mActivity);
				} else {
					String code = result.get("resCode").getTextValue();
					if ("800".equals(code)) {
						iconList.clear();
						JsonNode data = result.get("data");
						if (data != null && data.size() != 0) {
							// Each element of data becomes one bean holding its coinCode and
							// coinAllCode.
							for (JsonNode dataInfo : data) {
								RedPacketCoinBean coinBean = new RedPacketCoinBean();
								coinBean.setCoinCode(dataInfo.get("coinCode").getTextValue());
								coinBean.setCoinAllCode(dataInfo.get("coinAllCode").getTextValue());
								iconList.add(coinBean);
							}
						}
						hideWaitDialog();
						// The popup is shown even when data was empty, in which case it lists
						// nothing.
						showCoinSelectPop();
					} else {
						hideWaitDialog();
						final String msg = result.get("resMsg").getTextValue();
						DialogHelper.showErrorCodeDialog(mActivity, code, msg);
					}
				}
			}
		}.execute();
	}

	/**
	 * The popup is built and configured once on first use and then reused; later calls only
	 * re-filter it with the coin code currently shown.
	 */
	private CoinSelectPopup2 coinListPop;
	private void showCoinSelectPop() {
		if (coinListPop == null) {
			coinListPop = new CoinSelectPopup2(mActivity, coinLinear);
			coinListPop.setItemSelectedListener(new CoinSelectPopup2.ItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, int position) {
					// The item is taken from the popup's own adapter, so the position matches what
					// the user sees.
					RedPacketCoinBean coinBean = (RedPacketCoinBean) parent.getAdapter().getItem(position);
					if (coinBean != null) {
						payCoinBean.setCoinCode(coinBean.getCoinCode());
						codeName.setText(payCoinBean.getCoinCode());
						getScanImg();
					}
					coinListPop.dismiss();
				}
			});
			// The popup gets its own PAY_IN bean with user fields rather than payCoinBean.
			CoinBean bean = new CoinBean();
			bean.setType("PAY_IN");
			iCenter.fillUserBean(mActivity, bean);
			coinListPop.setup(iconList, bean, "pay/coinList",
					codeName.getText().toString());
			coinListPop.alignArrow(image_view);
			coinListPop.createPopup();
		} else {
			coinListPop.filterAdapter(codeName.getText().toString());
		}
		// Reached on both paths, so each call ends with the popup visible.
		coinListPop.showBelowAnchor();

	}

	private void initView() {
		coinLinear = (RelativeLayout) findViewById(R.id.pay_receive_linear);
		configLinear = (LinearLayout) findViewById(R.id.pay_config_linear);
		codeName = (TextView) findViewById(R.id.coin_name);
		codeAmtText = (TextView) findViewById(R.id.pay_receive_code_amt);
		codeText = (TextView) findViewById(R.id.pay_receive_code);
		remarkText = (TextView) findViewById(R.id.pay_receive_remark);
		scanImg = (ImageView) findViewById(R.id.pay_scan_img);
		configBtn = (TextView) findViewById(R.id.config_btn);

		addrImageView1 = (ImageView) findViewById(R.id.add_addr_image1);
		addrImageView2 = (ImageView) findViewById(R.id.add_addr_image2);
		image_view = (RelativeLayout) findViewById(R.id.r_image_view);
	}

	/**
	 * Alternative coin picker built on every call: the popup is as wide as coinLinear and half the
	 * screen tall; px centres it, e.g. a 1080 px screen and a 900 px row give px = (1080 - 900) /
	 * 2 = 90, applied only on API level 24.
	 */
	private void showDepositSelectPop() {
		View addrPopView = getLayoutInflater().inflate(R.layout.select_addr_code_pop, null);
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int widthPopup = coinLinear.getWidth();
		final int heightPopup = (int) (dm.heightPixels / 2.0);
		int px = (int) ((dm.widthPixels - widthPopup) / 2.0);
		final CompatPopupWindow popupWindow = new CompatPopupWindow(addrPopView, widthPopup, heightPopup, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		addrPopView.findViewById(R.id.add_addr_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ListView addrListView = (ListView) addrPopView.findViewById(R.id.add_addr_listview);
		EditText coinSearchEdt = (EditText) addrPopView.findViewById(R.id.serlect_addr_code_search);
		// list must be filled before the adapter is created, because the constructor snapshots it
		// into copyList; with no cached coins, list keeps its previous contents.
		if (iconList != null && iconList.size() != 0) {
			list.clear();
			list = (ArrayList<RedPacketCoinBean>) iconList.clone();
		}
		final PayCoinListAdapter myAdapter = new PayCoinListAdapter(mActivity);
		addrListView.setAdapter(myAdapter);
		addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is reassigned by the filter, so position indexes the currently filtered
				// list that the adapter displays.
				RedPacketCoinBean coinBean = list.get(position);
				payCoinBean.setCoinCode(coinBean.getCoinCode());
				codeName.setText(payCoinBean.getCoinCode());
				getScanImg();
				popupWindow.dismiss();
			}
		});
		// Dismissal undoes the dimming and the arrow-image swap done just before showing.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroudAlpha(1f);
				addrImageView1.setVisibility(View.VISIBLE);
				addrImageView2.setVisibility(View.GONE);
			}
		});
		addrImageView1.setVisibility(View.GONE);
		addrImageView2.setVisibility(View.VISIBLE);
		backgroudAlpha(0.5f);//0.0-1.0
		if (Build.VERSION.SDK_INT == 24) {
			popupWindow.showAsDropDown(coinLinear, px, 0);
		} else {
			popupWindow.showAsDropDown(coinLinear);
		}
		coinSearchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke re-runs NameFilter on the text typed so far.
				myAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Reads the outer list directly for count, items and rows; copyList is the unfiltered snapshot
	 * taken at construction, and filtering always starts from it.
	 */
	private class PayCoinListAdapter extends BaseAdapter {

		private final Context context;
		private String preselection;
		private NameFilter mNameFilter;
		private ArrayList<RedPacketCoinBean> copyList;
		private ArrayList<RedPacketCoinBean> mFilteredArrayList;

		public PayCoinListAdapter(Context context) {
			super();
			this.context = context;
			copyList = new ArrayList<>();
			copyList = (ArrayList<RedPacketCoinBean>) list.clone();
			mFilteredArrayList = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return list == null || list.isEmpty() ? 0 : list.size();
		}

		public Filter getFilter() {
			if (mNameFilter == null) {
				mNameFilter = new NameFilter();
			}
			return mNameFilter;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.select_code_item, null);
				holder = new ViewHolder();
				holder.codeImg = (ImageView) convertView.findViewById(R.id.select_item_img);
				holder.code = (TextView) convertView.findViewById(R.id.select_item_code);
				holder.codeName = (TextView) convertView.findViewById(R.id.select_item_name);
				holder.tickImg = (ImageView) convertView.findViewById(R.id.select_item_tick);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RedPacketCoinBean coinBean = list.get(position);
			// The tick marks the row whose coin code equals preselection.
			if (preselection != null && preselection.equals(coinBean.getCoinCode())) {
				holder.tickImg.setVisibility(View.VISIBLE);
			} else {
				holder.tickImg.setVisibility(View.GONE);
			}
			holder.code.setText(coinBean.getCoinCode());
			ImageLoader.loadLogo(context, holder.codeImg, coinBean.getCoinCode());
			holder.codeName.setText(coinBean.getCoinAllCode());
			return convertView;
		}

		class NameFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Starts from a fresh clone of copyList each time, so every query searches the
				// full set rather than the previous result; a null or empty query returns all
				// coins.
				mFilteredArrayList = (ArrayList<RedPacketCoinBean>) copyList.clone();
				if (constraint != null && constraint.length() != 0) {
					Iterator<RedPacketCoinBean> iterator = mFilteredArrayList.iterator();
					while (iterator.hasNext()) {
						RedPacketCoinBean item = iterator.next();
						String coinCode = item.getCoinCode().toUpperCase();
						// Matching is case-insensitive: the query "bt" keeps an item with code
						// "BTC", and an item stays if either its code or its full name matches.
						String allCode = item.getCoinAllCode().toUpperCase();
						// keep items whose code or full name contains the query
						if (!coinCode.contains(constraint.toString().toUpperCase())
								&& !(allCode.contains(constraint.toString().toUpperCase()))) {
							iterator.remove();
						}
					}
				}
				results.values = mFilteredArrayList;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread and swaps the outer list, which getCount, getItem and
				// getView then read.
				list = ((ArrayList<RedPacketCoinBean>) results.values); // has the filtered values
				if (list.size() > 0) {
					notifyDataSetChanged(); // notifies the data with new filtered values
				} else
					notifyDataSetInvalidated();  // invalidates the data
			}
		}

		private class ViewHolder {
			private ImageView codeImg, tickImg;
			private TextView code, codeName;
		}
	}

}
