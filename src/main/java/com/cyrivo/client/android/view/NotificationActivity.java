/*
 * Shows the server's notice list with swipe-to-refresh and paging, and marks the newest items as
 * unread or read. getHistiryMessage fetches one page on a background task. On success it fills
 * list, records paging totals in historyBean and collects the first five ids into listRead, then
 * calls initView. initView rebuilds the read-state cache through refreshCache on the first load or
 * a refresh, binds or updates the adapter, and advances or resets currencyPage. The cache is a
 * JSON copy of up to five entries kept through iCenter.getMessage and setMessage. The adapter
 * shows an unread dot from it, and item clicks mark the entry read and open the notice in
 * WebActivity.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.HistoryMessageBean;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class NotificationActivity extends SwftBaseActivity {


    /**
     * Every notice loaded so far in server order. Pages are appended and the list is cleared only
     * on a refresh. Both the adapter and the item click read it by position.
     */
    private ArrayList<HistoryMessageBean> list;//所有消息 服务器

    private MyAdapter messageMyAdapter;
    private ListView mListView;
    private HistoryBean queryHistory;
    private final String index = "1";
    private final String itemNum = "10";
    private Activity mActivity;
    private RelativeLayout back;

    private SwipeRefreshView mSwipeRefreshView;
    private HistoryBean historyBean;
    /**
     * Next page number to request when loading more. Page 1 always comes from a refresh, so after
     * any refresh this resets to "2".
     */
    private String currencyPage = "2";
    /**
     * load and update are the two request modes passed as dataTpye: load appends the next page,
     * update replaces everything with page 1.
     */
    private final int load = 1;
    private final int update = 0;
    /**
     * Ids of the first five notices returned since the last refresh. refreshCache compares them
     * with the stored cache to find new notices.
     */
    private ArrayList<HistoryMessageBean> listRead;//默认消息5条
    /**
     * Set from the "getui" intent extra. When true and no user is logged in, leaving this screen
     * starts SplashActivity first.
     */
    private boolean getui;

    private boolean first = true;
    /**
     * Read-state entries for the top of the list. The index of an entry lines up with the row
     * position, and rows past its size never show a dot.
     */
    private ArrayList<HistoryMessageBean> cacheList;
    private String cacheMssage;
    private LinearLayout noMessageView;

    private class ViewHolder {
        LinearLayout itemLinear;
        TextView messageTitle;
        TextView messageContent;
        TextView messageTime;
        TextView timeTab;
        ImageView dotImage;
    }


    /**
     * Writes the page number and size into queryHistory and fills in user fields before the
     * request runs. The network call runs in doInBackground and the result is handled on the main
     * thread in onPostExecute.
     */
    private void getHistiryMessage(String index, String pager, final int dataTpye) {

        queryHistory.setPageNo(index);
        queryHistory.setPageSize(pager);
        iCenter.fillUserBean(mActivity, queryHistory);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {

                return WebServicesHelper.getInstance().listNotices(queryHistory);
            }

            @Override
            protected void onPostExecute(JsonNode result) {

                // A null or empty response stops the spinner for the given mode and shows a toast,
                // leaving the current list unchanged.
                if (result == null || result.size() == 0) {
                    cancelRefresh(dataTpye);
                    DialogHelper.showAccessDeniedToast(mActivity);
                    return;
                }
                String resCode = result.get("resCode").getTextValue();
                int size = 0;

                // "800" is the only code treated as success. Any other code stops the spinner and
                // shows a dialog with the server's resMsg.
                if ("800".equals(resCode)) {
                    JsonNode details = result.get("data");
                    if (details != null && details.size() != 0) {
                        historyBean.setPageNo(details.get("pageNo").getValueAsText());
                        historyBean.setPageSize(details.get("pageSize").getValueAsText());
                        historyBean.setTotalPage(details.get("totalPage").getValueAsText());
                        historyBean.setTotalCount(details.get("totalCount").getValueAsText());
                        // Only a refresh clears the lists first, so a load appends the new page
                        // after what is already shown.
                        if (dataTpye == update) {
                            list.clear();
                            listRead.clear();
                        }
                        for (JsonNode item : details.get("pageContent")) {
                            HistoryMessageBean bean = new HistoryMessageBean();
                            HistoryMessageBean listReadHistory = new HistoryMessageBean();
                            bean.setDetailUrl(item.get("detailUrl").getTextValue());
                            bean.setId(item.get("id").getValueAsText());
                            bean.setTitle(item.get("title").getTextValue());
                            bean.setSummary(item.get("summary").getTextValue());
                            bean.setCreateTime(item.get("createTime").getTextValue());
                            // listRead is capped at five. During a load it is usually already
                            // full, so only the first page after a refresh fills it.
                            if (listRead.size() < 5) {
                                listReadHistory.setId(item.get("id").getValueAsText());
                                listRead.add(listReadHistory);
                            }
                            list.add(bean);
                            size++;
                        }


                    }
                    // initView also runs when data is missing or empty. In that case size stays 0,
                    // which shows the empty-state view on a refresh.
                    initView(size, dataTpye);
                } else {
                    cancelRefresh(dataTpye);
                    DialogHelper.showErrorCodeDialog(mActivity, resCode, result.get("resMsg").getTextValue());
                }
            }
        }.execute();
    }

    /**
     * Stops whichever spinner the failed request started: the footer loading state for a load, the
     * pull-down indicator for a refresh.
     */
    private void cancelRefresh(int dataTpye) {
        if (dataTpye == load) {
            mSwipeRefreshView.setLoading(false);
        } else {
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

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
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                //1.步骤一：找到控件
                view = View.inflate(mActivity, R.layout.message_item, null);
                holder = new ViewHolder();
                holder.timeTab = (TextView) view.findViewById(R.id.message_item_tab);
                holder.itemLinear = (LinearLayout) view.findViewById(R.id.message_item_view);
                holder.messageTitle = (TextView) view.findViewById(R.id.message_item_title);
                holder.messageContent = (TextView) view.findViewById(R.id.message_item_content);
                holder.messageTime = (TextView) view.findViewById(R.id.message_item_time);
                holder.dotImage = (ImageView) view.findViewById(R.id.dot_image);

                //2.步骤二：view贴上标签
                view.setTag(holder);
            } else {
                //2.从标签中获取
                holder = (ViewHolder) view.getTag();
            }
            HistoryMessageBean historyMessageBean = list.get(pos);
            holder.messageTitle.setText(historyMessageBean.getTitle());
            holder.messageContent.setText(historyMessageBean.getSummary());
            // The creation time is converted using the user's region from iCenter before it is
            // shown.
            holder.messageTime.setText(FormatUtils.convertTimeZone(historyMessageBean.getCreateTime(), iCenter.getRegion()));
            // The dot is shown only for rows that have a cache entry whose read flag is false.
            // With five cache entries, rows 0–4 can show a dot and row 5 onward never does.
            if (pos < cacheList.size() && !cacheList.get(pos).getRead()) {
                holder.dotImage.setVisibility(View.VISIBLE);
            } else {
                holder.dotImage.setVisibility(View.GONE);
            }
            return view;
        }
    }

    private void initData() {
        getHistiryMessage(index, itemNum, update);

    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pulling down always reloads page 1 in update mode, which clears the list and
                // rebuilds the read cache.
                initData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private void initView(int size, int dataTpye) {
        // The cache is rebuilt on the very first response and on every refresh, but not on a
        // load-more. Later pages therefore never change read state.
        if (first || dataTpye == update) {
            refreshCache();
            first = false;
        }
        if (messageMyAdapter == null) {
            messageMyAdapter = new MyAdapter(mActivity);
            mListView.setAdapter(messageMyAdapter);
        } else {
            messageMyAdapter.notifyDataSetChanged();
        }
        if (dataTpye == load) {
            // After each successful load the next page number goes up by one, for example "2" →
            // "3".
            currencyPage = String.valueOf(Integer.parseInt(currencyPage) + 1);
            mSwipeRefreshView.setLoading(false);
        } else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            if (size == 0) {
                noMessageView.setVisibility(View.VISIBLE);
            } else {
                noMessageView.setVisibility(View.GONE);
            }
        }
    }

    private void loadMoreData() {
        // Requests the next page only while currencyPage does not exceed the totalPage from the
        // last response. Past that, it waits 1.5 s, clears the loading state and shows a "loaded
        // all" toast.
        if (Integer.parseInt(currencyPage) <= Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryMessage(currencyPage, itemNum, load);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(mActivity, getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_notification;
    }

    @Override
    protected com.cyrivo.client.android.net.ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        back = (RelativeLayout) findViewById(R.id.back);
        noMessageView = (LinearLayout) findViewById(R.id.nothing_history_record);
        listRead = new ArrayList<>();
        list = new ArrayList<>();
        queryHistory = new HistoryBean();
        historyBean = new HistoryBean();
        Intent intent = getIntent();
        getui = intent.getBooleanExtra("getui", false);
        // Any language code starting with "zh" sends "cn" to the server; every other language
        // sends "en".
        if (iCenter.getLanguage().startsWith("zh")) {
            queryHistory.setLanguage("cn");
        } else {
            queryHistory.setLanguage("en");
        }
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
        mListView = (ListView) findViewById(R.id.message_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        // setItemCount(10) matches itemNum, the page size sent with each request.
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // The refresh indicator is turned on before the first request so the initial load shows a
        // spinner. The callback in getHistiryMessage later turns it off.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (getui) {
                        if (!iCenter.isLoggedIn()) {
                            startActivity(new Intent(mActivity, SplashActivity.class));
                        }
                    }
                    finish();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isClickAllowed()) {
                    HistoryMessageBean historyMessageBean = (HistoryMessageBean) parent.getAdapter().getItem(position);
                    if (historyMessageBean != null) {
                        // Only an unread entry inside the cache range changes state. It is marked
                        // read, the whole cache is saved again and the list is redrawn before the
                        // detail page opens.
                        if (position < cacheList.size() && !cacheList.get(position).getRead()) {
                            cacheList.get(position).setRead(true);
                            iCenter.setMessage(JsonUtils.toJsonString(cacheList));
                            messageMyAdapter.notifyDataSetChanged();
                        }
                        // The notice's detailUrl goes to WebActivity in the url extra, and source
                        // is set to "1".
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("com.cyrivo.client.android.extra.url", historyMessageBean.getDetailUrl());
                        intent.putExtra("source", "1");
                        startActivity(intent);
                    }
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back behaves like the back button in the layout: it may start SplashActivity, then
        // finishes. It returns false without passing the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (getui) {
                if (!iCenter.isLoggedIn()) {
                    startActivity(new Intent(mActivity, SplashActivity.class));
                }
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Builds cacheList from the stored JSON and listRead, and saves the result back through
     * iCenter.setMessage. With no stored cache, every current top item is saved as read, so
     * nothing shows a dot on first use.
     */
    private void refreshCache() {
        cacheList = new ArrayList<>();
        ArrayList<HistoryMessageBean> temp;
        cacheMssage = iCenter.getMessage();
        if (FormatUtils.isEmpty(cacheMssage)) {
            for (int i = 0; i < listRead.size(); i++) {
                listRead.get(i).setRead(true);
            }
            cacheMssage = JsonUtils.toJsonString(listRead);
            iCenter.setMessage(cacheMssage);
            temp = (ArrayList<HistoryMessageBean>) listRead.clone();
        } else {
            List<HistoryMessageBean> cachedBeans = JsonUtils.parseJsonList(cacheMssage, HistoryMessageBean.class);
            // New notices are detected only when the newest id in listRead is absent from the
            // stored cache. If the top id is already cached, the stored cache is used unchanged.
            if (listRead.size() != 0 && !containsId(cachedBeans, listRead.get(0).getId())) {
                Iterator<HistoryMessageBean> iterator = listRead.iterator();
                ArrayList<HistoryMessageBean> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    HistoryMessageBean historyMessageBean = iterator.next();
                    // Each listRead entry missing from the cache is added as unread. Stored
                    // entries then fill the list up to five. Example: cache ids 5,4,3,2,1 and new
                    // top ids 7,6,5,4,3 give 7 and 6 unread followed by cached 5,4,3.
                    if (!containsId(cachedBeans, historyMessageBean.getId())) {
                        historyMessageBean.setRead(false);
                        list.add(historyMessageBean);
                    }
                }
                List<HistoryMessageBean> historyMessageBeanList = JsonUtils.parseJsonList(cacheMssage, HistoryMessageBean.class);
                for (int j = 0; list.size() < 5 && j < historyMessageBeanList.size(); j++) {
                    list.add(historyMessageBeanList.get(j));
                }
                cacheMssage = JsonUtils.toJsonString(list);
                iCenter.setMessage(cacheMssage);
                temp = (ArrayList<HistoryMessageBean>) list.clone();
            } else {
                List<HistoryMessageBean> historyMessageBeanList = JsonUtils.parseJsonList(cacheMssage, HistoryMessageBean.class);
                temp = (ArrayList<HistoryMessageBean>) historyMessageBeanList;
            }
        }
        cacheList = temp;

    }

    /**
     * Linear search by id. Beans with a null id never match, and an empty list returns false.
     */
    private boolean containsId(List<HistoryMessageBean> beans, String id) {
        for (HistoryMessageBean bean : beans) {
            if (bean.getId() != null && bean.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
