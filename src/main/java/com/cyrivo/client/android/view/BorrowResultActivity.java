/*
 * Shows the outcome of a loan request or a repayment. Amount and coin come from Intent extras, the
 * heading and tip text are chosen by the type extra, and both buttons just close the screen.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;

/**
 * @ClassName: BorrowResultActivity
 * @Description: Result of a loan request or repayment
 */

public class BorrowResultActivity extends SwftBaseActivity {

    @BindView(R.id.borrow_result_back)
    RelativeLayout borrowResultBack;
    @BindView(R.id.borrow_state)
    TextView borrowState;
    @BindView(R.id.borrow_amt)
    TextView borrowAmt;
    @BindView(R.id.borrow_coin)
    TextView borrowCoin;
    @BindView(R.id.borrow_completed_tips)
    TextView borrowCompletedTips;
    @BindView(R.id.borrow_completed)
    Button borrowCompleted;

    private SwftBaseActivity activity;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_borrow_result;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The type extra must be set, because equals is called on it. The value back selects the
        // repayment texts; any other value, such as the request sent by
        // BorrowConfigConfirmActivity, selects the loan texts.
        String type = intent.getStringExtra("type");
        // Amount and coin are shown exactly as passed, with no formatting.
        borrowAmt.setText(intent.getStringExtra("amt"));
        borrowCoin.setText(intent.getStringExtra("coin"));
        if (type.equals("back")) {
            borrowState.setText(activity.getString(R.string.borrow_success_back));
            borrowCompletedTips.setText(activity.getString(R.string.borrow_success_back_tip));
        } else {
            borrowState.setText(activity.getString(R.string.borrow_success));
            borrowCompletedTips.setText(activity.getString(R.string.borrow_success_tip));
        }
    }

    @OnClick({R.id.borrow_completed, R.id.borrow_result_back})
    public void onViewClicked(View view) {
        // The completed button and the back area share one branch, so both end the screen the same
        // way.
        switch (view.getId()) {
            case R.id.borrow_completed:
            case R.id.borrow_result_back:
                finish();
                break;
        }
    }
}
