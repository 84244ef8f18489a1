/*
 * Shows the token balances the server reports as available to gather into one swap, lets the user
 * tick tokens one by one or all at once, and places a single order for the ticked set. The shared
 * `list` backs the adapter; every change of a tick goes through handelSelectedView, which rebuilds
 * `selectedList` and the running totals that the swap button, the limit check and the confirmation
 * sheet then read. `init` must fill `brokenBean` before the first query, since both network calls
 * post that same bean. After a placed order, `refresh` makes the next onResume clear the selection
 * and query again.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.BrokenTokenAdapter;
import com.cyrivo.client.android.bean.BrokenBean;
import com.cyrivo.client.android.bean.OrderBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class BrokenSwapActivity extends SwftBaseActivity {
    private BrokenSwapActivity activity;
    /**
     * Rebuilt from scratch by each handelSelectedView call, so it only ever holds the currently
     * ticked items; it becomes the order list sent by submitInfo.
     */
    private ArrayList<OrderBean> selectedList;
    private BrokenTokenAdapter adapter;
    private List<BrokenBean> list;
    /**
     * One request bean reused for both calls: it carries the user fields, the limit read from the
     * list response, and the order list set just before placing an order.
     */
    private BrokenBean brokenBean;
    /**
     * Set only after a successful order, and read and cleared in onResume, so the reload happens
     * once on the return from the status screen.
     */
    private boolean refresh;

    private View infoView;
    private BottomSheetDialog checkDialog;
    private TextView tbAmount, tbCode, tbAmt, tbFee;
    private RelativeLayout tbBack;
    private Button tbBtn;

    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.limit_tips)
    TextView limitTips;
    @BindView(R.id.broken_history)
    RelativeLayout brokenHistory;
    @BindView(R.id.broken_listview)
    RecyclerView brokenListview;
    @BindView(R.id.no_token_view)
    LinearLayout noTokenView;
    @BindView(R.id.broken_swftc)
    TextView brokenSwftc;
    @BindView(R.id.token_all_select)
    ImageView tokenAllSelect;
    @BindView(R.id.token_all_select_linear)
    LinearLayout tokenAllSelectLinear;
    @BindView(R.id.tokens_num)
    TextView tokensNum;
    @BindView(R.id.broken_swap_btn)
    TextView brokenSwapBtn;

    private int num;
    /**
     * Written only by handelSelectedView; the swap button and showCheckPop assume they match the
     * current ticks.
     */
    private double totalSWFTC, totalFee, totalUSD;

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        brokenBean = new BrokenBean();
        // Must run before getBrokenList below, which posts this bean.
        iCenter.fillUserBean(activity, brokenBean);
        list = new ArrayList<>();
        selectedList = new ArrayList<>();
        brokenListview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list instance that the response handler later clears and
        // refills.
        adapter = new BrokenTokenAdapter(R.layout.broken_listview_item, list);
        brokenListview.setAdapter(adapter);
        getBrokenList();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Toggles the tapped item's tick and then recomputes the totals.
                // notifyDataSetChanged redraws every row, so the checkbox state shown always
                // follows the model.
                if (ClickGuard.isClickAllowed()) {
                    BrokenBean model = (BrokenBean) adapter.getItem(position);
                    if (model != null) {
                        model.setChecked(!model.isChecked());
                        adapter.notifyDataSetChanged();
                        handelSelectedView();
                    }
                }
            }
        });

        // The sheet's views are inflated once here and reused by every showCheckPop call, which
        // only sets their texts.
        infoView = getLayoutInflater().inflate(R.layout.dialog_broken_check, null);
        tbAmount = infoView.findViewById(R.id.tb_out_amount);
        tbCode = infoView.findViewById(R.id.tb_out_code);
        tbAmt = infoView.findViewById(R.id.tb_amt);
        tbFee = infoView.findViewById(R.id.tb_fee);
        tbBtn = infoView.findViewById(R.id.tb_confirm);
        tbBack = infoView.findViewById(R.id.tb_info_cancel);
        // These buttons live inside infoView, which is only displayed through checkDialog, so
        // checkDialog is already built by the time either listener runs.
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
            }
        });

        tbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet first, so it is gone before the wait dialog for the order
                // appears.
                if (ClickGuard.isClickAllowed()) {
                    if (checkDialog.isShowing()) {
                        checkDialog.dismiss();
                    }
                    submitInfo();
                }
            }
        });
    }


    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) { //ActionBar not used.
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_broken_swap;
    }


    private void getBrokenList() {
        showWaitDialog();
        // Posts the user bean to fetch the available balances; the wait dialog is hidden on both
        // success and failure.
        ApiCalls.postJson("broken", "gt/swap/scatter/v1/queryAvailableList", brokenBean, new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try{
                    JsonNode rootNode = JsonUtils.parseJsonNode(responseBody.string());
                    // An empty body, a missing data node or an empty data node returns quietly and
                    // leaves the previous list and views as they were.
                    if (rootNode==null || rootNode.size()==0) return;
                    String code = rootNode.get("resCode").getTextValue();
                    // "800" is the success code in both requests; any other code is shown with the
                    // server's message.
                    if ("800".equals(code)){
                        JsonNode data = rootNode.get("data");
                        if (data==null||data.size()==0) return;
                        // The limit is stored on the bean and later read both for the tips text
                        // and for the USD check before swapping.
                        brokenBean.setLimitUsdtAmt(data.get("limitUsdtAmt").getValueAsText());
                        // Clearing and refilling in place keeps the adapter bound to the same list
                        // instance.
                        list.clear();
                        Iterator<JsonNode> iterator = data.get("availableList").iterator();
                        while (iterator.hasNext()){
                            BrokenBean bean = new BrokenBean();
                            JsonNode n = iterator.next();
                            bean.setCoinCode(n.get("coinCode").getTextValue());
                            bean.setAvailableAmt(n.get("availableAmt").getValueAsText());
                            bean.setFeeAmt(n.get("feeAmt").getValueAsText());
                            bean.setSwftAmt(n.get("swftAmt").getValueAsText());
                            bean.setUsdtAmt(n.get("usdtAmt").getValueAsText());
                            list.add(bean);
                        }
                        initView();
                    }else {
                        DialogHelper.showErrorCodeDialog(activity, code, rootNode.get("resMsg").getTextValue());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    /**
     * Recomputes everything from the ticks in `list` instead of adjusting totals by one item, so
     * select-all, single taps and the reset in onResume all give the same result. Example: ticked
     * items with swftAmt "10" and "2.5", feeAmt "0.1" and "0.05", usdtAmt "1.2" and "0.3" give num
     * 2, totalSWFTC 12.5, totalFee 0.15 and totalUSD 1.5.
     */
    private void handelSelectedView(){
        num = 0;
        totalSWFTC = 0;
        totalFee = 0;
        totalUSD = 0;
        // The USD sum is added up in BigDecimal and turned into a double once at the end, for the
        // comparison against the limit.
        BigDecimal usd = BigDecimal.ZERO;
        selectedList.clear();
        for (int i=0;i<list.size();i++){
            BrokenBean model = list.get(i);
            if (model.isChecked()){
                num++;
                totalSWFTC += Double.parseDouble(model.getSwftAmt());
                totalFee += Double.parseDouble(model.getFeeAmt());
                usd = usd.add(new BigDecimal(model.getUsdtAmt()));
                OrderBean bean = new OrderBean();
                bean.setDepositCoinAmt(model.getAvailableAmt());
                bean.setDepositCoinCode(model.getCoinCode());
                selectedList.add(bean);
            }
        }
        totalUSD = usd.doubleValue();
        brokenSwftc.setText(FormatUtils.formatDecimal6(totalSWFTC));
        // token num
        String tokensNumText = String.format(activity.getString(R.string.broken_swap_total_tokens), num+"");
        SpannableString spannableString2 = new SpannableString(tokensNumText);
        // Styles the first place where the count's digits appear in the formatted text; for num 3
        // that is the first "3" in the string.
        spannableString2.setSpan(new TextAppearanceSpan(activity, R.style.BrokenTextColorBold) ,
                tokensNumText.indexOf(String.valueOf(num)),
                tokensNumText.indexOf(String.valueOf(num))+ String.valueOf(num).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tokensNum.setText(spannableString2);
    }

    private void initView(){
        // An empty list shows the no-token view and hides the limit tips, because no limit applies
        // when there is nothing to swap.
        if (list.isEmpty()){
            noTokenView.setVisibility(View.VISIBLE);
            limitTips.setVisibility(View.GONE);
        }else {
            limitTips.setText(String.format(getString(R.string.broken_swap_tips), brokenBean.getLimitUsdtAmt()));
            noTokenView.setVisibility(View.GONE);
            limitTips.setVisibility(View.VISIBLE);
            adapter.setTokens(activity, list);
        }
    }

    /**
     * The bottom sheet is built lazily on first use and kept; later calls only re-show it and
     * refresh its texts.
     */
    private void showCheckPop(){
        if (checkDialog ==null){
            checkDialog = new BottomSheetDialog(activity);
            checkDialog.setContentView(infoView);
            // Makes the sheet's own container transparent; any failure is only logged, and the
            // sheet is still shown.
            try {
                ((ViewGroup) infoView.getParent()).setBackgroundResource(R.color.transparent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (!checkDialog.isShowing()){
            checkDialog.show();
        }
        tbAmt.setText(FormatUtils.formatDecimal6(totalSWFTC));
        tbCode.setText("SWFTC");
        // The amount received is the gross SWFTC minus fees; in the example above 12.5 − 0.15 =
        // 12.35 before formatting.
        tbAmount.setText(FormatUtils.formatDecimal6(totalSWFTC-totalFee));
        tbFee.setText(FormatUtils.formatDecimal6(totalFee)+" SWFTC");
    }

    private void submitInfo(){
        showWaitDialog();
        // Sends the ticked items as they stood at the last handelSelectedView, each carrying its
        // coin code and full available amount.
        brokenBean.setOrderInfoList(selectedList);
        ApiCalls.postJson("broken", "gt/swap/scatter/v1/placeOrder", brokenBean, new JsonCallback<ResponseBody>(activity){
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                hideWaitDialog();
                try {
                    // parse response body data info
                    JsonNode rootNode = JsonUtils.parseJsonNode(responseBody.string());
                    if(rootNode == null || rootNode.size() == 0) return;
                    String code = rootNode.get("resCode").getTextValue();
                    if ("800".equals(code)) {
                        JsonNode jsonNode = rootNode.get("data");
                        if (jsonNode==null || jsonNode.size()==0) return;
                        String batchNo = jsonNode.get("batchNo").getTextValue();
                        Intent intent = new Intent(activity, BrokenSwapStateActivity.class);
                        intent.putExtra("batchNo", batchNo);
                        // Set before leaving the screen so that onResume, on the return from the
                        // status screen, reloads balances that the order has used up.
                        refresh = true;
                        startActivity(intent);
                    }else if ("50002".equals(code)){
                        PopupHelper.showSingleButtonDialog(activity, brokenSwapBtn, null, activity.getString(R.string.res_code50002), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                            @Override
                            public void callBack(Integer item) {

                            }
                        }, false);
                    }
                    else {
                        DialogHelper.showErrorCodeDialog(activity, code, rootNode.get("resMsg").getTextValue());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }

    @OnClick({R.id.back, R.id.broken_history, R.id.broken_swap_btn, R.id.token_all_select_linear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.broken_history:
                if (ClickGuard.isClickAllowed())
                    startActivity(new Intent(activity,BrokenSwapHistoryActivity.class));
                break;
            case R.id.broken_swap_btn:
                // Nothing ticked means nothing to submit, so the tap is ignored.
                if (selectedList.isEmpty()){
                    return;
                }
                // The total must not exceed the limit; an equal value passes. With limit "100", a
                // total of 100.0 opens the sheet and 100.01 shows the limit message.
                if (totalUSD > Double.parseDouble(brokenBean.getLimitUsdtAmt())){
                    PopupHelper.showSingleButtonDialog(activity, brokenSwapBtn, null, activity.getString(R.string.broken_limit_pass), activity.getString(R.string.ok), new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer item) {

                        }
                    }, false);
                    return;
                }
                showCheckPop();
                break;
            case R.id.token_all_select_linear:
                if (ClickGuard.isClickAllowed()) {
                    if (!list.isEmpty()){
                        // Flips the select-all icon and then copies its new state onto every row,
                        // so a mix of ticks becomes all on or all off, depending on the icon's
                        // previous state.
                        tokenAllSelect.setSelected(!tokenAllSelect.isSelected());
                        for (int i=0;i<list.size();i++){
                            list.get(i).setChecked(tokenAllSelect.isSelected());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Called even when the list is empty, so the totals and the count still drop
                    // back to zero.
                    handelSelectedView();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh){
            refresh = false;
            tokenAllSelect.setSelected(false);
            // Clears the old rows and zeroes the totals before the new query, so stale ticks
            // cannot be submitted while the reload is pending.
            if (!list.isEmpty()){
                list.clear();
                adapter.notifyDataSetChanged();
            }
            handelSelectedView();
            getBrokenList();
        }
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }
}
