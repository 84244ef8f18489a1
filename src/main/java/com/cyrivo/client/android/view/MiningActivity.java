/*
 * Shows a user's coin totals and mining state and lets them start mining, using three JSON POSTs
 * made through ApiCalls.postJson. Each resume calls getGoocData. On resCode "800" it stores the
 * coin figures in miningBean, renders them with initView and chains getMiningState, which writes
 * the mining-started flag on iCenter and redraws the start button through toggleStartStop. Tapping
 * start goes through mineCtrl to startCreating, which either calls getMiningState again or shows a
 * time-window alert. Before every request iCenter.fillUserBean refreshes the user fields in
 * miningBean, and a MiningProgressBarController animates the progress bar alongside.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.MiningBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.MiningProgressBarNew;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;

public class MiningActivity extends SwftBaseActivity {

    /**
     * Holds this activity so the anonymous callbacks and click listeners can pass it as a Context;
     * it is set first thing in init.
     */
    private MiningActivity activity;
    /**
     * ButterKnife.bind in init fills these fields. The generated binding assigns them directly, so
     * they must stay non-private, and its unbind sets them back to null.
     */
    @BindView(R.id.myProgressBarNew)
    MiningProgressBarNew myProgressBarNew;
    @BindView(R.id.total_coins)
    TextView totalCoins;
    @BindView(R.id.coin_recent_24_creation)
    TextView coinRecent24Creation;
    @BindView(R.id.coin_recent_24_referral)
    TextView coinRecent24Referral;
    @BindView(R.id.coin_from_task)
    TextView coinFromTask;
    @BindView(R.id.rmb_price)
    TextView rmbPrice;
    /**
     * Both the click target that drives mineCtrl and the indicator whose text, color and
     * background toggleStartStop rewrites from the mining flag.
     */
    @BindView(R.id.start_button)
    TextView startButton;
    @BindView(R.id.mining_back)
    RelativeLayout miningBack;
    /**
     * Built in init once the views are bound; its constructor starts the looping progress timer at
     * once.
     */
    private MiningProgressBarController miningProgressBarController;
    /**
     * A single request body reused by all three calls. fillUserBean refreshes its user fields
     * before each post, and getGoocData writes the returned coin fields back into it.
     */
    private MiningBean              miningBean;

    /**
     * Created on the first "228" or "253" answer and kept. Later calls reuse this dialog with the
     * buttons it was built with instead of creating another copy.
     */
    private SwftDialog dialog;

    /**
     * Fetches coin info behind a wait dialog; onFail and every onSuccess path end in
     * hideWaitDialog. For resCode "800" with a non-empty data object it copies four counters and
     * the account id into miningBean, chains getMiningState and refreshes the text views. For
     * "228" or "253" it opens a blocking two-button dialog, and any other code shows its resMsg
     * through showErrorCodeDialog.
     */
    private void getGoocData() {
        showWaitDialog();
        // Refresh the user fields in the request bean before it is posted.
        iCenter.fillUserBean(activity, miningBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "goocApi/coinInfo", miningBean,
                            new JsonCallback<ResponseBody>(activity) {
                                              @Override
                                              protected void onFail(RequestError.ErrorInfo error) {
                                                  hideWaitDialog();
                                                  DialogHelper.showAccessDeniedToast(activity);
                                              }

                                              @Override
                                              protected void onSuccess(ResponseBody response) {
                                                  try {
                                                      // response.string() reads the body and may throw
                                                      // IOException, which the catch below turns into an
                                                      // access-denied toast; a null or empty parse result
                                                      // also ends in that toast.
                                                      JsonNode node = JsonUtils.parseJsonNode(response.string());
                                                      if (node != null && 0 != node.size()) {
                                                          final String resCode = node.get("resCode").getTextValue();
                                                          if ("800".equals(resCode)) {
                                                              JsonNode data = node.get("data");
                                                              if (data != null && 0 != data.size()) {
                                                                  // getValueAsText turns numeric JSON values into
                                                                  // their text form, so a JSON 12.5 is stored as
                                                                  // "12.5". accountId uses getTextValue, which yields
                                                                  // text only for string nodes.
                                                                  miningBean.setCoins(data.get("coins").getValueAsText());
                                                                  miningBean.setRecentTaskCoin(data.get("recentTaskCoin").getValueAsText());
                                                                  miningBean.setRecent24Creation(data.get("recent24Creation").getValueAsText());
                                                                  miningBean.setRecent24Referral(data.get("recent24Referral").getValueAsText());
                                                                  miningBean.setAccountId(data.get("accountId").getTextValue());
                                                                  // The status request is started before initView, so
                                                                  // the counters render right away while the button
                                                                  // waits for the mining status answer.
                                                                  getMiningState();
                                                                  initView();
                                                              }
                                                          }else if ("228".equals(resCode)|| "253".equals(resCode)){
                                                              int btnConfirmColor = ContextCompat.getColor(activity, R.color.otc_blue);
                                                              String btnConfirmText = getResources().getString(R.string.no_goocoin_app);
                                                              // Confirm fires an ACTION_VIEW intent for the
                                                              // external page and closes this screen; the cancel
                                                              // button below only closes it, so either choice
                                                              // leaves the activity.
                                                              SwftDialog.DialogButton btnConfirm = new SwftDialog.DialogButton(activity).setText(btnConfirmText)
                                                                      .setTextColor(btnConfirmColor)
                                                                      .setClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              Intent intent = new Intent(Intent.ACTION_VIEW,
                                                                                      Uri.parse("http://m.miner.example"));
                                                                              startActivity(intent);
                                                                              finish();
                                                                          }
                                                                      });
                                                              SwftDialog.DialogButton btnCancel = new SwftDialog.DialogButton(activity).setText(getResources().getString(R.string.know))
                                                                      .setClickListener(new View.OnClickListener() {
                                                                          @Override
                                                                          public void onClick(View v) {
                                                                              finish();
                                                                          }
                                                                      });
                                                              SwftDialog.DialogButton[] btns = {btnConfirm, btnCancel};

                                                              if (dialog == null) {
                                                                  dialog = new SwftDialog.DialogBuilder(activity)
                                                                          .setButtons(btns)
                                                                          .setMessage(getResources().getString(R.string.no_mining_account))
                                                                          .setTitle(getResources().getString(R.string.result_hint_dialog_title))
                                                                          .create();
                                                              }
                                                              // Because the dialog is not cancelable, back does
                                                              // not dismiss it, and the key listener consumes the
                                                              // first press of the search key.
                                                              dialog.setCancelable(false);
                                                              dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                                  @Override
                                                                  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                                                      return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
                                                                  }
                                                              });
                                                              // Avoids calling show again when a later resume
                                                              // reaches this branch while the dialog is already on
                                                              // screen.
                                                              if (!dialog.isShowing()){
                                                                  dialog.show();
                                                              }
                                                          }
                                                          else {
                                                              final String resMsg = node.get("resMsg").getTextValue();
                                                              DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                                                          }
                                                      } else {
                                                          DialogHelper.showAccessDeniedToast(activity);
                                                      }
                                                  } catch (IOException e) {
                                                      e.printStackTrace();
                                                      DialogHelper.showAccessDeniedToast(activity);
                                                  }
                                                  // Reached after every onSuccess branch, including
                                                  // the IOException path.
                                                  hideWaitDialog();
                                              }
                                          }
                           );
    }

    /**
     * Asks for the current mining status, stores it with iCenter.setMiningStarted, then redraws
     * the start button. A transport error, an IOException, an empty body or a resCode other than
     * "800" all set the flag to false before toggleStartStop, so the button falls back to the
     * start state. It opens no wait dialog of its own.
     */
    private void getMiningState() {
        iCenter.fillUserBean(activity, miningBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "goocApi/currentMiningStatus", miningBean,
                          new JsonCallback<ResponseBody>(activity) {
                              @Override
                              protected void onFail(RequestError.ErrorInfo error) {
                                  iCenter.setMiningStarted(false);
                                  toggleStartStop();
                                  DialogHelper.showAccessDeniedToast(activity);
                              }

                              @Override
                              protected void onSuccess(ResponseBody response) {
                                  try {
                                      JsonNode node = JsonUtils.parseJsonNode(response.string());
                                      if (node != null && 0 != node.size()) {
                                          final String resCode = node.get("resCode").getTextValue();
                                          if ("800".equals(resCode)) {
                                              JsonNode data = node.get("data");
                                              // getValueAsBoolean converts the miningStatus node
                                              // to a boolean, so a JSON true sets the flag.
                                              iCenter.setMiningStarted(data.get("miningStatus").getValueAsBoolean());
                                          } else {
                                              iCenter.setMiningStarted(false);
                                          }
                                      } else {
                                          iCenter.setMiningStarted(false);
                                          DialogHelper.showAccessDeniedToast(activity);
                                      }
                                      // Runs for both the "800" and the other paths, so the button
                                      // reflects the flag just written.
                                      toggleStartStop();
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                      iCenter.setMiningStarted(false);
                                      toggleStartStop();
                                  }

                              }
                          }
                         );
    }

    /**
     * Copies the four counters held in miningBean into their text views; it is called only after
     * getGoocData has filled them.
     */
    private void initView() {
        totalCoins.setText(miningBean.getCoins());
        coinRecent24Creation.setText(miningBean.getRecent24Creation());
        coinRecent24Referral.setText(miningBean.getRecent24Referral());
        coinFromTask.setText(miningBean.getRecentTaskCoin());
    }

    /**
     * The generated binding routes clicks on both ids here, and each branch acts only when
     * ClickGuard.isClickAllowed returns true.
     */
    @OnClick({R.id.start_button, R.id.mining_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_button:
                if (ClickGuard.isClickAllowed()) {
                    mineCtrl();
                }
                break;
            case R.id.mining_back:
                if (ClickGuard.isClickAllowed()) {
                    finish();
                }
        }
    }

    /**
     * Reads the shared flag: when mining is already marked as started it only redraws the button,
     * otherwise it asks the server to start.
     */
    private void mineCtrl() {
        boolean isStarted = iCenter.isMiningStarted();
        if (isStarted) {
            toggleStartStop();
        } else {
            startCreating();
        }
    }

    /**
     * Asks the server to start mining behind a wait dialog, which is cleared at the end of every
     * path. For resCode "800" the returned miningTime decides the outcome: true chains
     * getMiningState so the flag and button pick up the new state, false shows the allowed time
     * window. Code "251" shows that same window alert, and other codes show resMsg through
     * showErrorCodeDialog.
     */
    private void startCreating() {
        showWaitDialog();
        iCenter.fillUserBean(activity, miningBean);
        ApiCalls.postJson(iCenter.getUserAgent(), "goocApi/startWithWeb", miningBean,
                          new JsonCallback<ResponseBody>(activity) {
                              @Override
                              protected void onFail(RequestError.ErrorInfo error) {
                                  hideWaitDialog();
                                  DialogHelper.showAccessDeniedToast(activity);
                              }

                              @Override
                              protected void onSuccess(ResponseBody response) {
                                  try {
                                      JsonNode node = JsonUtils.parseJsonNode(response.string());
                                      if (node != null && 0 != node.size()) {
                                          final String resCode = node.get("resCode").getTextValue();
                                          if ("800".equals(resCode)) {
                                              JsonNode data = node.get("data");
                                              if (data != null && 0 != data.size()) {
                                                  miningBean.setMiningTime(data.get("miningTime").getValueAsBoolean());
                                                  if (miningBean.isMiningTime()) {
                                                      getMiningState();
                                                  } else {
                                                      // not_mining_time is formatted with two arguments,
                                                      // startTime then endTime, each taken as the text the
                                                      // server sent.
                                                      String startTime = data.get("startTime").getValueAsText();
                                                      String endTime = data.get("endTime").getValueAsText();
                                                      String message = String.format(getResources().getString(R.string.not_mining_time), startTime, endTime);
                                                      AuthDialogs.showAlert(activity,
                                                                            activity.getString(R.string.not_mining_time_title),
                                                                            message);
                                                  }
                                              }
                                          } else if ("251".equals(resCode)) {
                                              // Same time-window alert as above, built from this
                                              // response's own data; nothing is shown if data is
                                              // missing or empty.
                                              JsonNode data = node.get("data");
                                              if (data != null && 0 != data.size()) {
                                                  String startTime = data.get("startTime").getValueAsText();
                                                  String endTime = data.get("endTime").getValueAsText();
                                                  String message = String.format(getResources().getString(R.string.not_mining_time), startTime, endTime);
                                                  AuthDialogs.showAlert(activity,
                                                                        activity.getString(R.string.not_mining_time_title),
                                                                        message);
                                              }
                                          } else {
                                              final String resMsg = node.get("resMsg").getTextValue();
                                              DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                                          }
                                      } else {
                                          DialogHelper.showAccessDeniedToast(activity);
                                      }
                                  } catch (IOException e) {
                                      e.printStackTrace();
                                      DialogHelper.showAccessDeniedToast(activity);
                                  }
                                  hideWaitDialog();
                              }
                          }
                         );
    }

    private void showGoogleBanner() {

    }

    /**
     * Renders the button from iCenter.isMiningStarted: started shows on_mining with the style_stop
     * background, otherwise start_mining with style_play. Every caller writes the flag first, so
     * the call order matters.
     */
    private void toggleStartStop() {
        if (iCenter.isMiningStarted()) {
            startButton.setText(R.string.on_mining);
            startButton.setTextColor(Color.parseColor("#FFFFFF"));
            startButton.setBackgroundResource(R.drawable.style_stop);
        } else {
            startButton.setTextColor(Color.parseColor("#00ACEE"));
            startButton.setText(R.string.start_mining);
            startButton.setBackgroundResource(R.drawable.style_play);
        }
    }


    @Override
    protected int getContentViewResId() {
        return R.layout.layout_main_mining;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        ButterKnife.bind(this);
        AndroidUtils.setupStatusBar(this);

        miningBean = new MiningBean();
        miningProgressBarController = new
                MiningProgressBarController(myProgressBarNew);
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
    protected void onResume() {
        super.onResume();
        getGoocData();
    }

}
