/*
 * Hosts two message pages in a MessageTabLayout and forwards lifecycle events to whichever page is
 * current. The pages array is fixed when the activity is constructed; tabLayout.getIndex() picks
 * the page for pause, resume, activity results and refresh, and a tab switch pauses the old page
 * before resuming the new one. The mark-all-read button calls the server when tab 0 is shown but
 * rewrites locally stored messages for the other tab. When opened with the getui extra and iCenter
 * reports the app is not running, leaving the screen first starts SplashActivity.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.HistoryMessageBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.widget.MessageTabLayout;
import com.cyrivo.client.android.widget.BasePage;

import java.util.List;

import org.codehaus.jackson.JsonNode;

public class MessageActivity extends SwftBaseActivity {

	MessageTabLayout tabLayout;

	/**
	 * Built during field initialisation with this as context; the order matters because index 0 is
	 * the tab whose mark-all-read goes to the server.
	 */
	BasePage[] pages = new BasePage[] { new MyMessagePage(this), new SystemMessagePage(this) };

	/**
	 * True only when the launching Intent carries getui=true; both Back paths then start
	 * SplashActivity if iCenter.isRunning() is false.
	 */
	private boolean getui;

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_message;
	}

	@Override
	protected ActivityDisposables getPresent() {
		return null;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		AndroidUtils.setupStatusBar(this);
		getui = getIntent().getBooleanExtra("getui", false);
		tabLayout = (MessageTabLayout) findViewById(R.id.message_form);
		tabLayout.setOnPageChangeListener(new MessageTabLayout.PageChangeListener() {

			@Override
			public void onPageChange(int indexOld, int indexNew) {
				// The old page is paused before the new page resumes.
				pages[indexOld].onPause();
				pages[indexNew].onResume();

			}
		});
		tabLayout.setSwftPageAdapter(new MessageTabLayout.SwftPageAdapter() {

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public BasePage getPage(int index) {
				return pages[index];
			}
		});

		// Runs after the listener and adapter are set, and the pages' own init calls come only
		// after it.
		tabLayout.setupViews();

		for (BasePage page : pages) {
			page.init();
		}

		// 返回
		findViewById(R.id.message_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isClickAllowed()) {
					if (getui) {
						if (!iCenter.isRunning()) {
							Intent intent = new Intent(MessageActivity.this, SplashActivity.class);
							startActivity(intent);
						}
					}
					finish();
				}
			}
		});
		// 全部已读
		findViewById(R.id.all_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.isClickAllowed()) {
					// Index 0 goes to server-side marking; every other index goes to local
					// marking.
					int currentIndex = tabLayout.getIndex();
					if (currentIndex == 0) {
						allReadMineMessage();
					} else {
						allReadSystemMessage();
					}
				}
			}
		});
	}

	@Override
	protected boolean initOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected boolean needActionBar() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int currentIndex = tabLayout.getIndex();
		// Only the page currently shown receives the result.
		pages[currentIndex].onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		for (BasePage page : pages) {
			page.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here: the screen finishes and false is returned without calling super,
		// so the default Back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getui) {
				if (!iCenter.isRunning()) {
					Intent intent = new Intent(MessageActivity.this, SplashActivity.class);
					startActivity(intent);
				}
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		int currentIndex = tabLayout.getIndex();
		pages[currentIndex].onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		int currentIndex = tabLayout.getIndex();
		pages[currentIndex].onResume();
	}

	/*
	 * 标记我的消息为全部已读
	 */
	private void allReadMineMessage() {
		// The wait dialog opened here is hidden in both response branches before any toast or
		// error dialog appears.
		showWaitDialog();
		new AsyncTask<Void, Void, JsonNode>() {
			@Override
			protected JsonNode doInBackground(Void... arg0) {
				HistoryMessageBean historyMessageBean = new HistoryMessageBean();
				iCenter.fillUserBean(MessageActivity.this, historyMessageBean);
				// Sends readAll "Y" with id "0" rather than the id of a single message.
				historyMessageBean.setReadAll("Y");
				historyMessageBean.setId("0");
				return WebServicesHelper.getInstance().markTradeNoticeRead(historyMessageBean);
			}

			@Override
			protected void onPostExecute(JsonNode response) {
				if (null == response || response.size() == 0) {
					hideWaitDialog();
					DialogHelper.showAccessDeniedToast(MessageActivity.this);
					return;
				}
				hideWaitDialog();
				String resCode = response.get("resCode").getTextValue();
				if ("800".equals(resCode)) {
					// On "800" only the current page reloads; this method is only reached from tab
					// 0, so that is the page refreshed.
					refresh();
				} else {
					String resMsg = response.get("resMsg").getTextValue();
					DialogHelper.showErrorCodeDialog(MessageActivity.this, resCode, resMsg);
				}
			}
		}.execute();
	}

	/*
	 * 标记系统消息为全部已读
	 */
	private void allReadSystemMessage() {
		// System messages are kept as a JSON array string in iCenter: every entry is set to read,
		// the whole list is written back and the current page refreshed, with no server call. An
		// empty list is written back unchanged.
		String systemMessagesString = iCenter.getMessage();
		List<HistoryMessageBean> historyMessageBeans = JsonUtils.parseJsonList(
				systemMessagesString, HistoryMessageBean.class);
		for (int i = 0; i < historyMessageBeans.size(); i++) {
			HistoryMessageBean historyMessageBean = historyMessageBeans.get(i);
			historyMessageBean.setRead(true);
		}
		iCenter.setMessage(JsonUtils.toJsonString(historyMessageBeans));
		refresh();
	}

	private void refresh() {
		int currentIndex = tabLayout.getIndex();
		pages[currentIndex].refreshPage();
	}
}
