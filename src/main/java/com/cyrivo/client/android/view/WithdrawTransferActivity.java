/*
 * Shows the user's coins for either a withdrawal or an internal transfer, chosen by the "withdraw"
 * intent extra, and opens the matching next screen when a coin is picked. init wires the views and
 * a header grid of recently picked coin codes, then getCoinList posts userBean to the coin
 * endpoint. The parsed coins go into list, and initView snapshots them into copyList and attaches
 * CoinListAdapter. Typing in the search box runs NameFilter over copyList and replaces list, so
 * list always holds what is on screen and copyList the full set. Picks are recorded as a
 * comma-separated string of at most six codes, kept separately for each mode through iCenter.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.adapter.CtbHeaderAdapter;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageLoader;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.CustomerGridView;
import com.cyrivo.client.android.widget.LoginRegisterEditText;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class WithdrawTransferActivity extends SwftBaseActivity {
    private SwftBaseActivity mActivity;
    private LoginRegisterEditText edt;
    private View headerView;
    /**
     * Coins currently shown. NameFilter.publishResults replaces this reference, so after a search
     * it holds only the matching subset.
     */
    private ArrayList<CoinBean> list;
    /**
     * Unfiltered snapshot taken in initView; NameFilter always filters from this copy, so
     * shortening the query restores coins that were removed earlier.
     */
    private ArrayList<CoinBean> copyList;
    private UserBean userBean;
    private TextView tittle;
    private CoinListAdapter coinListAdapter;
    private RelativeLayout delBtn;
    private LinearLayout delView;
    private CustomerGridView gridView;
    /**
     * True for withdrawal mode, false for transfer. It selects the title, which recent-coin string
     * is read and written, and which coin flag and target activity apply.
     */
    private boolean withdraw;
    private ListView listView;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_withdraw_transfer;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        list = new ArrayList<>();
        copyList = new ArrayList<>();
        userBean = new UserBean();
        iCenter.fillUserBean(mActivity, userBean);
        tittle = (TextView) findViewById(R.id.tittle);
        // A missing extra defaults to withdrawal mode.
        withdraw = getIntent().getBooleanExtra("withdraw", true);
        tittle.setText(withdraw ? mActivity.getString(R.string.withdrawals) : mActivity.getString(R.string.transfer_accounts));
        edt = (LoginRegisterEditText) findViewById(R.id.query_edt);
        listView = (ListView) findViewById(R.id.query_listview);
        // The header holds the recent-coin grid and its delete button. It is attached to the list
        // only when a recent-coin string exists.
        headerView = getLayoutInflater().inflate(R.layout.ctz_header, null);
        gridView = (CustomerGridView) headerView.findViewById(R.id.header_view);
        gridView.setSelector(R.color.transparent);
        delBtn = (RelativeLayout) headerView.findViewById(R.id.delete_btn);
        delView = (LinearLayout) headerView.findViewById(R.id.del_view);
        findViewById(R.id.query_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Each edit filters the adapter by the whole current text. Before the first successful
        // load the adapter is null, so typing then has no effect.
        edt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (coinListAdapter != null) {
                    coinListAdapter.getFilter().filter(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // Records the picked coin as recent, then opens WithdrawalCodeActivity or TransferActivity
        // if the coin's flag for the current mode is "Y". Otherwise it shows an explanatory
        // dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    // parent.getAdapter() is the ListView's own adapter, which wraps
                    // CoinListAdapter when a header is attached. Positions therefore account for
                    // the header row, and the header itself yields null, which the next check
                    // skips.
                    CoinBean coinBean = (CoinBean) parent.getAdapter().getItem(position);
                    if (coinBean != null) {
                        String data;
                        if (withdraw) {
                            data = iCenter.getWithdrawSearchCoins();
                        } else {
                            data = iCenter.getTransferSearchCoins();
                        }
                        // An empty stored string starts the recent list with just this code.
                        if (FormatUtils.isEmpty(data)) {
                            if (withdraw) {
                                iCenter.setWithdrawSearchCoins(coinBean.getCoinCode());
                            } else {
                                iCenter.setTransferSearchCoins(coinBean.getCoinCode());
                            }
                        } else {
                            String[] strings = data.split(",");
                            // A code that is already stored leaves the string unchanged; it is not
                            // moved to the front.
                            int i = Arrays.asList(strings).indexOf(coinBean.getCoinCode());
                            if (i < 0) {
                                // keep at most six recent coin codes, newest first
                                if (strings.length == 6) {
                                    // Drops the oldest entry by cutting at the last comma. For
                                    // example, "A,B,C,D,E,F" with G picked becomes "G,A,B,C,D,E".
                                    data = coinBean.getCoinCode() + "," + data.substring(0, data.lastIndexOf(","));
                                } else {
                                    data = coinBean.getCoinCode() + "," + data;
                                }
                                if (withdraw) {
                                    iCenter.setWithdrawSearchCoins(data);
                                } else {
                                    iCenter.setTransferSearchCoins(data);
                                }
                            }
                        }
                        // The flags are compared with equals on the stored value, so a coin whose
                        // flag was never set would throw here.
                        if (withdraw) {
                            if (coinBean.getIsAllowWithdraw().equals("Y")) {
                                Intent intent = new Intent(mActivity, WithdrawalCodeActivity.class);
                                intent.putExtra("code", coinBean.getCoinCode());
                                intent.putExtra("isSupportFio", coinBean.getIsSupportFio());
                                startActivity(intent);
                            } else {
                                DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_charge));
                            }
                        } else {
                            if (coinBean.getIsAllowInnerTranfer().equals("Y")) {
                                Intent intent = new Intent(mActivity, TransferActivity.class);
                                intent.putExtra("code", coinBean.getCoinCode());
                                startActivity(intent);
                            } else {
                                DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_transfer));
                            }
                        }

                    }
                }
            }
        });

        // Clears only the current mode's recent string and hides the grid and delete row. The
        // header stays attached to the list, now showing nothing.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isClickAllowed()) {
                    if (withdraw) {
                        iCenter.setWithdrawSearchCoins("");
                    } else {
                        iCenter.setTransferSearchCoins("");
                    }
                    delView.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }
        });
        // The recent grid is built once here, so codes recorded by later picks appear only when
        // init runs again.
        String data;
        if (withdraw) {
            data = iCenter.getWithdrawSearchCoins();
        } else {
            data = iCenter.getTransferSearchCoins();
        }
        if (FormatUtils.isEmpty(data)) {
            delView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else {
            delView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // Codes keep their stored order, newest first. A local list shadows the coin field,
            // which is why the click handler below qualifies it with
            // WithdrawTransferActivity.this.
            List<String> list = Arrays.asList(data.split(","));
            CtbHeaderAdapter adapter = new CtbHeaderAdapter(list, mActivity);
            gridView.setAdapter(adapter);
            // Resolves a tapped recent code against the coins currently in list and applies the
            // same mode check as the main list. Nothing happens if no coins are loaded or the code
            // is not among them.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String coinCode = (String) parent.getAdapter().getItem(position);
                    if (!FormatUtils.isEmpty(coinCode) && !WithdrawTransferActivity.this.list.isEmpty()) {
                        for (CoinBean coinBean : WithdrawTransferActivity.this.list) {
                            if (coinBean.getCoinCode().equals(coinCode)) {
                                if (withdraw) {
                                    if (coinBean.getIsAllowWithdraw().equals("Y")) {
                                        Intent intent = new Intent(mActivity, WithdrawalCodeActivity.class);
                                        intent.putExtra("code", coinBean.getCoinCode());
                                        intent.putExtra("isSupportFio", coinBean.getIsSupportFio());
                                        startActivity(intent);
                                    } else {
                                        DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_charge));
                                    }
                                } else {
                                    if (coinBean.getIsAllowInnerTranfer().equals("Y")) {
                                        Intent intent = new Intent(mActivity, TransferActivity.class);
                                        intent.putExtra("code", coinBean.getCoinCode());
                                        startActivity(intent);
                                    } else {
                                        DialogHelper.showMessageDialog(mActivity, getResources().getString(R.string.wallet_transfer));
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            });
            // The header is added here in init, before getCoinList sets the adapter in initView.
            // This keeps the required order of adding header views before setAdapter.
            listView.addHeaderView(headerView);
        }
        // Starts the load after all listeners exist, so results arriving later find the views
        // fully wired.
        getCoinList();
    }

    /**
     * Shows the wait dialog, posts userBean, and fills list from the "data" array of the JSON
     * reply. Every path in the callbacks hides the dialog, including failures and parse errors.
     */
    private void getCoinList() {
        showWaitDialog();
        ApiCalls.postJson(iCenter.getUserAgent(), "api/v1/queryCoinAndAvail", userBean, new JsonCallback<ResponseBody>(mActivity) {

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(mActivity);
            }

            @Override
            protected void onSuccess(ResponseBody bean) {
                try {
                    JsonNode body = JsonUtils.parseJsonNode(bean.string());
                    // A null or empty body counts the same as a transport failure and shows the
                    // access-denied toast.
                    if (body != null && body.size() != 0) {
                        String resCode = body.get("resCode").getTextValue();
                        // Only resCode "800" is treated as success. Any other code is shown in a
                        // dialog along with resMsg.
                        if ("800".equals(resCode)) {
                            JsonNode dataNode = body.get("data");
                            // With an empty "data" array, list is not cleared and initView is not
                            // called, so the coins shown earlier stay on screen.
                            if (dataNode != null && dataNode.size() != 0) {
                                list.clear();
                                for (JsonNode data : dataNode) {
                                    CoinBean coinBean = new CoinBean();
                                    coinBean.setCoinCode(data.get("coinCode").getTextValue());
                                    coinBean.setAvailAmt(data.get("availAmt").getValueAsText());
                                    coinBean.setFreezeAmt(data.get("freezeAmt").getValueAsText());
                                    coinBean.setEquivalentUSDT(data.get("convertUsdtBalance").getValueAsText());
                                    coinBean.setIsAllowWithdraw(data.get("isWithdraw").getTextValue());
                                    coinBean.setIsAllowInnerTranfer(data.get("isTransfer").getTextValue());
                                    coinBean.setIsSupportFio(data.get("isSupportFio").getTextValue());
                                    // coinCodeShow is optional. When it is absent the bean keeps
                                    // its default, and the adapter and filter fall back to
                                    // coinCode.
                                    if (data.get("coinCodeShow") != null) {
                                        coinBean.setCoinCodeShow(data.get("coinCodeShow").getTextValue());
                                    }
                                    list.add(coinBean);
                                }
                                // initView runs once per successful load. A second load reuses the
                                // existing adapter and only notifies it.
                                initView();
                            }
                        } else {
                            DialogHelper.showErrorCodeDialog(mActivity, resCode, body.get("resMsg").getTextValue());
                        }
                        // Runs after the success branch and after the error dialog is shown.
                        hideWaitDialog();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }

        });
    }

    /**
     * Refreshes copyList from the newly loaded list and creates the adapter on the first load
     * only.
     */
    private void initView() {
        copyList.clear();
        // Shallow clone: the two lists are separate, so filtering removes entries from the clone
        // without touching copyList. The CoinBean objects inside are shared.
        copyList = (ArrayList<CoinBean>) list.clone();
        if (coinListAdapter == null) {
            coinListAdapter = new CoinListAdapter(mActivity);
            listView.setAdapter(coinListAdapter);
        } else {
            coinListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the activity's list field directly for count, items and rows. Replacing that field in
     * NameFilter is therefore enough to change what the ListView shows.
     */
    private class CoinListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private NameFilter mNameFilter;
        private ArrayList<CoinBean> mFilteredArrayList;
        Context context;

        private CoinListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            mFilteredArrayList = new ArrayList<CoinBean>();
        }

        @Override
        public int getCount() {
            // The count follows the current list reference, so it shrinks while a search is
            // active.
            return list.size();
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

        /**
         * Reuses recycled rows through the ViewHolder stored in the row tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewholder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.wallet_withdraw_transfer_list_item, null);
                viewholder = new ViewHolder();
                viewholder.imageview = (ImageView) convertView.findViewById(R.id.waller_item_icon);
                viewholder.coin_title = (TextView) convertView.findViewById(R.id.waller_item_title);
                viewholder.availableAmt = (TextView) convertView.findViewById(R.id.available_amt);
                viewholder.freezeAmt = (TextView) convertView.findViewById(R.id.freeze_amt);
                viewholder.uValue = (TextView) convertView.findViewById(R.id.u_value);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The position check guards against a position beyond the current list, which can
            // shrink when a filter result replaces it.
            if (position < list.size()) {
                CoinBean coinBean = list.get(position);
                // Title precedence is coinCodeShow when non-empty, then a string resource for
                // "SWFT", then the raw coin code.
                if (FormatUtils.isEmpty(coinBean.getCoinCodeShow())) {
                    if (coinBean.getCoinCode().equals("SWFT")) {
                        viewholder.coin_title.setText(context.getResources().getString(R.string.swftcoin));
                    } else {
                        viewholder.coin_title.setText(coinBean.getCoinCode());
                    }
                } else {
                    viewholder.coin_title.setText(coinBean.getCoinCodeShow());
                }
                viewholder.availableAmt.setText(FormatUtils.formatThousands(coinBean.getAvailAmt()));
                viewholder.freezeAmt.setText(mActivity.getResources().getString(R.string.wallet_pending) + ":" + FormatUtils.formatThousands(coinBean.getFreezeAmt()));
                // The USDT value is parsed as a double, formatted to six decimals, then grouped
                // into thousands. For example, "1234.5" becomes "1234.500000" before grouping.
                viewholder.uValue.setText(FormatUtils.formatThousands(FormatUtils.formatDecimal6(Double.valueOf(Double.parseDouble(coinBean.getEquivalentUSDT())))) + " USDT");
                ImageLoader.loadLogo(context, viewholder.imageview, coinBean.getCoinCode());
            }
            return convertView;
        }


        private class ViewHolder {
            ImageView imageview;
            TextView coin_title;
            TextView availableAmt;
            TextView freezeAmt;
            TextView uValue;
        }

        /**
         * Case-insensitive substring match on the display code, run over a fresh copy of copyList
         * for each query.
         */
        class NameFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                // Cloning copyList for each query means every search starts from the full set
                // rather than from the previous result.
                mFilteredArrayList = (ArrayList<CoinBean>) copyList.clone();
                // A null or empty query leaves the full clone, so clearing the search box shows
                // every coin again.
                if (constraint != null && constraint.length() != 0) {
                    Iterator iterator = mFilteredArrayList.iterator();
                    while (iterator.hasNext()) {
                        CoinBean coinBean = (CoinBean) iterator.next();
                        String title = coinBean.getCoinCode().toUpperCase();
                        if (!FormatUtils.isEmpty(coinBean.getCoinCodeShow())) {
                            title = coinBean.getCoinCodeShow().toUpperCase();
                        }
                        // Matches on coinCodeShow when set, otherwise on coinCode. For example,
                        // the query "bt" keeps a coin with code "BTC", since "BTC" contains "BT".
                        // The "SWFT" resource title shown in rows is not used for matching.
                        if (!title.contains(constraint.toString().toUpperCase())) {
                            iterator.remove();
                        }

                    }
                }
                result.values = mFilteredArrayList;
                return result;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android Filter delivers results on the UI thread, so swapping the activity's
                // list here is synchronised with getView.
                list = (ArrayList<CoinBean>) results.values;
                // An empty result invalidates the data set instead of only notifying a change.
                if (list.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

}
