/*
 * Shows the details of one red envelope. The packet id and coin code come from the launching
 * Intent, and the packet's detail is fetched from the web service on a background task. The
 * response fills the same queryBean that was sent as the request, and the claim rows are appended
 * to list, which MyAdapter reads directly. initView runs only after a successful response, so the
 * header, the lucky marker and the share button are set up only once data has arrived. Sharing
 * builds a link from the packet id and picks a title from the packet title or a localized
 * fallback.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.TicketBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.UrlConfig;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class RedEnvelopeDetailsActivity extends SwftBaseActivity {
    /**
     * Packet id from the Intent extra "packetId"; used in the detail request and as the suffix of
     * the shared link.
     */
    private String packetId;
    /**
     * Self reference used by the anonymous listeners and the adapter to call getString and inflate
     * rows.
     */
    private RedEnvelopeDetailsActivity activity;
    private ImageView share;
    private TextView tdUser;
    private TextView tdNumber;
    private TextView pin;
    /**
     * Claim rows appended from the detail response and read by MyAdapter by position.
     */
    private ArrayList<TicketBean> list;
    private ListView listView;
    /**
     * Serves as both request and result: it carries the packet id into the request, then receives
     * the counts, type, status, remark and title from the response.
     */
    private TicketBean queryBean;
    /**
     * Coin code from the Intent; only used to fill the Chinese fallback share title.
     */
    private String coinCode;
    private MyAdapter myAdapter;
    /**
     * Remark shown in the header and also sent as the share text, so it is set in initView before
     * a share click can use it.
     */
    private String remark;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_ticket_detail;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        activity=this;
        list=new ArrayList<>();
        queryBean=new TicketBean();
        share= (ImageView) findViewById(R.id.ticket_detail_share);
        tdUser= (TextView) findViewById(R.id.ticket_detail_user);
        pin= (TextView) findViewById(R.id.ticket_detail_pin);
        tdNumber= (TextView) findViewById(R.id.ticket_detail_number);
        listView= (ListView) findViewById(R.id.ticket_detail_listview);
        Intent intent=getIntent();
        packetId = intent.getStringExtra("packetId");
        coinCode = intent.getStringExtra("coinCode");
        // The packet id must be on the bean before getListData hands the bean to the background
        // task.
        queryBean.setPacketId(packetId);
        iCenter.fillUserBean(activity,queryBean);
        findViewById(R.id.ticket_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Started last so every view is bound before onPostExecute can touch it.
        getListData();

    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }
    private void getListData() {

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                WebServicesHelper ws = WebServicesHelper.getInstance();
                return ws.findRedPacketDetail(queryBean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                // A null or empty result only shows the access-denied toast. resCode "800" is the
                // single success code, and any other code shows the server's resMsg in a dialog.
                if (result != null && result.size() != 0) {
                    String resCode = result.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = result.get("data");
                        // A missing or empty data object leaves the views unfilled.
                        if (data != null && data.size() != 0) {

                            queryBean.setSucceedNum(data.get("succeedNum").getTextValue());
                            queryBean.setTotalNum(data.get("totalNum").getTextValue());

                            queryBean.setPacketType(data.get("packetType").getTextValue());
                            queryBean.setPacketStatus(data.get("packetStatus").getTextValue());
                            queryBean.setRemark(data.get("remark").getTextValue());
                            // The title language follows the app language: a code starting with
                            // "zh" (e.g. "zh-CN") takes titleCn, and every other language takes
                            // titleEn.
                            if (iCenter.getLanguage().startsWith("zh")) {
                                queryBean.setTitle(data.get("titleCn").getTextValue());
                            } else {
                                queryBean.setTitle(data.get("titleEn").getTextValue());
                            }
                            JsonNode jsonNode = data.get("receivePacketDeail");
                            // Each element of receivePacketDeail becomes one row. Rows are
                            // appended to list rather than replacing it.
                            for (JsonNode node : jsonNode) {
                                TicketBean bean = new TicketBean();
                                bean.setCoinAmt(node.get("coinAmt").getTextValue());
                                bean.setCoinCode(node.get("coinCode").getTextValue());
                                bean.setCreateTime(node.get("createTime").getTextValue());
                                bean.setIsLuckiest(node.get("isLuckiest").getTextValue());
                                bean.setUserNo(node.get("userNo").getTextValue());
                                list.add(bean);
                            }

                            initView();
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(getContext(), resCode, result.get("resMsg").getTextValue());
                    }
                } else {
                    DialogHelper.showAccessDeniedToast(getContext());
                }
            }
        }.execute();

    }

    private void initView() {
        // The header formats "succeeded/total" into the has_into string; for example, succeedNum
        // "3" and totalNum "5" give "3/5".
        tdNumber.setText(String.format(activity.getString(R.string.has_into),queryBean.getSucceedNum()+"/"+queryBean.getTotalNum()));
        // An empty remark falls back to the default remarks string, and the chosen value is kept
        // in the field for sharing.
        remark = FormatUtils.isEmpty(queryBean.getRemark()) ? activity.getString(R.string.red_envelop_edit_remarks) : queryBean.getRemark();
        tdUser.setText(remark);
        // The pin marker is visible only for packetType "lucky".
        if (queryBean.getPacketType().equals("lucky")){
            pin.setVisibility(View.VISIBLE);
        }else{
            pin.setVisibility(View.GONE);
        }
        // The adapter is created and attached once; later calls only refresh it, since it reads
        // list directly.
        if (myAdapter == null){
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
        }else{
            myAdapter.notifyDataSetChanged();
        }
        againShare();
    }

    private void againShare(){

        // The share icon is made visible only for packetStatus "valid"; for any other status its
        // visibility is left as the layout sets it.
        if (queryBean.getPacketStatus().equals("valid")){
            share.setVisibility(View.VISIBLE);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when ClickGuard.isClickAllowed() returns false.
                if (ClickGuard.isClickAllowed()){
                    // The link is the short-link base with the packet id appended.
                    String url = UrlConfig.getShortLinkBase() + packetId;
                    int image = R.drawable.red_envelope_1;
                    String title;
                    ShareHelper2 shareHelper2;
                    Activity activity1;
                    // The packet title is used when it is not empty. Otherwise, a "zh" language
                    // gets the Chinese fallback formatted with coinCode, and any other language
                    // gets the plain fallback string.
                    if (FormatUtils.isEmpty(queryBean.getTitle())){
                        if (RedEnvelopeDetailsActivity.this.iCenter.getLanguage().startsWith("zh")){
                             title = String.format(activity.getString(R.string.red_envelop_text_share2),coinCode);
                             shareHelper2 = ShareHelper2.getInstance();
                             activity1 = activity;
                        }else{
                            title =activity.getString(R.string.red_envelop_text_share);
                            shareHelper2 = ShareHelper2.getInstance();
                            activity1 = activity;
                        }
                    }else{
                        title =queryBean.getTitle();
                        shareHelper2 = ShareHelper2.getInstance();
                        activity1 = activity;
                    }

                    shareHelper2.shareWithRequestCode(activity1, title, remark, url, image);
                }
            }
        });
    }
    /**
     * List adapter over list; each item id is simply its position.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Rows are recycled: a new row is inflated, and its views cached in a ViewHolder tag,
            // only when convertView is null.
            if (convertView == null){
                view=View.inflate(activity,R.layout.layout_ticket_detail_item,null);
                viewHolder=new ViewHolder();
                viewHolder.name= (TextView) view.findViewById(R.id.ticket_detail_item_name);
                viewHolder.amount= (TextView) view.findViewById(R.id.ticket_detail_item_amount);
                viewHolder.time= (TextView) view.findViewById(R.id.ticket_detail_item_time);
                viewHolder.bestLinear= (LinearLayout) view.findViewById(R.id.ticket_detail_best);
                view.setTag(viewHolder);
            }else{
                view=convertView;
                viewHolder= (ViewHolder) view.getTag();
            }
            TicketBean bean = list.get(position);
            // The "best" badge shows only when isLuckiest is exactly "Y". It is set to GONE
            // otherwise because a recycled row keeps its previous visibility.
            if (bean.getIsLuckiest().equals("Y")){
                viewHolder.bestLinear.setVisibility(View.VISIBLE);
            }else{
                viewHolder.bestLinear.setVisibility(View.GONE);
            }
            String userNo = bean.getUserNo();
            // Phone numbers and emails are masked, and any other non-empty userNo is shown as is;
            // an empty userNo leaves the name text untouched.
            if (!FormatUtils.isEmpty(userNo)){
                if (FormatUtils.isValidPhone(userNo)){
                    viewHolder.name.setText(FormatUtils.maskPhone(userNo));
                }else if(FormatUtils.isValidEmail(userNo)){
                    viewHolder.name.setText(FormatUtils.maskEmail(userNo));
                }else{
                    viewHolder.name.setText(userNo);
                }

            }

            // The amount text is coinAmt, then the blank string, then coinCode.
            viewHolder.amount.setText(bean.getCoinAmt()+activity.getString(R.string.blank)+bean.getCoinCode());
            // The create time is converted using the session's region before it is shown.
            viewHolder.time.setText(FormatUtils.convertTimeZone(bean.getCreateTime(),iCenter.getRegion()));


            return view;
        }
    }
    /**
     * Row views looked up once and stored as the row's tag.
     */
    private class ViewHolder{
        TextView name;
        TextView amount;
        TextView time;
        LinearLayout bestLinear;
    }

}
