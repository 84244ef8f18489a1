/*
 * Shows the user's usual contacts, fetched from the server, with a button that opens the
 * add-contact screen. init loads the list, and every onResume loads it again, so returning from
 * the add screen shows the current list. getFriendList refills the single friendList that the
 * adapter wraps. setadapter then attaches or refreshes the adapter and toggles the empty-list
 * placeholder.
 */
package com.cyrivo.client.android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.CoinRemoveAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class ContactPersonActivity extends SwftBaseActivity {

    private ContactPersonActivity mActivity;
    private RelativeLayout back;
    private RelativeLayout addContactPerson;
    private ListView contactList;
    private CoinRemoveAdapter conterPersonAdapter;
    private CoinBean coinBean;
    /**
     * The same list instance is given to the adapter. It is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged picks up the new rows.
     */
    private ArrayList<CoinBean> friendList;
    private RelativeLayout is_null1;

    @Override
    protected int getContentViewResId() {
	return R.layout.activity_contact_person;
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
	initView();
    }

    private void initView() {
	mActivity = this;
	coinBean = new CoinBean();
	friendList = new ArrayList<>();
	back = (RelativeLayout) findViewById(R.id.back);
	addContactPerson = (RelativeLayout) findViewById(R.id.add_contact_person);
	contactList = (ListView) findViewById(R.id.contact_list);
	is_null1 = (RelativeLayout) findViewById(R.id.is_null);

	back.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});

	addContactPerson.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!ClickGuard.isClickAllowed())
		    return;
		Intent toAdd = new Intent(mActivity, AddContactPersonActivity.class);
		startActivity(toAdd);
	    }
	});

	getFriendList();
    }

    @Override
    protected void onResume() {
	super.onResume();
	getFriendList();
    }

    @SuppressLint("StaticFieldLeak")
    private void getFriendList() {
	showWaitDialog();
	new AsyncTask<Void, Void, JsonNode>() {
	    @Override
	    protected JsonNode doInBackground(Void... params) {
		iCenter.fillUserBean(
		    mActivity, coinBean);
		return WebServicesHelper.getInstance().listUsualFriends(coinBean);
	    }

	    @Override
	    protected void onPostExecute(JsonNode result) {
		// A null or empty response is shown as access denied. In every branch the wait dialog is
		// hidden at the end.
		if (result == null || result.size() == 0) {
		    DialogHelper.showAccessDeniedToast(mActivity);
		} else {
		    String code = result.get("resCode").getTextValue();
		    if (code.equals("800")) {
			// Clearing before the refill stops repeated loads from duplicating rows. If "data" is
			// missing or empty, the list stays empty and the placeholder shows.
			friendList.clear();
			JsonNode data = result.get("data");
			if (!(data == null || data.size() == 0)) {
			    for (JsonNode friend : data) {
				CoinBean bean = new CoinBean();
				// The id is read with getValueAsText, so a numeric id becomes text. The other
				// fields are read with getTextValue.
				bean.setId(friend.get("id").getValueAsText());
				bean.setUsualFriends(friend.get("usualFriends").getTextValue());
				bean.setRemarks(friend.get("remarks").getTextValue());
				friendList.add(bean);
			    }
			}
			setadapter();
		    } else {
			String msg = result.get("resMsg").getTextValue();
			DialogHelper.showErrorCodeDialog(mActivity, code, msg);
		    }
		}
		hideWaitDialog();
	    }
	}.execute();
    }

    private void setadapter() {
	// The first call creates the adapter. Later calls reattach the existing adapter and notify it
	// that the shared list changed.
	if (conterPersonAdapter == null) {
	    conterPersonAdapter = new CoinRemoveAdapter(mActivity, friendList);
	    contactList.setAdapter(conterPersonAdapter);
	} else {
	    contactList.setAdapter(conterPersonAdapter);
	    conterPersonAdapter.notifyDataSetChanged();
	}
	// The placeholder is visible only when no contacts were loaded.
	if (friendList.size() == 0 || friendList.isEmpty()) {
	    is_null1.setVisibility(View.VISIBLE);
	} else {
	    is_null1.setVisibility(View.GONE);
	}
    }
}
