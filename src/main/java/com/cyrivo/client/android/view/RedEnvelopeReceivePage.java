/*
 * Tab page that lists the red envelopes the user has received, with pull-to-refresh and load-more
 * paging. getHistiryRecord builds each request and runs it on an AsyncTask. The response updates
 * the shared paging data in historyBean and the rows in history_list, which the adapter reads. A
 * refresh (status 0) clears the list, redraws the total and resets the next page to "2"; a
 * load-more (status 1) appends rows and advances the next page. On failure, cancelRefresh stops
 * whichever indicator the request started.
 */
package com.cyrivo.client.android.view;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.TicketReceiveHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class RedEnvelopeReceivePage extends BasePage {
    /**
     * Page size sent with every request, as a string; it matches the item count given to the
     * refresh view.
     */
    private  final String itemNum = "10";
    /**
     * First page number, used by every refresh.
     */
    private  final String index = "1";
    private ListView mListView;
    private SwipeRefreshView mSwipeRefreshView;
    /**
     * Paging data from the latest successful response; its totalPage decides whether load-more
     * fetches again.
     */
    private HistoryBean historyBean;
    private ArrayList<TicketBean> history_list;
    private TicketReceiveHistoryAdapter historyMyAdapter;

    private TextView user;
    private TextView amount;
    /**
     * Next page to request on load-more, kept as a string; page 1 always comes from a refresh.
     */
    private String currencyPage="2";
    private final AppSession iCenter = AppSession.getInstance();
    /**
     * Status values passed through a request: load appends a page, and update replaces the list.
     */
    private final int load = 1;
    private final int update = 0;
    public RedEnvelopeReceivePage(RedEnvelopeHistoryActivity activity) {
        super(activity);
    }

    @Override
    public int getContentViewResourceId() {
        return R.layout.layout_ticket_history;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        historyBean = new HistoryBean();
        history_list = new ArrayList<>();
        user = (TextView) findViewById(R.id.ticket_user);
        amount = (TextView) findViewById(R.id.ticket_amount);
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.history_swipeRefreshView);
        mListView = (ListView) findViewById(R.id.history_listview);
        mSwipeRefreshView.setProgressBackgroundColorSchemeResource(
                android.R.color.transparent);
        mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mSwipeRefreshView.setItemCount(10);

        mSwipeRefreshView.measure(0,0);
        // The spinner is shown at once because the first refresh starts just below.
        mSwipeRefreshView.setRefreshing(true);
        initEvent();
        initData();
        // The user's own id goes in the header: an id containing "@" is masked as an email, and
        // anything else as a phone number.
        String s = iCenter.getUserNo();
        if (!FormatUtils.isEmpty(s)){
            if (s.contains("@")){
                user.setText(FormatUtils.maskEmail(s));
            }else{
                user.setText(FormatUtils.maskPhone(s));
            }
        }
    }

    private void initData() {
        getHistiryRecord(index, itemNum,update );
    }

    @Override
    public void onDestroy() {

    }
    
    private void initEvent(){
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



    private void loadMoreData() {
        // Fetches the next page only while it does not exceed totalPage; for example, currencyPage
        // "3" with totalPage "2" stops. This relies on a successful response having already set
        // totalPage.
        if(Integer.parseInt(currencyPage)<=Integer.parseInt(historyBean.getTotalPage())) {
            getHistiryRecord(currencyPage,itemNum,load);
        }else{

            // When every page is loaded, the loading state is cleared and a toast shown after 1500
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshView.setLoading(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                }
            }, 1500);
        }
    }
    /**
     * The load parameter shadows the field of the same name and carries 0 for a refresh or 1 for
     * load-more into the callback.
     */
    private void getHistiryRecord(final String pageNo, String itemNum, final int load) {
        // Each request gets its own query bean, so overlapping requests do not share paging input.
        final HistoryBean query = new TradeHistoryBean();
        query.setPageNo(pageNo);
        query.setPageSize(itemNum);
        iCenter.fillUserBean(getContext(),query);
        new AsyncTask<Void,Void,JsonNode>(){
            
            @Override
            protected JsonNode doInBackground(Void... params) {
                WebServicesHelper ws = WebServicesHelper.getInstance();
                return ws.findReceivedRedPackets(query);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if(result !=null && result.size()!= 0) {
                    String resCode = result.get("resCode").getTextValue();
                    // "800" is the only success code. Any other code stops the indicator first and
                    // then shows resMsg.
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        int count = 0;
                        if (data != null && data.size() != 0) {
                            // getValueAsText turns these values into strings whether the server
                            // sends them as numbers or text.
                            historyBean.setPageNo(data.get("pageNo").getValueAsText());
                            historyBean.setPageSize(data.get("pageSize").getValueAsText());
                            historyBean.setTotalPage(data.get("totalPage").getValueAsText());
                            historyBean.setTotalCount(data.get("totalCount").getValueAsText());
                            JsonNode jsonNode = data.get("pageContent");
                            // On a refresh, the old rows are dropped and the total header redrawn
                            // before the new rows are added.
                            if (load == 0){
                                history_list.clear();
                                initAccountView();
                            }
                            for (JsonNode node : jsonNode) {
                                TicketBean bean = new TicketBean();
                                bean.setCoinCode(node.get("coinCode").getTextValue());
                                bean.setCreateTime(node.get("createTime").getTextValue());
                                bean.setPacketType(node.get("packetType").getTextValue());
                                bean.setCoinAmt(node.get("coinAmt").getTextValue());
                                bean.setUserNo(node.get("userNo").getTextValue());
                                history_list.add(bean);
                                count++;
                            }
                        }
                        // Runs even when data is empty, so the indicator still stops and the page
                        // counter is still updated.
                        initView(count, load);

                    } else {
                        cancelRefresh(load);
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, result.get("resMsg").getTextValue());
                    }
                }else{
                    cancelRefresh(load);
                    DialogHelper.showAccessDeniedToast(getContext());
                }
            }
        }.execute();
    }

    private void initAccountView(){
        String format = getContext().getString(R.string.red_envelop_tv_total);
        // The total count is wrapped in an orange, doubly enlarged font tag, inserted into
        // red_envelop_tv_total and parsed as HTML.
        String s = String.format(format, "<font color='#F5A623'> <big><big>" +historyBean.getTotalCount()+"</big></big> </font>");
        // API 24 and later use fromHtml with flags 63; older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            amount.setText(Html.fromHtml(s, 63));
        } else {
            amount.setText(Html.fromHtml(s));
        }
    }

    /**
     * Status 1 stops the load-more indicator; any other value stops the pull-to-refresh spinner if
     * it is showing.
     */
    private void cancelRefresh(int load) {
        if (load == 1){
            mSwipeRefreshView.setLoading(false);
        }else{
            if (mSwipeRefreshView.isRefreshing()) {
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }

    private void initView(int count,int status) {
        // The adapter is created once over history_list; later calls only notify it of changes.
        if (historyMyAdapter == null){
            historyMyAdapter = new TicketReceiveHistoryAdapter(history_list,getContext());
            mListView.setAdapter(historyMyAdapter);
        }else{
            historyMyAdapter.notifyDataSetChanged();
        }
        
        // After a load-more, the next page advances by one (e.g. "2" becomes "3"); after a
        // refresh, it resets to "2" because page 1 was just fetched.
        if (status == load){
            mSwipeRefreshView.setLoading(false);
            currencyPage = String.valueOf(Integer.parseInt(currencyPage)+1);
        }else {
            currencyPage = "2";
            if (mSwipeRefreshView.isRefreshing()){
                mSwipeRefreshView.setRefreshing(false);
            }
        }
    }
}
