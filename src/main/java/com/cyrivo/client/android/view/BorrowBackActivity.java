/*
 * Shows the details of a loan being repaid and sends the repayment once the user passes a
 * security-check popup. init copies the order id, coin code and total amount from the launching
 * Intent into a LoanBean and fills the labels; the other extras are only displayed. Tapping
 * confirm builds the popup on first use, and its callback runs confirmPayBack. That method posts
 * the bean to the repayment endpoint and routes on the returned resCode: 800 opens the result
 * screen and closes this one, 217 opens a charge dialog, and any other code shows the server
 * message.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.LoanBean;
import com.cyrivo.client.android.dialog.SecurityCheckDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.CompatPopupWindow;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

public class BorrowBackActivity extends SwftBaseActivity {

  @BindView(R.id.borrow_back_back)
  RelativeLayout borrowBackBack;
  @BindView(R.id.borrow_back_unit)
  TextView borrowBackUnit;
  @BindView(R.id.borrow_back_amt)
  TextView borrowBackAmt;
  @BindView(R.id.borrow_back_date)
  TextView borrowBackDate;
  @BindView(R.id.borrow_back_rate)
  TextView borrowBackRate;
  @BindView(R.id.borrow_back_total_amt)
  TextView borrowBackTotalAmt;
  @BindView(R.id.borrow_back_coin)
  TextView borrowBackCoin;
  @BindView(R.id.borrow_confirm)
  Button borrowConfirm;
  @BindView(R.id.rate_borrow_linear)
  LinearLayout rateBorrowLinear;
  /**
   * Request body for the repayment. Only orderId, coinCode and amt are set here, and the bean is
   * passed to iCenter.fillUserBean just before posting.
   */
  private LoanBean loanBean;
  private SwftBaseActivity activity;
  /**
   * Security-check popup, created on the first confirm tap and reused afterwards. confirmPayBack
   * dismisses it without a null check, which holds because only the popup's callback calls that
   * method.
   */
  private CompatPopupWindow dialog;

  @Override protected int getContentViewResId() {
    return R.layout.activity_borrow_back;
  }

  @Override protected boolean needActionBar() {
    return false;
  }

  @Override protected boolean initOptionsMenu(Menu menu) {
    return false;
  }

  @Override protected void init(Bundle savedInstanceState) {
    activity = this;
    ButterKnife.bind(activity);
    loanBean = new LoanBean();
    Intent intent = getIntent();
    loanBean.setOrderId(intent.getStringExtra("orderId"));
    loanBean.setCoinCode(intent.getStringExtra("code"));
    loanBean.setAmt(intent.getStringExtra("totalAmount"));
    // Wraps the coin code in parentheses before formatting; for example, code ETH puts (ETH) into
    // the borrow_back_coin string.
    borrowBackUnit.setText(String.format(activity.getString(R.string.borrow_back_coin), "("+loanBean.getCoinCode()+")"));
    borrowBackAmt.setText(intent.getStringExtra("amount"));
    borrowBackDate.setText(intent.getStringExtra("date"));
    // overAmount is optional. When it is empty the whole rate row is hidden; otherwise the row
    // shows the amount, the blank string resource and the coin code, for example 0.5 then BTC.
    String rate = intent.getStringExtra("overAmount");
    if (FormatUtils.isEmpty(rate)) {
      rateBorrowLinear.setVisibility(View.GONE);
    } else {
      rateBorrowLinear.setVisibility(View.VISIBLE);
      borrowBackRate.setText(rate + activity.getString(R.string.blank) + loanBean.getCoinCode());
    }
    borrowBackTotalAmt.setText(loanBean.getAmt());
    borrowBackCoin.setText(loanBean.getCoinCode());
  }

  @OnClick({ R.id.borrow_confirm, R.id.borrow_back_back})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.borrow_confirm:
        // ClickGuard throttles repeated confirm taps in addition to the binding's own debouncing.
        if (!ClickGuard.isClickAllowed()) {
          return;
        }
        if (dialog == null) {
          dialog = SecurityCheckDialog.createCheckPopup(activity, iCenter,
              activity.getString(R.string.borrow_back_amt),
              loanBean.getAmt() + activity.getString(R.string.blank) + loanBean.getCoinCode(),
              "LOAN", loanBean, false,
              new SecurityCheckDialog.CheckResultCallback<Boolean>() {
                @Override public void callBack(Boolean aBoolean) {
                  confirmPayBack();
                }
              });
        }
        // Dims the activity window to half opacity while the popup is shown at the bottom,
        // anchored through the confirm button.
        SecurityCheckDialog.setWindowAlpha(activity, 0.5f);
        dialog.showAtLocation(borrowConfirm, Gravity.BOTTOM, 0, 0);
        break;
      // The back control closes the screen without sending anything.
      case R.id.borrow_back_back:finish();
        break;
    }
  }

  private void confirmPayBack() {
    // The wait dialog is hidden in onFail and again at the end of onSuccess.
    showWaitDialog();
    iCenter.fillUserBean(activity, loanBean);
    ApiCalls.postJson(iCenter.getUserAgent(), "repayment/repayment", loanBean,
        new JsonCallback<ResponseBody>(activity) {
          @Override protected void onFail(RequestError.ErrorInfo errorInfo) {
            hideWaitDialog();
            DialogHelper.showAccessDeniedToast(activity);
          }

          @Override protected void onSuccess(ResponseBody value) {
            try {
              JsonNode node = JsonUtils.parseJsonNode(value.string());
              // A body that parses to nothing, or to an empty object, is handled like a failed
              // request.
              if (node == null || node.size() == 0) {
                DialogHelper.showAccessDeniedToast(activity);
              } else {
                String code = node.get("resCode").getTextValue();
                if ("800".equals(code)) {
                  Intent intent = new Intent(activity, BorrowResultActivity.class);
                  intent.putExtra("type", "back");
                  intent.putExtra("amt", loanBean.getAmt());
                  intent.putExtra("coin", loanBean.getCoinCode());
                  startActivity(intent);
                  // On success the popup is dismissed and this screen finished, so going back from
                  // the result screen does not return here.
                  dialog.dismiss();
                  finish();
                } else {
                  if ("217".equals(code)){
                    dialog.dismiss();
                    DialogHelper.showChargeDialog(activity,
                        activity.getString(R.string.res_code217), loanBean.getCoinCode(), true);
                  }else {
                    // For any other code the popup stays open, and the server's resMsg is shown
                    // together with the code.
                    DialogHelper.showErrorCodeDialog(activity,code,node.get("resMsg").getTextValue());
                  }
                }
              }
            } catch (IOException e) {
              e.printStackTrace();
              DialogHelper.showAccessDeniedToast(activity);
            }
            // Reached after the try block completes or an IOException is caught, so the wait
            // dialog closes in both of those cases.
            hideWaitDialog();
          }
        });
  }

  @Override
  protected ActivityDisposables getPresent() {
    // Each call returns a new ActivityDisposables bound to this activity.
    return new ActivityDisposables(this);
  }
}
