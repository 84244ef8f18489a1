/*
 * Shows the user's OTC payment methods and lets the user open the add-method page. init builds
 * payMethodQuery with paging values and calls queryPayType. queryPayType posts payMethodQuery to
 * the "otc/user/queryUserPayMethod" endpoint and turns each entry of the response into an OTCBean
 * in list. initView then binds list to the ListView. The real name from the response is stored on
 * the same query bean, and the add button needs it. After the user returns from the add page, the
 * list is fetched again: onActivityResult does this for request code 21 with result code 22, and
 * onResume does it whenever goAddPage was set, so a single return can fire both.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.adapter.OTCTypeAdapter;
import com.cyrivo.client.android.bean.OTCBean;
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
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class OTCTypeSelectActivity extends SwftBaseActivity {
    @BindView(R.id.type_back)
    RelativeLayout typeBack;
    @BindView(R.id.type_listview)
    ListView typeListview;
    @BindView(R.id.type_add_btn)
    Button typeAddBtn;
    @BindView(R.id.type_no)
    TextView noType;

    /**
     * Set when the add page is launched; onResume clears it before re-querying, so each launch
     * causes at most one refresh from onResume.
     */
    private boolean goAddPage;
    private OTCTypeSelectActivity activity;
    /**
     * Cleared and refilled in place instead of being replaced, and initView then asks the adapter
     * built from it to redraw.
     */
    private ArrayList<OTCBean> list;
    /**
     * Serves both as the request body (paging plus the user fields filled in by iCenter) and as
     * the holder of userRealName from the last successful response.
     */
    private OTCBean payMethodQuery;
    private OTCTypeAdapter adapter;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_otc_type_select;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return new ActivityDisposables(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        activity = this;
        AndroidUtils.setupStatusBar(this);
        list = new ArrayList<>();
        payMethodQuery = new OTCBean();
        // The values are strings: page "1" with a size of "100", so one request covers up to 100
        // methods. pageNo is never advanced anywhere in this class.
        payMethodQuery.setPageNo("1");
        payMethodQuery.setPageSize("100");
        queryPayType();
    }

    @OnClick({R.id.type_back, R.id.type_add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.type_back:
                finish();
                break;
            case R.id.type_add_btn:
                if (ClickGuard.isClickAllowed()) {
                    // userRealName is only set by a successful query whose data node is non-empty,
                    // so before that the button shows a toast instead of opening the page.
                    if (FormatUtils.isEmpty(payMethodQuery.getUserRealName())) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        goAddPage = true;
                        Intent intent = new Intent(activity, OTCTypeActivity.class);
                        intent.putExtra("userRealName", payMethodQuery.getUserRealName());
                        // Request code 21 is the value that onActivityResult checks, together with
                        // result code 22, before it re-queries.
                        startActivityForResult(intent, 21);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void queryPayType() {
        // The wait dialog is hidden on the failure path and again at the end of onSuccess, after
        // parsing has finished.
        showWaitDialog();
        // iCenter fills the user-identifying fields into the same bean just before it is posted,
        // so every query carries current user data.
        iCenter.fillUserBean(activity, payMethodQuery);
        ApiCalls.postJson(iCenter.getUserAgent(), "otc/user/queryUserPayMethod", payMethodQuery, new JsonCallback<ResponseBody>(activity) {

            @Override
            protected void onFail(RequestError.ErrorInfo err) {
                hideWaitDialog();
                DialogHelper.showAccessDeniedToast(activity);
            }

            @Override
            protected void onSuccess(ResponseBody res) {
                try {
                    JsonNode respNode = JsonUtils.parseJsonNode(res.string());
                    // A null or empty parse result counts as a failure; the existing rows are left
                    // untouched because list is cleared only in the success branch.
                    if (respNode == null || respNode.size() == 0) {
                        DialogHelper.showAccessDeniedToast(activity);
                    } else {
                        String errCode = respNode.get("resCode").getTextValue();
                        // "800" is the only code treated as success; any other code shows an error
                        // dialog with the server's resMsg, and the old rows stay in place.
                        if ("800".equals(errCode)) {
                            OTCBean bean = null;
                            list.clear();
                            JsonNode result = respNode.get("data");
                            // If data is absent or empty, list stays cleared and noType's
                            // visibility is not changed, but initView still runs, so the ListView
                            // ends up empty.
                            if (result != null && result.size() != 0) {
                                // Stored on payMethodQuery so the add button can use it.
                                payMethodQuery.setUserRealName(result.get("userRealName").getTextValue());
                                JsonNode arr = result.get("otcPayMethodList");
                                if (arr != null && arr.size() != 0) {
                                    noType.setVisibility(View.GONE);
                                    for (JsonNode node : arr) {
                                        bean = new OTCBean();
                                        bean.setType(node.get("type").getTextValue());
                                        bean.setUserName(node.get("userName").getTextValue());
                                        bean.setBankName(node.get("bankName").getTextValue());
                                        bean.setBankNo(node.get("bankNo").getTextValue());
                                        bean.setBankBranchName(node.get("bankBranchName").getTextValue());
                                        bean.setAccountNo(node.get("accountNo").getTextValue());
                                        bean.setCreateTime(node.get("createTime").getTextValue());
                                        bean.setIsEnable(node.get("isEnable").getTextValue());
                                        // id is read with getValueAsText so a numeric id still
                                        // becomes a string; the other fields use getTextValue,
                                        // which gives null for non-text nodes.
                                        bean.setId(node.get("id").getValueAsText());
                                        bean.setImgUrl(node.get("imgUrl").getTextValue());
                                        list.add(bean);
                                    }
                                } else {
                                    noType.setVisibility(View.VISIBLE);
                                }
                            }
                            initView();
                        } else {
                            DialogHelper.showErrorCodeDialog(activity, errCode, respNode.get("resMsg").getTextValue());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogHelper.showAccessDeniedToast(activity);
                }
                hideWaitDialog();
            }
        });
    }

    /**
     * The first successful query creates the adapter with the current real name; later calls only
     * notify it, and the name is not passed again.
     */
    private void initView() {
        if (adapter == null) {
            adapter = new OTCTypeAdapter(list, activity, payMethodQuery.getUserRealName());
            typeListview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before querying so that a later resume without a visit to the add page does not
        // refetch.
        if (goAddPage) {
            goAddPage = false;
            queryPayType();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a cancelled add page (any other result code) does not trigger
        // this refresh, though onResume may still do so via goAddPage.
        if (requestCode == 21 && resultCode == 22) {
            queryPayType();
        }
    }
}
