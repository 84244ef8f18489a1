/*
 * Shows the user's coin balances in a list, with BTC and USDT totals and a toggle that hides zero
 * balances. Each onResume calls getAccountDetail, which fetches assets off the main thread. On a
 * "800" response code it rebuilds wallet_list with every coin and usableList with only the
 * non-zero ones, then calls initView. initView and the hide toggle both replace list with a clone
 * of one of those two lists, chosen by iCenter.isHideZeroWallet(). The adapter reads list through
 * the outer field, so each replacement must come before notifyDataSetChanged.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.bean.UserCoinDetailBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

@SuppressWarnings("ALL")
public class WalletActivity extends SwftBaseActivity {
    private Activity mActivity;
    private UserBean userBean;
    private ListView wallet_listview;
    /**
     * wallet_list holds every parsed coin, usableList holds the subset with a non-zero balance,
     * and list is the copy the adapter currently displays. All three are created in init, so none
     * is null once the activity is initialized.
     */
    private ArrayList<UserCoinDetailBean> list, wallet_list, usableList;
    private ImageView hideImg;
    private TextView totalBtc, totalUsdt;
    private MyAdapter myAdapter;

    /**
     * Reads the outer list field on each call instead of keeping its own reference. Assigning a
     * new ArrayList to list and then calling notifyDataSetChanged is therefore enough to change
     * what is shown.
     */
    private class MyAdapter extends BaseAdapter {
        private final Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Recycles rows with the holder pattern. A row is inflated and its three TextViews are
            // cached in its tag only when convertView is null; otherwise the cached holder is
            // reused.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.account_item, null);
                holder = new ViewHolder();
                holder.acCode = (TextView) convertView.findViewById(R.id.account_currency_code);
                holder.acAvailable = (TextView) convertView.findViewById(R.id.account_currency_available);
                holder.acPending = (TextView) convertView.findViewById(R.id.account_currency_pending);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserCoinDetailBean userCoinDetailBean = list.get(position);
            holder.acPending.setText(userCoinDetailBean.getFreezeNum());
            // The code "SWFT" is shown through a localized string resource; every other currency
            // code is shown exactly as it came in the response.
            holder.acCode.setText(userCoinDetailBean.getCurrencyType().equals("SWFT")? getResources().getString(R.string.swftcoin):userCoinDetailBean.getCurrencyType());
            // For these six currencies the available column shows totalNum, and for all others it
            // shows avaliableNum. The same six are tested when building usableList, so the two
            // checks must be changed together.
            if (userCoinDetailBean.getCurrencyType().equals("LTC") || userCoinDetailBean.getCurrencyType().equals("BCH")
                    || userCoinDetailBean.getCurrencyType().equals("LBTC") || userCoinDetailBean.getCurrencyType().equals("BTG")
                    || userCoinDetailBean.getCurrencyType().equals("MOBI") || userCoinDetailBean.getCurrencyType().equals("USDT")){
                holder.acAvailable.setText(userCoinDetailBean.getTotalNum());
            }else {
                holder.acAvailable.setText(userCoinDetailBean.getAvaliableNum());
            }
            return convertView;
        }


    }

    private class ViewHolder {
        TextView acCode, acPending, acAvailable;
    }

    private void getAccountDetail() {
        showWaitDialog();
        // Fills userBean on the main thread before the task starts, so the background call reads
        // an already populated bean.
        iCenter.fillUserBean(mActivity,userBean);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... voids) {
                return WebServicesHelper.getInstance().getAssets(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                // A null or empty response ends the request with an access-denied toast and leaves
                // the current lists and view unchanged.
                if (jsonNode == null || jsonNode.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }

                String resCode = jsonNode.get("resCode").getTextValue();
                if ("800".equals(resCode)) {
                    JsonNode dataNode = jsonNode.get("data");
                    userBean.setEquivalentBTC(dataNode.get("equivalentBTC").getTextValue());
                    userBean.setEquivalentUSDT(dataNode.get("equivalentUSDT").getTextValue());
                    // Each element of the "balance" array becomes one UserCoinDetailBean. Both
                    // lists are cleared first so that repeated resumes do not append duplicates.
                    Iterator<JsonNode> rulesItr = dataNode.get("balance").iterator();
                    if (wallet_list.size() != 0) wallet_list.clear();
                    if (usableList.size() != 0) usableList.clear();
                    while (rulesItr.hasNext()) {
                        JsonNode rulesNode = rulesItr.next();

                        UserCoinDetailBean coinDetailBean = new UserCoinDetailBean();
                        coinDetailBean.setCurrencyType(rulesNode.get("currencyType").getTextValue());
                        coinDetailBean.setTotalNum(rulesNode.get("totalNum").getTextValue());
                        coinDetailBean.setAvaliableNum(rulesNode.get("avaliableNum").getTextValue());
                        coinDetailBean.setCurrencyAddress(rulesNode.get("currencyAddress").getTextValue());
                        coinDetailBean.setUserNo(rulesNode.get("userNo").getTextValue());
                        coinDetailBean.setFreezeNum(rulesNode.get("freezeNum").getTextValue());
                        wallet_list.add(coinDetailBean);
                        if (coinDetailBean.getCurrencyType().equals("LTC") || coinDetailBean.getCurrencyType().equals("BCH")
                                || coinDetailBean.getCurrencyType().equals("LBTC") || coinDetailBean.getCurrencyType().equals("BTG")
                                || coinDetailBean.getCurrencyType().equals("MOBI") || coinDetailBean.getCurrencyType().equals("USDT")) {
                            // For the six special currencies a row is kept if totalNum or
                            // freezeNum is non-zero. LTC with totalNum "0" and freezeNum "0.5" is
                            // kept; with both "0" it is dropped. A non-numeric string makes
                            // parseDouble throw NumberFormatException inside onPostExecute.
                            if (Double.parseDouble(coinDetailBean.getTotalNum()) !=0 || Double.parseDouble(coinDetailBean.getFreezeNum()) !=0)
                                usableList.add(coinDetailBean);
                        } else {
                            // Other currencies are kept unless both avaliableNum and freezeNum
                            // parse to 0. A BTC row with "0" and "0.1" stays, and one with "0" and
                            // "0" is dropped.
                            if (!(Double.parseDouble(coinDetailBean.getAvaliableNum()) == 0 && Double.parseDouble(coinDetailBean.getFreezeNum()) == 0))
                                usableList.add(coinDetailBean);
                        }
                    }
                    hideWaitDialog();
                    // initView runs only on this success path; an error code shows a dialog and
                    // keeps whatever was displayed before.
                    initView();
                } else {
                    hideWaitDialog();
                    String resMsg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, resMsg);
                }
            }
        }.execute();
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle state) {
        // Kept so the anonymous listeners and the adapter can use the activity as a Context.
        mActivity = this;
        wallet_list = new ArrayList<>();
        wallet_listview = (ListView) findViewById(R.id.account_listview);
        userBean = new UserBean();
        usableList = new ArrayList<>();
        list = new ArrayList<>();
        findViewById(R.id.wallet_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.wallet_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.wallet_withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, WithdrawActivity.class));
            }
        });

        totalBtc = (TextView) findViewById(R.id.wallet_btc);
        totalUsdt = (TextView) findViewById(R.id.wallet_usdt);
        hideImg = (ImageView) findViewById(R.id.wallet_hide_img);
        // Flips the stored hide-zero flag, updates the checkbox image and swaps list for a clone
        // of usableList or wallet_list. Before the first successful load both source lists are
        // empty, so the swap yields an empty list.
        findViewById(R.id.wallet_hide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCenter.isHideZeroWallet()) {
                    hideImg.setBackgroundResource(R.drawable.checkbox_normal);
                    iCenter.setHideZeroWallet(false);
                    list.clear();
                    list = (ArrayList<UserCoinDetailBean>) wallet_list.clone();
                } else {
                    hideImg.setBackgroundResource(R.drawable.checkbox_pressed);
                    iCenter.setHideZeroWallet(true);
                    list.clear();
                    list = (ArrayList<UserCoinDetailBean>) usableList.clone();
                }
                // The adapter only exists once the balances have been loaded
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }


    private void initView() {
        // On the first successful load the ListView has no adapter yet, so one is created and
        // attached. On later loads the existing adapter is reused and only notified.
        myAdapter = (MyAdapter) wallet_listview.getAdapter();
        if (myAdapter == null) {
            list.clear();
            // Clones rather than aliases the source list, so the next fetch clearing wallet_list
            // or usableList does not empty the displayed list before it is rebuilt.
            list = (ArrayList<UserCoinDetailBean>) (iCenter.isHideZeroWallet() ? usableList : wallet_list).clone();
            myAdapter = new MyAdapter(mActivity);
            wallet_listview.setAdapter(myAdapter);
        } else {
            list = (ArrayList<UserCoinDetailBean>) (iCenter.isHideZeroWallet() ? usableList : wallet_list).clone();
            myAdapter.notifyDataSetChanged();
        }
        // Both format strings receive the response's text values unchanged.
        totalBtc.setText(String.format(getResources().getString(R.string.wallet_btc), userBean.getEquivalentBTC()));
        totalUsdt.setText(String.format(getResources().getString(R.string.wallet_usdt), userBean.getEquivalentUSDT()));
        // Syncs the checkbox image with the stored flag, which may have been changed on an earlier
        // visit.
        hideImg.setBackgroundResource(iCenter.isHideZeroWallet()?R.drawable.checkbox_pressed:R.drawable.checkbox_normal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads balances each time the screen returns to the foreground, for example after
        // WithdrawActivity finishes.
        getAccountDetail();
    }
}
