/*
 * One tab of the payment history: a paged list of payment records fetched from the server and
 * shown in a swipe-to-refresh list. The first load and pull-to-refresh request page 1 and replace
 * the list, while load-more requests the page held in currencyPage and appends; both go through
 * getHistiryRecord with a mode flag that decides whether the list is cleared and how currencyPage
 * and the indicators are reset. The server's paging totals are kept in historyBean and stop
 * load-more past the last page. Tapping a row opens that record's detail screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.PayHistoryAdapter;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.PayBean;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class PayReceivePage extends BasePage{
	  /**
	   * Page size and first page number are kept as strings because the query bean's setters take
	   * strings.
	   */
	  private final String itemNum = "10";
	    private final String index = "1";


	    private SwipeRefreshView mSwipeRefreshView;
	    private ListView mListView;


	    private PayHistoryAdapter historyMyAdapter;
	    private HistoryBean historyBean;
	    /**
	     * Request template filled once with the user's identity and type "1"; every request reuses
	     * it, changing only page number and size.
	     */
	    private HistoryBean queryHistory;

	    private ArrayList<PayBean> history_list;
		private final AppSession iCenter = AppSession.getInstance();
	    /**
	     * Number of the next page load-more will ask for; page 1 always comes from a refresh, so
	     * it starts at and resets to "2".
	     */
	    private String currencyPage = "2";
	    /**
	     * Mode flags for getHistiryRecord: load appends a further page, update reloads from page
	     * 1.
	     */
	    private final int load=1;
	    private final int  update=0;



	    /**
	     * Stops whichever indicator the request's mode started; used when the response is unusable
	     * or an error, while the success path does the same in initView.
	     */
	    private void cancelRefresh(int getDataType){

	    	if(getDataType == load){
	    		mSwipeRefreshView.setLoading(false);
	    	}else{
	    		if(mSwipeRefreshView.isRefreshing()){
	    			mSwipeRefreshView.setRefreshing(false);
		        }
	    	}
	    }
	    
	    /**
	     * Page number and size are written into the shared queryHistory by the background task just
	     * before it sends it. AsyncTask.execute runs the tasks one at a time, so no other request
	     * changes them in between.
	     */
	    private void getHistiryRecord(final String index,final String itemNum,final int getDataType){

	        new AsyncTask<Void, Void, JsonNode>() {
	            @Override
	            protected JsonNode doInBackground(Void... voids) {
	                    queryHistory.setPageNo(index);
	                    queryHistory.setPageSize(itemNum);
	                    return WebServicesHelper.getInstance().findPayOutAndIn(queryHistory);

	            }

	            @Override
	            protected void onPostExecute(JsonNode jsonNode) {

	                    String resCode = null;
	                    // A missing or empty response stops the indicator and toasts; the list is
	                    // left as it was.
	                    if (jsonNode == null || jsonNode.size() == 0) {
	                        cancelRefresh(getDataType);
	                        DialogHelper.showAccessDeniedToast(getContext());
	                        return;
	                    }
	                    resCode = jsonNode.get("resCode").getTextValue();
	                    if ("800".equals(resCode)) {
	                        JsonNode dataNode = jsonNode.get("data");
	                        int dataSize=0;
	                        if (dataNode != null && dataNode.size() != 0) {
	                            //加入历史记录
								historyBean.setPageNo(dataNode.get("pageNo").getValueAsText());
	                            // The paging totals overwrite historyBean on each response;
	                            // loadMoreData reads totalPage from here.
	                            historyBean.setPageSize(dataNode.get("pageSize").getValueAsText());
	                            historyBean.setTotalPage(dataNode.get("totalPage").getValueAsText());
	                            historyBean.setTotalCount(dataNode.get("totalCount").getValueAsText());


	                            JsonNode return_info = dataNode.get("pageContent");

	                            //清除之前的数据（下拉刷新，上拉加载的时候不清除）
	                            if (getDataType==update){
	                                history_list.clear();
	                            }
	                            // The loop's local PayBean is also named historyBean and shadows
	                            // the field, so the paging bean is not touched inside the loop;
	                            // dataSize counts the rows added from this response.
	                            for (JsonNode tmpJsonNode : return_info) {

									PayBean historyBean = new PayBean();
									historyBean.setCoinCode(tmpJsonNode.get("coinCode").getTextValue());
									historyBean.setAmount(tmpJsonNode.get("amount").getValueAsText());
									historyBean.setCreateTime(tmpJsonNode.get("createTime").getTextValue());
									historyBean.setPayId(tmpJsonNode.get("payId").getTextValue());
									historyBean.setTargetUserNo(tmpJsonNode.get("targetUserNo").getTextValue());
									historyBean.setChangeFlag(tmpJsonNode.get("changeFlag").getTextValue());
									historyBean.setTransType(tmpJsonNode.get("transType").getTextValue());
									historyBean.setStatus(tmpJsonNode.get("status").getTextValue());
									history_list.add(historyBean);
									dataSize++;
	                            }
	                        }
	                        // Runs even when no rows came back, so the adapter is still created or
	                        // refreshed and the indicator stopped.
	                        initView(dataSize,getDataType);

	                    } else {
                            cancelRefresh(getDataType);

	                        DialogHelper.showErrorCodeDialog(getContext(), resCode, jsonNode.get("resMsg").getTextValue());
	                    }

	            }
	        }.execute();
	    }

		public PayReceivePage(PayHistoryActivity activity) {
			super(activity);
		}

		@Override
		public int getContentViewResourceId() {
			return R.layout.layout_pay_history;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			 queryHistory = new TradeHistoryBean();
			    historyBean = new HistoryBean();
			    history_list = new ArrayList<PayBean>();
			    iCenter.fillUserBean(getContext(), queryHistory);
			    queryHistory.setType("1");
			    mSwipeRefreshView=(SwipeRefreshView) 	    findViewById(R.id.history_swipeRefreshView);
				mListView=(ListView) 	    findViewById(R.id.history_listview);
			    mSwipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.transparent);
			    mSwipeRefreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
			            R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
			            android.R.color.holo_red_dark, android.R.color.holo_purple);

			    mSwipeRefreshView.setItemCount(10);
			    mSwipeRefreshView.measure(0,0);
			    mSwipeRefreshView.setRefreshing(true);//代码调用setrefresh不会调用到OnRefreshListener()方法里面
				initEvent();
				// Starts the page-1 request with the spinner already showing; its response stops
				// the spinner.
				initData();

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Opens the record detail with the row's transaction type and its payId
						// passed as serialNo.
						if(ClickGuard.isClickAllowed()){

							PayBean myBean=(PayBean) parent.getAdapter().getItem(position);
							if(myBean!=null){
								Intent intent=new Intent(getContext(),WalletMoneyRecordActivity.class);
								intent.putExtra("detailsTransType",myBean.getTransType());
								intent.putExtra("serialNo",myBean.getPayId());
								getContext().startActivity(intent);
							}
						}
					}
				});
		}

		@Override
		public void onDestroy() {

		}
	    private  void initData(){
	    	getHistiryRecord(index, itemNum, update);
	    	
	    }
	    private void initEvent(){
	    	
	    	mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public void onRefresh() {
	                initData();//刷新时候发送请求

	            }
	        });
	    	
	    	mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
    		 @Override
    		 public void onLoadMore() {
    			 loadMoreData();
    		 }
    	 });
	    }
	    private void initView(int dataSize,int getDataType){
	        // The adapter is built once over history_list; later responses change that same list
	        // and only notify the adapter.
	        if (historyMyAdapter == null) {
	            historyMyAdapter = new PayHistoryAdapter(history_list, getContext());
	            mListView.setAdapter(historyMyAdapter);
	        } else {

	            historyMyAdapter.notifyDataSetChanged();
	        }

	        // After a refresh currencyPage is "2"; a successful load of page 2 makes it "3", while
	        // any refresh puts it back to "2".
	        if(getDataType == load){
	        	mSwipeRefreshView.setLoading(false);
	        	currencyPage = String.valueOf(Integer.parseInt(currencyPage)+1);//第二次加载更多的时候传的页数为第三页
	        }else{
	        	currencyPage = "2";
	        	if(mSwipeRefreshView.isRefreshing()){
	        		    mSwipeRefreshView.setRefreshing(false);
			        }
	        }
	    }

	    private void loadMoreData(){

	    	// Example: with totalPage "3" and currencyPage "4" after pages 2 and 3 were loaded, no
	    	// request is sent; the loading indicator stops and the all-loaded toast shows after
	    	// 1.5 seconds.
	    	if(Integer.parseInt(currencyPage) <=Integer.parseInt(historyBean.getTotalPage())){
	    		getHistiryRecord(currencyPage, itemNum, load);
	    	}
	    	else{
	    		new Handler().postDelayed(new Runnable() {
                    @Override
                          public void run() {
                            mSwipeRefreshView.setLoading(false);
                            Toast.makeText(getContext(), getContext().getString(R.string.loaded_all), Toast.LENGTH_LONG).show();
                          }

                   },1500);
	    	}
	    }

}
