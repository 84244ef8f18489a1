/*
 * Shows a paged list of server notices with pull-to-refresh and load-more, and keeps a small
 * read/unread record in the session so that new notices get a dot. A refresh or the first load
 * requests page 1 and replaces the list, while load-more requests currencyPage and appends to it.
 * Each successful response goes to initView. On page-1 loads, initView rebuilds cacheList through
 * refreshCache, using the up to five ids in listRead and the JSON stored by iCenter.getMessage.
 * The adapter draws row i from list and shows a dot when entry i of cacheList is unread. Tapping a
 * row marks that entry read, saves it and opens the notice's detail URL in WebActivity.
 */
package com.cyrivo.client.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.HistoryMessageBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class SystemMessagePage extends BasePage {
    private final AppSession iCenter=AppSession.getInstance();
    private MyAdapter messageMyAdapter;
    private final MessageActivity activity;
    private TextView messageShow;
    private ListView mListView;
    /**
     * Last JSON read from or written to the session's message store by refreshCache.
     */
    private String cacheMssage;
    /**
     * Holds the pagination values of the latest successful response; loadMoreData reads totalPage
     * from here, so it needs one earlier successful load.
     */
    private HistoryBean historyBean;
    /**
     * Next page to request on load-more: reset to "2" after every page-1 load and raised by one
     * after each appended page.
     */
    private String currencyPage="2";
    private final String index="1";
    private final String itemNum="10";
    /**
     * When true, the next response rebuilds the read cache even if it is a load-more response;
     * refreshPage sets it.
     */
    private boolean first = true;
    /**
     * Id-only beans for the first five notices; it is cleared only on update responses, so
     * load-more responses add nothing once it holds five.
     */
    private ArrayList<HistoryMessageBean> listRead;
    private ArrayList<HistoryMessageBean> list;
    /**
     * Read states by position, aligned with the first entries of list; the adapter and the click
     * handler both index it with the row position.
     */
    private ArrayList<HistoryMessageBean> cacheList;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Request kinds passed as dataType: load appends the next page, update replaces everything
     * with page 1.
     */
    private static final int load=1,update=0;
    private LinearLayout noMessageView;
    private final Handler handler=new Handler();
    /**
     * Set in onDestroy so that responses arriving later leave the views alone.
     */
    private boolean destroyed;
    public SystemMessagePage(MessageActivity messageActivity) {
        super(messageActivity);
        this.activity=messageActivity;
    }
    @Override
    public int getContentViewResourceId() {
        return R.layout.layout_message_tab_page;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        noMessageView=(LinearLayout) findViewById(R.id.nothing_history_record);
        messageShow = (TextView) findViewById(R.id.message_show);
        listRead=new ArrayList<>();
        list=new ArrayList<>();
        historyBean=new HistoryBean();
        mSwipeRefreshView=(SwipeRefreshView) findViewById(R.id.message_swipeRefreshView);
        mListView=(ListView) findViewById(R.id.message_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent,android.R.color.holo_blue_bright,R.color.colorPrimaryDark,android.R.color.holo_orange_dark,android.R.color.holo_red_dark,android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(Integer.parseInt(itemNum));
        mSwipeRefreshView.measure(0,0);
        // The spinner is shown before initData's first request and is cleared by initView or
        // cancelRefresh.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if(ClickGuard.isClickAllowed()) {
                HistoryMessageBean bean = (HistoryMessageBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    // Only rows covered by cacheList have a read state; later rows get no dot and
                    // nothing is saved for them.
                    if (position < cacheList.size()) {
                        if (!cacheList.get(position).getRead()) {
                            cacheList.get(position).setRead(true);
                            // The whole cache is serialized and saved, so the read mark survives
                            // the next refreshCache.
                            iCenter.setMessage(JsonUtils.toJsonString(cacheList));
                            messageMyAdapter.notifyDataSetChanged();
                        }
                    }
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("com.cyrivo.client.android.extra.url", bean.getDetailUrl());
                    intent.putExtra("source", "1");
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops a pending "loaded all" runnable so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        first = true;
        mSwipeRefreshView.setRefreshing(true);
        initData();
    }

    /**
     * Used on failed responses to stop whichever indicator the request started: the load-more
     * footer or the refresh spinner.
     */
    private void cancelRefresh(final int dataType){
        if(dataType==load) {
            mSwipeRefreshView.setLoading(false);
        }else {
            if(mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Maps any language starting with "zh" to "cn" (for example "zh-TW" gives "cn", "fr" gives
     * "en"). It runs listNotices off the main thread and handles the result on it. Code "800"
     * parses the page and calls initView. Another code shows its resMsg in a dialog. A null or
     * empty result shows the access-denied toast. Both failure paths stop the indicator through
     * cancelRefresh.
     */
    private void getHistiryMessage(final String page, final String count, final int dataType) {
        final HistoryBean query=new HistoryBean();
        query.setLanguage(iCenter.getLanguage().startsWith("zh")?"cn":"en");
        query.setPageNo(page);
        query.setPageSize(count);
        iCenter.fillUserBean(activity,query);
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().listNotices(query);
            }
            @Override
            protected void onPostExecute(JsonNode resultNode) {
                // The task can finish after the page is gone; touching its views then is skipped.
                if (destroyed) {
                    return;
                }
                if (resultNode != null&&resultNode.size()!=0) {
                    String res = resultNode.get("resCode").getTextValue();
                    if ("800".equals(res)) {
                        JsonNode data;
                        int nums=0;
                        // If data is missing or empty, the lists and pagination stay as they were
                        // and initView gets nums 0, which shows the empty view on a page-1 load.
                        if ((data = resultNode.get("data")) != null&&data.size()!=0) {
                            historyBean.setPageNo(data.get("pageNo").getValueAsText());
                            historyBean.setPageSize(data.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(data.get("totalCount").getValueAsText());

                            // The old rows are cleared only after a successful page-1 response, so
                            // a failed refresh keeps them on screen.
                            if (dataType == update) {
                                list.clear();
                                listRead.clear();
                            }

                            for (JsonNode jsonNode : data.get("pageContent")) {
                                HistoryMessageBean bean = new HistoryMessageBean();
                                HistoryMessageBean bean1 = new HistoryMessageBean();
                                bean.setDetailUrl(jsonNode.get("detailUrl").getTextValue());
                                bean.setId(jsonNode.get("id").getValueAsText());
                                bean.setTitle(jsonNode.get("title").getTextValue());
                                bean.setSummary(jsonNode.get("summary").getTextValue());
                                bean.setCreateTime(jsonNode.get("createTime").getTextValue());
                                // only the first five message ids are tracked for read state
                                if(listRead.size()<5) {
                                    bean1.setId(jsonNode.get("id").getValueAsText());
                                    listRead.add(bean1);
                                }
                                list.add(bean);
                                nums++;
                            }
                        }
                        initView(nums,dataType);
                    } else {
                        cancelRefresh(dataType);
                        DialogHelper.showErrorCodeDialog(activity, res,resultNode.get("resMsg").getTextValue());
                    }
                }else {
                    cancelRefresh(dataType);
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }
        }.execute();
    }

    private void initEvent() {
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

    private void initData() {
        getHistiryMessage(index,itemNum,update);
    }

    /**
     * Example with totalPage "3": after a refresh currencyPage is 2, so it fetches page 2 and then
     * page 3; at 4, which is greater than 3, it only shows the "loaded all" toast.
     */
    private void loadMoreData() {
        if (Integer.parseInt(currencyPage)<=Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryMessage(currencyPage,itemNum,load);
        } else {
            // Waits 1500 ms before closing the footer and showing the toast.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }

    /**
     * Finishes a successful response: refreshes the cache when needed, binds or notifies the
     * adapter, and advances or resets the page counter.
     */
    private void initView(int nums,int dataType) {
        // The cache is rebuilt on every page-1 reload and on the first response after refreshPage.
        if(first || dataType==update) {
            refreshCache();
            first = false;
        }
        if(messageMyAdapter==null){
            messageMyAdapter = new MyAdapter(activity);
            mListView.setAdapter(messageMyAdapter);
        }else {
            messageMyAdapter.notifyDataSetChanged();
        }
        if (dataType == load) {
            currencyPage=String.valueOf(Integer.parseInt(currencyPage)+1);
            mSwipeRefreshView.setLoading(false);
        }else {
            // A page-1 load always leads the next load-more to fetch page 2.
            currencyPage="2";
            if(mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
            mListView.setSelection(0);
            // The empty view is switched only on page-1 loads; an empty load-more page leaves it
            // unchanged.
            if(nums==0){
                noMessageView.setVisibility(View.VISIBLE);
                messageShow.setText(activity.getString(R.string.message_show));
            }else {
                noMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has three cases. With no stored JSON, it marks every current id read, so nothing shows a dot
     * on the first run. If the first current id is not in the stored JSON, it merges new ids as
     * unread ahead of the old entries. Otherwise it reuses the stored list as it is.
     */
    private void refreshCache() {
        cacheList=new ArrayList<>();
        boolean emptySession = FormatUtils.isEmpty(cacheMssage = iCenter.getMessage());
        if (emptySession) {
            for (int i = 0; i < listRead.size() ; i++) {
                listRead.get(i).setRead(true);
            }
            cacheMssage = JsonUtils.toJsonString(listRead);
            iCenter.setMessage(cacheMssage);
            cacheList=(ArrayList<HistoryMessageBean>)listRead.clone();
        }else {
                // contains is a plain substring test on the stored JSON text, not a parsed id
                // lookup.
                if((listRead.size() != 0) && !cacheMssage.contains(listRead.get(0).getId())) {
                    List<HistoryMessageBean> cacheListBefore = JsonUtils.parseJsonList(cacheMssage, HistoryMessageBean.class);
                    int i = 0;
                    for (HistoryMessageBean bean : listRead) {
                        if (!cacheMssage.contains(bean.getId())) {
                            bean.setRead(false);
                            cacheList.add(bean);
                        }
                    }
                    // Tops up to five from the old cache; for example, current ids A,B,C,D,E and
                    // stored C,D,E,F,G give unread A,B followed by stored C,D,E.
                    while (cacheList.size() < 5 && i < cacheListBefore.size()) {
                        cacheList.add(cacheListBefore.get(i));
                        i++;
                    }
                    cacheMssage = JsonUtils.toJsonString(cacheList);
                    iCenter.setMessage(cacheMssage);
                    cacheList = (ArrayList<HistoryMessageBean>) cacheList.clone();
                } else {
                    cacheList = (ArrayList<HistoryMessageBean>) JsonUtils.parseJsonList(cacheMssage, HistoryMessageBean.class);
                }
        }
    }
    /**
     * Rows come from list; getItemId is simply the row position.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is given.
            if(view==null) {
                view=View.inflate(activity, R.layout.message_item,null);
                holder=new ViewHolder();
                holder.timeTab=view.findViewById(R.id.message_item_tab);
                holder.itemLinear=view.findViewById(R.id.message_item_view);
                holder.messageTitle=view.findViewById(R.id.message_item_title);
                holder.messageContent=view.findViewById(R.id.message_item_content);
                holder.messageTime=view.findViewById(R.id.message_item_time);
                holder.dotImage=view.findViewById(R.id.dot_image);
                view.setTag(holder);
            }else {
                holder=(ViewHolder) view.getTag();
            }
            HistoryMessageBean bean=list.get(i);

            holder.messageTitle.setText(bean.getTitle());
            holder.messageContent.setText(bean.getSummary());
            // The creation time is shown converted for the session's region.
            holder.messageTime.setText(FormatUtils.convertTimeZone(bean.getCreateTime(),iCenter.getRegion()));

                // The dot shows only for an unread cache entry at this position; rows past the
                // cache never show it.
                if (i < cacheList.size() ) {
                     if (!cacheList.get(i).getRead()) {
                        holder.dotImage.setVisibility(View.VISIBLE);
                }else{
                     holder.dotImage.setVisibility(View.GONE);
                }
            }else {
                holder.dotImage.setVisibility(View.GONE);
             }
            return view;
        }
        class ViewHolder {
            TextView timeTab;
            LinearLayout itemLinear;
            TextView messageTitle;
            TextView messageContent;
            TextView messageTime;
            ImageView dotImage;
        }
    }
}
