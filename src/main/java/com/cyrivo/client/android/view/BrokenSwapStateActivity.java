/*
 * Shows the outcome of the batch whose batchNo comes in the launching Intent. init sends one query
 * at once and schedules runnable, which queries and then reposts itself, so a query goes out every
 * INTERVAL_TIME until a callback removes it. Each query shows the wait dialog, and both callbacks
 * hide it again. Network failures and unreadable bodies only show a toast and leave polling
 * running, so the next tick retries.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.BrokenBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

/**
 * Shows the result of one batch swap. The order state is polled every INTERVAL_TIME until the
 * batch reports complete or fail, the server returns an error code, or the screen is destroyed.
 */
public class BrokenSwapStateActivity extends SwftBaseActivity {


    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.broken_history)
    RelativeLayout brokenHistory;
    @BindView(R.id.broken_state)
    ImageView brokenState;
    @BindView(R.id.broken_text)
    TextView brokenText;
    @BindView(R.id.broken_swap_num)
    TextView brokenSwapNum;
    @BindView(R.id.broken_history_btn)
    TextView brokenHistoryBtn;
    @BindView(R.id.success_view)
    LinearLayout successView;
    private BrokenSwapStateActivity activity;
    /**
     * Poll period in milliseconds.
     */
    private final int INTERVAL_TIME = 5000;
    private BrokenBean brokenBean;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, where the views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Queries, then reposts itself. removeCallbacks only drops the pending post, so a query
     * already in flight still reports back.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            queryOrderState();
            handler.postDelayed(runnable, INTERVAL_TIME);
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_broken_swap_state;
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
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        brokenBean = new BrokenBean();
        // getStringExtra yields null when the extra is absent, and that null is what gets set.
        brokenBean.setBatchNo(getIntent().getStringExtra("batchNo"));
        iCenter.fillUserBean(activity,brokenBean);
        // The first query goes out at once; the scheduled runnable repeats it every 5000 ms after
        // that.
        queryOrderState();
        handler.postDelayed(runnable, INTERVAL_TIME);
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }


    /**
     * Both history entries open the history screen and close this one, but only when
     * ClickGuard.isClickAllowed() returns true; back just closes the screen.
     */
    @OnClick({R.id.back, R.id.broken_history, R.id.broken_history_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.broken_history:
                if (ClickGuard.isClickAllowed()){
                Intent intent = new Intent(activity, BrokenSwapHistoryActivity.class);
                startActivity(intent);
                finish();
                }
                break;
            case R.id.broken_history_btn:
                if (ClickGuard.isClickAllowed()){
                Intent intent1 = new Intent(activity, BrokenSwapHistoryActivity.class);
                startActivity(intent1);
                finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending post first keeps runnable from firing, and sending more queries,
        // after the screen is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void queryOrderState() {
        showWaitDialog();
        ApiCalls.postJson("broken","gt/swap/scatter/v1/queryOrderState",brokenBean,new JsonCallback<ResponseBody>(activity) {
            @Override
            protected void onSuccess(ResponseBody data) {
                hideWaitDialog();
                try {
                    JsonNode jsonNode = JsonUtils.parseJsonNode(data.string());
                    // A null or empty node is ignored here, with no message, and polling goes on.
                    if(jsonNode != null && jsonNode.size() != 0){
                        String resCode = jsonNode.get("resCode").getTextValue();
                        if("800".equals(resCode)){
                            JsonNode content = jsonNode.get("data");
                            if(content != null && content.size() != 0){
                                // Any state other than complete or fail leaves the screen
                                // unchanged, so the next tick asks again.
                                String batchState = content.get("batchState").getTextValue();
                                if(batchState.equals("complete")){//成功
                                    handler.removeCallbacks(runnable);
                                    brokenState.setBackgroundResource(R.drawable.broken_swap_success);
                                    brokenText.setText(activity.getString(R.string.broken_trade_success));
                                    brokenText.setTextColor(ContextCompat.getColor(activity,R.color.green));
                                    successView.setVisibility(View.VISIBLE);
                                    brokenSwapNum.setText(content.get("totalAmt").getValueAsText());
                                }else if(batchState.equals("fail")){//失败
                                    handler.removeCallbacks(runnable);
                                    brokenState.setBackgroundResource(R.drawable.broken_swap_fail);
                                    brokenText.setText(activity.getString(R.string.history_order_fial));
                                    brokenText.setTextColor(ContextCompat.getColor(activity,R.color.red));
                                }
                            }
                        }else {
                            // An error code stops polling and shows a dialog once.
                            handler.removeCallbacks(runnable);
                            DialogHelper.showErrorCodeDialog(activity,resCode,jsonNode.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
            }

            @Override
            protected void onFail(RequestError.ErrorInfo error) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }
        });
    }
}
