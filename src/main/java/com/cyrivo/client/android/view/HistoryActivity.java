/*
 * Shows three trade-history pages in one tab layout and lets the user select entries on the
 * current page and delete them through a confirmation dialog and a POST to "api/v3/removeOrder".
 * The pages array is shared by the tab adapter, the lifecycle forwarding and the edit controls,
 * and tabLayout.getIndex() picks which page each call reaches. The edit flag switches between the
 * normal toolbar and the edit bar (complete plus select-all), and initEditView applies it to the
 * views after every change. Setup runs in a set order: the listener and adapter are set, then
 * setupViews, then each page's init, then the optional jump to the second tab.
 */
package com.cyrivo.client.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TradeHistoryBean;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.widget.BasePage;
import com.cyrivo.client.android.widget.HistoryTabLayout;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class HistoryActivity extends SwftBaseActivity {


    private RelativeLayout btnDustbin, btnEdit;
    private LinearLayout editView;
    private RelativeLayout allView;
    private TextView complete, delete;
    private ImageView checkBox;
    /**
     * Self-reference so that anonymous listeners and callbacks can pass the activity, where `this`
     * would mean the listener.
     */
    private HistoryActivity activity;
    private LinearLayout checkLinear;
    /**
     * True while selection mode is on; it is cleared on a tab change, on "complete" and after a
     * successful delete.
     */
    private boolean edit = false;
    HistoryTabLayout tabLayout;

    /**
     * Array order fixes tab positions 0, 1 and 2, so selectSecondTab shows index 1. The pages are
     * built during field initialisation, before init runs, and the same instances serve the
     * adapter and all forwarding.
     */
    BasePage[] pages = new BasePage[] {
            new HistoryWalletPage(this),
            new HistoryLimitPage(this),
            new HistoryAdvancePage(this),
    };
    @Override
    protected boolean needActionBar() {
        return false;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        AndroidUtils.setupStatusBar(this);
            editView = (LinearLayout) findViewById(R.id.edit_view);
            btnDustbin = (RelativeLayout) findViewById(R.id.history_dustbin);
            btnEdit = (RelativeLayout) findViewById(R.id.history_edit);
            complete = (TextView) findViewById(R.id.history_complete);
            allView = (RelativeLayout) findViewById(R.id.history_all_view);
            checkBox = (ImageView) findViewById(R.id.history_all_select);
            delete = (TextView) findViewById(R.id.history_delete);
            checkLinear = (LinearLayout) findViewById(R.id.history_all_select_linear);
            tabLayout = (HistoryTabLayout) findViewById(R.id.history_form);
            // A tab change first leaves edit mode so the selection state does not carry over to
            // another page, then pauses the old page and resumes the new one.
            tabLayout.setOnPageChangeListener(new HistoryTabLayout.PageChangeListener() {
                @Override
                public void onPageChange(int oldIndex, int index) {
                    edit = false;
                    initEditView();

                    pages[oldIndex].onPause();
                    pages[index].onResume();
                }
            });
            tabLayout.setSwftPageAdapter(new HistoryTabLayout.SwftPageAdapter() {

                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public BasePage getPage(int position) {
                    return pages[position];
                }
            });
            tabLayout.setupViews();
            for(BasePage page : pages){
                page.init();
            }
            // A true "limit" extra opens on index 1 instead of the default first tab; a missing
            // extra counts as false.
            if(getIntent().getBooleanExtra("limit", false)){
                tabLayout.selectSecondTab();
            }


        findViewById(R.id.history_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Applies the starting non-edit state: edit bar shown, complete and select-all hidden.
        initEditView();

        btnDustbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler is gated by ClickGuard so that repeated taps are filtered.
                if(ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(activity, HistoryDeleteActivity.class);
                    startActivity(intent);
                }
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    edit = true;
                    initEditView();
                    // Entering edit mode starts with select-all unticked, and refreshPage(false)
                    // passes that unticked state to the current page.
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                    }

                    pages[tabLayout.getIndex()].refreshPage(false);
                }
            }
        });



        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    edit = false;
                    initEditView();
                    pages[tabLayout.getIndex()].refreshPage(false);
                }
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    // The ids are joined with commas in list order, so ["a1","b2","c3"] gives
                    // "a1,b2,c3". A comma is added only when the builder is already non-empty, so
                    // there is no leading or trailing comma. An empty list shows a tip toast
                    // instead of the dialog.
                    List<String> waitDeleteList = pages[tabLayout.getIndex()].getWaitDeleteList();

                    if (!waitDeleteList.isEmpty()) {
                        StringBuilder orderId = new StringBuilder();
                        Iterator<String> iterator = waitDeleteList.iterator();
                        while (iterator.hasNext()) {
                            String temp = iterator.next();
                            if (orderId.length() > 0) {
                                orderId.append(",");
                            }
                            orderId.append(temp);
                        }
                        showDeleteDialog(orderId.toString());
                    } else {

                        DialogHelper.showToastRes(activity, R.string.history_delete_select_tips);
                    }
                }
            }
        });




        checkLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isClickAllowed()) {
                    // Toggles select-all. A ticked box is unticked and false is passed; otherwise
                    // it is ticked and true is passed. Either way the current page is refreshed
                    // with the new state.
                    boolean check = true;
                    BasePage page;
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                        page = pages[tabLayout.getIndex()];
                        check = false;
                    } else {
                        page = pages[tabLayout.getIndex()];
                        checkBox.setSelected(true);
                    }
                    page.refreshPage(check);
                }
            }
        });

    }

    /**
     * Maps the edit flag to visibility: true hides editView and shows complete and allView, false
     * reverses this. It has to be called after each change to edit.
     */
    private void initEditView() {
        if (edit) {
            editView.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
            allView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.VISIBLE);
            complete.setVisibility(View.GONE);
            allView.setVisibility(View.GONE);
        }
    }


    /**
     * Only ever clears the select-all box, never sets it, and leaves edit and the pages untouched.
     */
    public void changeCheckState() {
        if (checkBox.isSelected()) {
            checkBox.setSelected(false);
        }
    }




    /**
     * Builds a confirmation dialog with cancel and OK; only OK has a listener. OK shows the wait
     * dialog, fills a TradeHistoryBean with the user fields from iCenter plus the comma-joined
     * ids, and posts it.
     */
    private void showDeleteDialog(final String orderId) {
        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[]{
                new SwftDialog.DialogButton(activity).setText(activity.getString(R.string.swft_cancel)),
                new SwftDialog.DialogButton(activity).setText(activity.getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWaitDialog();

                        TradeHistoryBean mTradeHistoryBean = new TradeHistoryBean();
                        iCenter.fillUserBean(activity, mTradeHistoryBean);
                        mTradeHistoryBean.setOrderId(orderId);

                        ApiCalls.postJson(iCenter.getUserAgent(), "api/v3/removeOrder", mTradeHistoryBean, new JsonCallback<ResponseBody>(activity) {
                            @Override
                            protected void onFail(RequestError.ErrorInfo info) {
                                // On a request failure the wait dialog is hidden and the
                                // access-denied toast is shown.
                                hideWaitDialog();
                                DialogHelper.showAccessDeniedToast(activity);
                            }



                            @Override
                            protected void onSuccess(ResponseBody resBean) {
                                hideWaitDialog();
                                try {
                                    // The body is read as a string and parsed; a null or empty
                                    // node is treated as a failure and shows the same toast.
                                    JsonNode deleteOrder = JsonUtils.parseJsonNode(resBean.string());
                                    if(deleteOrder == null || deleteOrder.size() == 0) {
                                        DialogHelper.showAccessDeniedToast(activity);
                                    } else {

                                        String resCode = deleteOrder.get("resCode").getTextValue();
                                        // Only resCode "800" leaves edit mode and reloads the
                                        // current page through the no-argument refreshPage. Any
                                        // other code shows an error dialog with the code and
                                        // resMsg.
                                        if ("800".equals(resCode)) {
                                            edit = false;
                                            initEditView();
                                            pages[tabLayout.getIndex()].refreshPage();
                                        } else {
                                            DialogHelper.showErrorCodeDialog(HistoryActivity.this.getContext(), resCode, deleteOrder.get("resMsg").getTextValue());
                                        }
                                    }
                                } catch (IOException e) {
                                    // If reading or parsing the body throws, the stack trace is
                                    // logged and the access-denied toast is shown.
                                    e.printStackTrace();
                                    DialogHelper.showAccessDeniedToast(activity);
                                }
                            }
                        });
                    }
                })
        };
        final SwftDialog deleteDialog = new SwftDialog.DialogBuilder(activity)
                .setButtons(buttons).setMessage(activity.getString(R.string.history_delete_tips)).setTitle(activity.getString(R.string.result_hint_dialog_title))
                .create();
        // Not cancelable, so back and outside taps do not dismiss it; only the two buttons close
        // it.
        deleteDialog.setCancelable(false);
        // Swallow the search key while the dialog is shown
        deleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first search press, with repeat count 0, is consumed; repeated events
                // return false and pass on.
                if(keyCode==KeyEvent.KEYCODE_SEARCH&&event.getRepeatCount()==0){
                    return true;
                }
                return false;
            }
        });
        // The dialog is created fresh on each call and is shown only if it is not already showing.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_history;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    public boolean getEditState() {
        return edit;
    }

    /**
     * Only the page at the current index is resumed; the other pages keep the state onPageChange
     * left them in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pages[tabLayout.getIndex()].onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pages[tabLayout.getIndex()].onPause();
    }

    @Override
    protected void onDestroy() {
        // Every page is destroyed, not only the current one, before the activity itself.
        for(BasePage page : pages){
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go only to the page at the current tab index.
        pages[tabLayout.getIndex()].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }
}
