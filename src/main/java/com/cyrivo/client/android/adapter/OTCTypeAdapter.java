/*
 * Lists the user's OTC payment methods. Each row shows an icon and label chosen by type, the real
 * name given to the adapter and the account, plus an enable switch, an edit button and a delete
 * button. Tapping the switch calls toggleEnable, which sends the opposite state to
 * otc/user/activateUserPayMethod and flips the bean and the switch only on resCode "800". Edit
 * opens OTCTypeAddActivity with the method's fields. Delete goes through DeleteClickListener and
 * DeleteConfirmCallback and ends in deletePayMethod, which removes the row from items on resCode
 * "800".
 */
package com.cyrivo.client.android.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.view.OTCTypeAddActivity;
import com.cyrivo.client.android.view.OTCTypeSelectActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class OTCTypeAdapter extends BaseListAdapter<OTCBean> {

    /**
     * Package-visible so DeleteClickListener can anchor its confirm dialog on this activity.
     */
    final OTCTypeSelectActivity activity;
    /**
     * Shown as the holder name on every row, whatever its type, and passed to the edit screen.
     */
    private final String userRealName;
    private final AppSession userManager = AppSession.getInstance();

    public OTCTypeAdapter(ArrayList<OTCBean> items, OTCTypeSelectActivity context, String userRealName) {
        super(items, context);
        this.activity = context;
        this.userRealName = userRealName;
    }

    /**
     * Package-visible so DeleteClickListener can reach deleteView. Only this adapter creates
     * holders, through the private constructor.
     */
    class OTCTypeViewHolder {
        ImageView iconImage;
        TextView typeText;
        ImageView checkImage;
        TextView checkStateText;
        TextView nameText;
        TextView accountText;
        RelativeLayout editView;
        RelativeLayout deleteView;
        LinearLayout checkLayout;

        private OTCTypeViewHolder() {}
    }

    /**
     * Asks the server to switch one method on or off, taking the switch image's selected state as
     * the current state.
     */
    private void toggleEnable(final OTCBean bean, final ImageView checkImage,
            final TextView checkStateText) {
        activity.showWaitDialog();
        final OTCBean requestBean = new OTCBean();
        userManager.fillUserBean(activity, requestBean);
        // The request carries the opposite of what the switch shows: a selected switch sends "N",
        // and an unselected one sends "Y".
        requestBean.setIsEnable(checkImage.isSelected() ? "N" : "Y");
        requestBean.setId(bean.getId());
        ApiCalls.postJson(userManager.getUserAgent(),
                "otc/user/activateUserPayMethod",
                requestBean,
                new JsonCallback<okhttp3.ResponseBody>(activity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        activity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody response) {
                        try {
                            JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                            if (jsonNode == null || jsonNode.size() == 0) {
                                DialogHelper.showAccessDeniedToast(activity);
                            } else {
                                String resCode = jsonNode.get("resCode")
                                        .getTextValue();
                                if ("800".equals(resCode)) {
                                    // The switch still shows the old state here, because nothing
                                    // changes it before this response. A selected switch therefore
                                    // becomes "N" and unchecked, and an unselected one becomes "Y"
                                    // and checked.
                                    if (checkImage.isSelected()) {
                                        bean.setIsEnable("N");
                                        updateCheckState(false, checkImage, checkStateText);
                                    } else {
                                        bean.setIsEnable("Y");
                                        updateCheckState(true, checkImage, checkStateText);
                                    }

                                } else {
                                    // Any other resCode leaves the bean and the switch as they
                                    // were and shows the server's resMsg.
                                    String resMsg = jsonNode.get("resMsg")
                                            .getTextValue();
                                    DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }
                        // The wait dialog is hidden on every path: in onFail, and after the
                        // response has been handled, including a parse error.
                        activity.hideWaitDialog();
                    }
                });
    }

    /**
     * Keeps the switch image and the state text in step. Both get the same selected flag, and the
     * text becomes the actived or un_active string.
     */
    private void updateCheckState(boolean checked, ImageView checkImage,
            TextView checkStateText) {
        if (checked) {
            checkImage.setSelected(true);
            checkStateText
                    .setText(context.getResources().getString(R.string.actived));
            checkStateText.setSelected(true);
        } else {
            checkImage.setSelected(false);
            checkStateText
                    .setText(context.getResources().getString(R.string.un_active));
            checkStateText.setSelected(false);
        }
    }

    /**
     * Called by DeleteConfirmCallback after the user confirms. The bean taken from the list is
     * filled in place by AppSession.fillUserBean and sent, so the list item itself is changed by
     * the request.
     */
    final void deletePayMethod(final OTCBean bean, final int position) {
        activity.showWaitDialog();
        userManager.fillUserBean(activity, bean);
        ApiCalls.postJson(userManager.getUserAgent(),
                "otc/user/deleteUserPayMethod",
                bean, new JsonCallback<okhttp3.ResponseBody>(activity) {
                    @Override
                    protected void onFail(RequestError.ErrorInfo error) {
                        activity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody response) {
                        try {
                            JsonNode jsonNode = JsonUtils.parseJsonNode(response.string());
                            if (jsonNode == null || jsonNode.size() == 0) {
                                DialogHelper.showAccessDeniedToast(activity);
                            } else {
                                String resCode = jsonNode
                                        .get("resCode").getTextValue();
                                // On resCode "800", the row at the position captured at bind time
                                // is removed and the list is redrawn. Other codes show resMsg and
                                // keep the row.
                                if ("800".equals(resCode)) {
                                    items.remove(position);
                                    OTCTypeAdapter.this.notifyDataSetChanged();
                                } else {
                                    String resMsg = jsonNode
                                            .get("resMsg")
                                            .getTextValue();
                                    DialogHelper.showErrorCodeDialog(activity, resCode, resMsg);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogHelper.showAccessDeniedToast(activity);
                        }
                        activity.hideWaitDialog();
                    }
                });
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        OTCTypeViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.otc_type_item, null);
            viewHolder = new OTCTypeViewHolder();
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.item_ck);
            viewHolder.checkStateText = (TextView) convertView.findViewById(R.id.item_ck_state);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.accountText = (TextView) convertView.findViewById(R.id.item_account);
            viewHolder.editView = (RelativeLayout) convertView.findViewById(R.id.item_edit);
            viewHolder.deleteView = (RelativeLayout) convertView.findViewById(R.id.item_del);
            viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.item_ck_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OTCTypeViewHolder) convertView.getTag();
        }
        // A null bean leaves the recycled row showing its old content and keeps its old listeners.
        final OTCBean bean = items.get(position);
        if (bean != null) {
            String type = bean.getType();
            // getType() must not be null. Type "1" shows the bank icon, bank name and bank number,
            // and type "2" shows the otc_alipay icon and label with accountNo. Every other value
            // falls to the otc_wechat branch with accountNo.
            if (type.equals("1")) {
                viewHolder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.otc_bank_icon));
                viewHolder.typeText.setText(bean.getBankName());
                viewHolder.nameText.setText(userRealName);
                viewHolder.accountText.setText(bean.getBankNo());
            } else if (type.equals("2")) {
                viewHolder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.otc_alipay_icon));
                viewHolder.typeText.setText(context.getResources().getString(R.string.otc_alipay));
                viewHolder.nameText.setText(userRealName);
                viewHolder.accountText.setText(bean.getAccountNo());
            } else {
                viewHolder.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.otc_wechat_icon));
                viewHolder.typeText.setText(context.getResources().getString(R.string.otc_wechat));
                viewHolder.nameText.setText(userRealName);
                viewHolder.accountText.setText(bean.getAccountNo());
            }
            // getIsEnable() must not be null, and only "Y" shows the switch as active.
            boolean enable = bean.getIsEnable().equals("Y");
            updateCheckState(enable, viewHolder.checkImage, viewHolder.checkStateText);
            // Final copy of the holder, so the listeners below can reach this row's switch views
            // and delete view.
            final OTCTypeViewHolder holder = viewHolder;
            // The whole checkLayout is the tap target, not only the image.
            viewHolder.checkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEnable(bean, holder.checkImage, holder.checkStateText);
                }
            });
            // Passes each field the edit screen reads, with "edt" set to true, and starts that
            // screen for a result with request code 21.
            viewHolder.editView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OTCTypeAddActivity.class);
                    intent.putExtra("edt", true);
                    intent.putExtra("type", bean.getType());
                    intent.putExtra("bankName", bean.getBankName());
                    intent.putExtra("bankBranchName", bean.getBankBranchName());
                    intent.putExtra("bankNo", bean.getBankNo());
                    intent.putExtra("userRealName", userRealName);
                    intent.putExtra("accountNo", bean.getAccountNo());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("imgUrl", bean.getImgUrl());
                    activity.startActivityForResult(intent, 21);
                }
            });
            // The delete listener captures this row's bean, holder and position, and refuses an
            // enabled method before any confirm dialog appears.
            viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, bean, holder, position));
        }
        return convertView;
    }
}
