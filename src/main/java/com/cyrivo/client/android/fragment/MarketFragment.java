/*
 * Shows the user's selected coins as a sortable market list, with pull-to-refresh, for a logged-in
 * session. onResume either shows a login button or starts a page-1 load through loadCoins, which
 * posts the shared queryCoin bean and turns each returned node into a MarketCoin. Each new coin
 * goes into two lists: allCoins keeps server order, and coins is what the adapter shows. applySort
 * then reorders coins, or restores it from allCoins, based on sortField and sortOrder, and calls
 * showResult. showResult pushes coins to the adapter, updates paging and spinner state, and
 * switches between the list and the empty text. The three sort headers change sortField and
 * sortOrder, then call applySort again.
 */
package com.cyrivo.client.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.MarketRankAdapter;
import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.MarketWebActivity;
import com.cyrivo.client.android.widget.SwipeRefreshView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class MarketFragment extends BaseFragment2 {
	private final AppSession userSession=AppSession.getInstance();
	private  LinearLayout favoritTitleLayout;
	private LinearLayout changeSortLayout; //24h涨跌LinearLayout
	private LinearLayout priceSortLayout;  //价格LinearLayout
	private LinearLayout volumeSortLayout; //24h交易量LinearLayout
	private TextView emptyTextView;
	
	private ImageView changeSortIcon; //24h涨跌
	private ImageView priceSortIcon;//价格
	private ImageView volumeSortIcon;//24h交易量

	private int sortField;	 //排序字段	，0：默认币种先后 1：24h涨跌, 2:价格,3:24h交易量
	private int sortOrder;   //排序方式，0：默认（币种先后顺序） 1：降序，  2：升序
	private SwipeRefreshView swipeRefreshView;
	private ListView listView;
	private MarketRankAdapter coinAdapter;
	/**
	 * List handed to the adapter; it may be sorted in place or replaced by a copy of allCoins, so
	 * never assume it is the same object as allCoins.
	 */
	private ArrayList<MarketCoin> coins = new ArrayList<MarketCoin>();
	private Button loginButton;
	/**
	 * Coins in the order the server returned them, used to restore the unsorted view.
	 */
	private final ArrayList<MarketCoin> allCoins = new ArrayList<MarketCoin>();
	/**
	 * Request bean created once in init and reused for every loadCoins call.
	 */
	private MarketCoin queryCoin;
	/**
	 * Next page for a load-more request: reset to "2" after a refresh and raised by one after each
	 * load-more result.
	 */
	private String pageNo = "2";
	private final String startPage = "1";
	private final String pageSize = "10";
	private final int loadMoreType = 1;
	private final int refreshType = 0;
	
	
	@Override
	public void getResumeData() {


    }

    private void loadCoins(final String curPage, final String perPage, final int pageType){
    	// Lets the session fill queryCoin before posting; the same bean object is sent on every
    	// request.
    	userSession.fillUserBean(mActivity, queryCoin);
		
		ApiCalls.postJson(userSession.getUserAgent(),  "userinfo/v1/listUserSelect/mytoken", queryCoin, new JsonCallback<ResponseBody>(mActivity) {

			@Override
			protected void onFail(RequestError.ErrorInfo error) {
				// A failed request is shown like an empty result, which also stops the refresh
				// spinner.
				showResult(0, refreshType);
			}

			@Override
			protected void onSuccess(ResponseBody respBody) {
				try{
					JsonNode rootNode = JsonUtils.parseJsonNode(respBody.string());
					if(rootNode == null || rootNode.size()==0) {
						showResult(0, refreshType);
						return;
					}
					
					String resCode=rootNode.get("resCode").getTextValue();
					
					if("800".equals(resCode)){
						JsonNode dataNode = rootNode.get("data");
						// Only a refresh clears the lists, so a load-more appends to them; the
						// clear comes before the empty-data check, so a refresh that returns no
						// data empties the list.
						if(pageType == refreshType) {
							coins.clear();
							allCoins.clear();
						}
						if(dataNode == null || dataNode.size()==0) {
							showResult(0, refreshType);
							return;
						}
							
						Iterator<JsonNode> i = dataNode.iterator();
						
						while (i.hasNext()) {
							JsonNode node = i.next();
							
							MarketCoin myTokenCoin=new MarketCoin();
							myTokenCoin.setCoinId(node.get("coinId").getTextValue());
							myTokenCoin.setIncrese(node.get("increse").getTextValue());
							myTokenCoin.setLogo(node.get("logo").getTextValue());
							myTokenCoin.setName(node.get("name").getTextValue());
							myTokenCoin.setSymbol(node.get("symbol").getTextValue());
							myTokenCoin.setUsdPrice(node.get("usdPrice").getTextValue());
							myTokenCoin.setVolumeEx(node.get("volumeEx").getTextValue());
							// tickerId can be JSON null, which is stored as Java null;
							// getValueAsText also accepts a non-text value such as a number, while
							// the other fields use getTextValue.
							myTokenCoin.setTickerId(node.get("tickerId").isNull() ? null : node.get("tickerId").getValueAsText());
							myTokenCoin.setSlug(node.get("slug").getTextValue());
							
							coins.add(myTokenCoin);
							allCoins.add(myTokenCoin);
						};
						// Re-applies the header the user last chose to the fresh data; applySort
						// also calls showResult.
						applySort();
					}else if("951".equals(resCode)) {
						showResult(0, refreshType);
					}else{
						showResult(0, refreshType);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					showResult(0, refreshType);
				}
			}
		});
        
    }
    
    private void setupRefresh() {
		swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
            public void onRefresh() {
				loadCoins(startPage, pageSize, refreshType);
            }

        });
	}
    
    /**
     * size drives the empty view and the load-more toast; type picks load-more or refresh handling
     * of paging and spinners.
     */
    private void showResult(int size, int type ) {
    	// The adapter is built on first use, then only given the current coins list, which
    	// applySort may have replaced with a new object.
    	if(coinAdapter == null){
    		coinAdapter = new MarketRankAdapter(mActivity, coins);
    		listView.setAdapter(coinAdapter);
    	} else{
    		coinAdapter.updateCoins(coins);
    	}
    	
    	if(type == loadMoreType){ //加载更多
    		// Example: after a load-more with pageNo "2", the next request page becomes "3".
    		pageNo = String.valueOf(Integer.parseInt(pageNo) + 1); 
    		swipeRefreshView.setLoading(false);
    		Toast.makeText(mActivity, String.format( getResources().getString(R.string.history_list_result), size), Toast.LENGTH_SHORT).show();
    	} else{
    		// A refresh always loads page 1, so the next page is 2.
    		pageNo = "2";
    		// Clears the spinner started in onResume or by a pull gesture.
    		if(swipeRefreshView.isRefreshing()) {
    			swipeRefreshView.setRefreshing(false);
    		}
    	}
    	
    	// Sorting is only enabled when there is something to sort.
    	if(size == 0) {
    		listView.setVisibility(View.GONE);
    		emptyTextView.setVisibility(View.VISIBLE);
    		changeSortLayout.setEnabled(false);
            priceSortLayout.setEnabled(false);
            volumeSortLayout.setEnabled(false);
    	}else {
    		listView.setVisibility(View.VISIBLE);
    		emptyTextView.setVisibility(View.GONE);
    		changeSortLayout.setEnabled(true);
            priceSortLayout.setEnabled(true);
            volumeSortLayout.setEnabled(true);
    	}
    }
    
    /**
     * Sorts coins in place by the field in sortField; sortOrder 1 compares coin2 against coin1, so
     * larger values come first.
     */
    private void sortCoins() {
    	Collections.sort(coins, new Comparator<MarketCoin>() {
			@Override
			public int compare(MarketCoin coin1, MarketCoin coin2) {
				if(sortField == 1 ) { //24h涨跌
					double temp ;
					if(sortOrder== 1) { //降序
						// Example: with coin1 at "1.5" and coin2 at "3.0", descending gives temp
						// 1.5 > 0, so compare returns 1 and coin2 goes first.
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getIncrese()));
					} else {
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getIncrese())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getIncrese()));
					}
					
					// Only the sign of the difference is returned, so a gap like 0.3 still orders
					// the pair instead of being truncated to 0.
					if(temp > 0) return 1;
					else if(temp < 0) return -1;
					else return 0;
					
				} else if(sortField == 2) { //价格
					double temp ;
					if(sortOrder== 1) {
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getUsdPrice()));
					} else {
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getUsdPrice())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getUsdPrice()));
					}
					
					if(temp > 0) return 1;
					else if(temp < 0) return -1;
					else return 0;
				} else if(sortField == 3) {//24h交易量
					double temp ;
					if(sortOrder== 1) {
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getVolumeEx()));
					} else {
						temp=Float.parseFloat(AndroidUtils.defaultIfEmpty(coin1.getVolumeEx())) - Float.parseFloat(AndroidUtils.defaultIfEmpty(coin2.getVolumeEx()));
					}
					
					if(temp > 0) return 1;
					else if(temp < 0) return -1;
					else return 0;
				}
				
				// For sortField 0 every pair compares equal, and Collections.sort is stable, so
				// the order stays the same.
				return 0;
			}
		});
    }
    
    /**
     * Applies the current header state to coins, sets that header's icon, and always ends in
     * showResult.
     */
    private void applySort() {
    	if(coins.size() == 0) {
    		showResult(0, refreshType);
    		return;
    	}
    	
    	if(sortField == 1) {
    		if(sortOrder== 1) {
    			changeSortIcon.setBackgroundResource(R.drawable.paixu_below); //降序
    			sortCoins();
    		} else if(sortOrder== 2) {
    			changeSortIcon.setBackgroundResource(R.drawable.paixu_up); //升序
    			sortCoins();
    			
    		} else {
    			// Reached when a header click pushes sortOrder to 3; resetting to 0 means the next
    			// click on this header raises it to 1 and sorts descending again.
    			sortOrder= 0;
    			changeSortIcon.setBackgroundResource(R.drawable.paixu_null); //默认状态
    			// A shallow copy of allCoins brings back server order; sorting the copy later
    			// leaves allCoins untouched.
    			coins=(ArrayList<MarketCoin>)allCoins.clone();
    		}
    		
    	} else if(sortField == 2) {
    		if(sortOrder== 1) {
    			priceSortIcon.setBackgroundResource(R.drawable.paixu_below); 
    			sortCoins();
    		} else if(sortOrder== 2) {
    			priceSortIcon.setBackgroundResource(R.drawable.paixu_up);
    			sortCoins();
    		} else {
    			sortOrder= 0;
    			priceSortIcon.setBackgroundResource(R.drawable.paixu_null); 
    			coins=(ArrayList<MarketCoin>)allCoins.clone();
    		}
    		
    	} else if(sortField == 3) {
    		if(sortOrder== 1) {
    			volumeSortIcon.setBackgroundResource(R.drawable.paixu_below); 
    			sortCoins();
    		} else if(sortOrder== 2) {
    			volumeSortIcon.setBackgroundResource(R.drawable.paixu_up);
    			sortCoins();
    		} else {
    			sortOrder= 0;
    			volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
    			coins=(ArrayList<MarketCoin>)allCoins.clone();
    		}
    	}
    	
    	// Passes refreshType even after a load-more, so paging is reset here the same way as after
    	// a refresh.
    	showResult(coins.size(), refreshType);
    }

	@Override
	public void onResume() {
		super.onResume();

		// Each resume of a logged-in session reloads page 1; a logged-out session sees only the
		// login button.
		if(userSession.isLoggedIn()){
			swipeRefreshView.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			favoritTitleLayout.setVisibility(View.VISIBLE);
			// Starts the spinner by hand, because the listener in setupRefresh only reacts to a
			// pull gesture.
			swipeRefreshView.setRefreshing(true);
			loadCoins(startPage, pageSize, refreshType);
		}else {
			swipeRefreshView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			favoritTitleLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected int setView() {
		return R.layout.layout_market_page;
	}
	
	@Override
    public void onPause() {
		super.onPause();
	}

	@Override
    protected void init(View view) {
		queryCoin=new MarketCoin();
		
		String language = userSession.getLanguage();

        // Either branch sets the market type to "cmc".
        if (language.startsWith("zh")) {
            queryCoin.setMarketType("cmc");
        } else {
            queryCoin.setMarketType("cmc");
        }

		favoritTitleLayout=view.findViewById(R.id.title_favorit);
		changeSortLayout=(LinearLayout)view.findViewById(R.id.but_change);
		priceSortLayout=(LinearLayout)view.findViewById(R.id.but_price);
		volumeSortLayout=(LinearLayout)view.findViewById(R.id.but_vol);
		changeSortIcon=(ImageView)view.findViewById(R.id.but_change_iv);
		priceSortIcon=(ImageView)view.findViewById(R.id.but_price_iv);
		volumeSortIcon=(ImageView)view.findViewById(R.id.but_vol_iv);
		emptyTextView=(TextView)view.findViewById(R.id.no_fav);
		swipeRefreshView=(SwipeRefreshView) view.findViewById(R.id.market_swipeRefreshView);
		listView=(ListView) view.findViewById(R.id.market_view_listview);

		swipeRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
		swipeRefreshView.setColorSchemeResources(R.color.colorAccent,
				android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
				android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
		swipeRefreshView.setItemCount(10);
		swipeRefreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setupRefresh();
		
		loginButton=(Button)view.findViewById(R.id.market_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (ClickGuard.isClickAllowed()) {
	                    MarketFragment.this.startActivity(new Intent(MarketFragment.this.mActivity, LoginActivity.class));
	                }
	            }
	        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (ClickGuard.isClickAllowed()) {
					// The coin is read from the adapter, so it matches what is on screen after any
					// sort.
					final MarketCoin marketCoin = (MarketCoin) parent.getAdapter().getItem(position);

					if (marketCoin != null) {
						Intent intent;
						// When isMyToken is true the page URL comes from tickerId, and a coin
						// without one gets a message instead; otherwise slug is used.
						if(userSession.isMyToken()) {
							if(FormatUtils.isEmpty(marketCoin.getTickerId())){
								DialogHelper.showMessageDialog(mActivity,getResources().getString(R.string.coin_no_details));
								return;
							}else{
								intent = new Intent(getActivity(), MarketWebActivity.class);
								intent.putExtra("url", marketCoin.getTickerId());
							}
						}else{
							intent = new Intent(getActivity(), MarketWebActivity.class);
							intent.putExtra("url", marketCoin.getSlug());
						}
						
						intent.putExtra("coinId", marketCoin.getCoinId());
						intent.putExtra("symbol", marketCoin.getSymbol());
						startActivity(intent);
					}
				}
			}
		});
		
		// Headers stay disabled until showResult receives a non-empty list.
		changeSortLayout.setEnabled(false);
        priceSortLayout.setEnabled(false);
        volumeSortLayout.setEnabled(false);
		
		// Each click on a header cycles it: descending, then ascending, then server order.
		// Example: the first click on this header sets sortField 1 and sortOrder 0→1; the second
		// makes it 2; the third makes it 3, which applySort resets to 0.
		changeSortLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ClickGuard.isClickAllowed()) {
					// Only the active header keeps a direction icon; applySort sets this header's
					// own icon.
					priceSortIcon.setBackgroundResource(R.drawable.paixu_null); 
	    			volumeSortIcon.setBackgroundResource(R.drawable.paixu_null); 
	    			
	    			// Moving to another header always starts at descending, and does not carry
	    			// over that header's earlier order.
	    			if(sortField != 1) {
	    				sortField=1;
	    				sortOrder=0;
	    			}
	
	    			sortOrder++;
	    			applySort();
				}
			}
		});
		
		priceSortLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ClickGuard.isClickAllowed()) {
					changeSortIcon.setBackgroundResource(R.drawable.paixu_null); 
	    			volumeSortIcon.setBackgroundResource(R.drawable.paixu_null);
	    			
	    			// Same cycle as the change header, for price.
	    			if(sortField != 2) {
	    				sortField=2;
	    				sortOrder=0;
	    			}
	    			
	    			sortOrder++;
	    			applySort();
				}
			}
		});
		
		volumeSortLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ClickGuard.isClickAllowed()) {
					priceSortIcon.setBackgroundResource(R.drawable.paixu_null); 
	    			changeSortIcon.setBackgroundResource(R.drawable.paixu_null);
	    			
	    			// Same cycle as the change header, for volume.
	    			if(sortField != 3) {
	    				sortField=3;
	    				sortOrder=0;
	    			}
	    			
	    			sortOrder++;
	    			applySort();
				}
			}
		});
		
		
	}

}
