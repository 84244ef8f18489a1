/*
 * Shows the user's invite page: it picks a language-specific layout, fetches the recommendation
 * detail on a background AsyncTask and lists the referred users. init binds the views, sets the
 * click handlers and calls getDate. When getDate's result arrives, it stores the share link in
 * shareUrl, appends rows to the shared list and calls initView, which attaches or refreshes
 * MyAdapter. MyAdapter reads that same list to draw each row with a masked identifier. The share
 * button reads shareUrl and falls back to a fixed page under the base URL when no link has been
 * loaded.
 */
package com.cyrivo.client.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.ShareUserBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class ShareActivity extends SwftBaseActivity {

    private Activity activity;
    private ImageView shareBtn;
    private ImageView myShareImg;
    private LinearLayout shareScan;
    private ImageView shareScanImg;
    private LinearLayout joinTg;
    private TextView shareRule3;
    private TextView share_tv3;
    private TextView share_tv4;
    private TextView share_tv5;
    private LinearLayout share_tv6;
    private ListView listView;
    /**
     * Rows of referred users, appended in getDate's onPostExecute on the main thread, which is
     * also where MyAdapter reads them.
     */
    private List<ShareUserBean> list;
    private MyAdapter myAdapter;
    /**
     * Invite link taken from the server's registAddr field; it stays null until getDate succeeds,
     * which is why the share button has a fallback.
     */
    private String shareUrl;
    private TextView shareTime;
    private TextView noShareTx;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_share;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Kept so the anonymous listeners and tasks below can use the activity as a context.
        activity = this;
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.share_listview);
        myShareImg = (ImageView) findViewById(R.id.my_share_img);
        shareBtn = (ImageView) findViewById(R.id.share_button);
        shareScan = (LinearLayout) findViewById(R.id.share_scan);
        shareScanImg = (ImageView) findViewById(R.id.share_scan_img);
        joinTg = (LinearLayout) findViewById(R.id.join_tg);
        shareRule3 = (TextView) findViewById(R.id.invite_rule3);
        share_tv3 = (TextView) findViewById(R.id.share_tv3);
        share_tv4 = (TextView) findViewById(R.id.share_tv4);
        share_tv5 = (TextView) findViewById(R.id.share_tv5);
        share_tv6 = (LinearLayout) findViewById(R.id.share_tv6);
        shareTime = (TextView) findViewById(R.id.share_time_t);
        noShareTx = (TextView) findViewById(R.id.share_show);

        // The language prefix picks the layout variant: any tag starting with zh, for example
        // zh-TW, gets the Chinese images, the scan area and the share time, while every other
        // language hides share_tv6 and shows join_tg instead.
        if (iCenter.getLanguage().startsWith("zh")) {
            share_tv3.setText("3.4");
            share_tv4.setText("3.5");
            share_tv5.setText("3.6");
            myShareImg.setBackgroundResource(R.drawable.share_my_inv_cn);
            shareBtn.setBackgroundResource(R.drawable.share_invite_butn_cn);
            shareScan.setVisibility(View.VISIBLE);
            joinTg.setVisibility(View.GONE);
            shareTime.setVisibility(View.VISIBLE);
        } else {
            share_tv6.setVisibility(View.GONE);
            myShareImg.setBackgroundResource(R.drawable.share_my_inv);
            shareBtn.setBackgroundResource(R.drawable.share_invite_butn);
            shareScan.setVisibility(View.GONE);
            joinTg.setVisibility(View.VISIBLE);
            shareTime.setVisibility(View.GONE);
        }

        findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });

        // Share can be tapped before the request finishes or after it fails; in that case the link
        // is built from the base URL plus the fixed signup page path and kept in shareUrl, so
        // later taps reuse it.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FormatUtils.isEmpty(shareUrl)) {
                    shareUrl = WebServicesHelper.getBaseUrl() + "swft-v3/InviteSignup.html";
                }
                ShareHelper2.getInstance().shareText(activity,
                        activity.getString(R.string.share_tittle), activity.getString(R.string.share_content), shareUrl);
            }
        });

        // The request starts only after all views are bound, because its result writes into
        // noShareTx and listView.
        getDate();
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
    protected ActivityDisposables getPresent() {
        // Returns null; this screen's request runs in an AsyncTask rather than through a
        // disposables holder.
        return null;
    }

    /**
     * Downloads a bitmap from the given URL on a background thread, then on the main thread scales
     * it into the scan image; a null bitmap from a failed download produces a load-failure toast
     * instead.
     */
    private void downloadImage(final String imgName) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                WebServicesHelper helper = WebServicesHelper.getInstance();
                String url = imgName;
                bitmap = helper.downloadBitmap(url);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                if (bitmap != null) {
                    ImageUtils.scaleBitmapToView(bitmap, shareScanImg);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.load_img_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Fetches the recommendation detail off the main thread; the wait dialog is shown first, and
     * each branch of onPostExecute hides it before returning or showing a message.
     */
    private void getDate() {

        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {

                // The request bean is created as a ShareUserBean and held as a UserBean;
                // fillUserBean supplies the user details before the language is set.
                UserBean shareUserBean = new ShareUserBean();
                iCenter.fillUserBean(activity, shareUserBean);
                // The server language is reduced to two values: a zh-prefixed locale sends cn, and
                // anything else, for example fr, sends en.
                shareUserBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");//设置语言
                return WebServicesHelper.getInstance().getRecommendDetail(shareUserBean);

            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                JsonNode dataNode = null;
                String code = "";
                // A null result or an empty JSON object is treated as an access failure.
                if ((null == jsonNode) || (jsonNode.size() == 0)) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                    return;
                }

                code = jsonNode.get("resCode").getTextValue();
                // Only resCode 800 takes the data path; any other code shows a dialog with that
                // code and the server's resMsg.
                if ("800".equals(code)) {
                    dataNode = jsonNode.get("data");
                    if (null == dataNode) {
                        hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                        return;
                    }
                    // The link is stored even when the user list below turns out empty, so sharing
                    // uses it from then on.
                    shareUrl = dataNode.get("registAddr").getTextValue();//分享的网址
                    JsonNode numberNode = dataNode.get("userNoAndStateList");
                    //取出如果没有数据显示没有数据
                    if (null == numberNode || numberNode.size() == 0) {
                        noShareTx.setVisibility(View.VISIBLE);
                    } else {
                        // Each entry becomes a new bean appended to the shared list; existing rows
                        // are kept, not replaced.
                        for (JsonNode nNode : numberNode) {
                            ShareUserBean shareUserBean;
                            shareUserBean = new ShareUserBean();
                            shareUserBean.setCodeState(nNode.get("codeState").getTextValue());
                            shareUserBean.setReferralUserNo(nNode.get("referralUserNo").getTextValue());
                            shareUserBean.setInviteAmt(nNode.get("inviteAmt").getTextValue());
                            list.add(shareUserBean);
                        }
                        noShareTx.setVisibility(View.GONE);
                        initView();
                    }
                    hideWaitDialog();
                } else {

                    hideWaitDialog();
                    String msg = jsonNode.get("resMsg").getTextValue();
                    DialogHelper.showErrorCodeDialog(activity, code, msg);
                }

            }
        }.execute();
    }

    /**
     * The first call attaches a new adapter to the ListView; later calls only tell the existing
     * adapter that the list changed.
     */
    private void initView() {
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the activity's list field; item ids are simply the positions.
     */
    private class MyAdapter extends BaseAdapter {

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

            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its two text views are
            // cached in a ViewHolder tag so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.layout_share_item, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.share_item_text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.share_item_text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String userReferralNo = list.get(position).getReferralUserNo();
            if (userReferralNo.contains("@")) {
                userReferralNo = FormatUtils.maskEmail(userReferralNo);
            } else {
                userReferralNo = FormatUtils.maskPhone(userReferralNo);
            }

            holder.text1.setText(userReferralNo);
            return convertView;
        }
    }

    /**
     * Per-row cache of the row's text views, stored as the row view's tag.
     */
    private class ViewHolder {
        TextView text1;
        TextView text2;
    }
}
