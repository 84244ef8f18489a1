/*
 * Drives the account and support tab. On each resume it animates the title views, fills in the
 * user name, asks the server about the login state and which optional rows (OTC acceptance, BD
 * referral) to show, loads the KYC state, and fetches two message lists at once. A worker thread
 * waits on a two-count latch for the notice list and the unread trade-notice count. It then
 * compares the fetched notice ids, on the UI thread, with the read-state list kept as JSON in
 * AppSession to decide the red dot. The click handlers are attached once in init, and refresh
 * relies on the views and animUtils that init assigns.
 */
package com.cyrivo.client.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.HistoryBean;
import com.cyrivo.client.android.bean.HistoryMessageBean;
import com.cyrivo.client.android.bean.ShareUserBean;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.share.ShareHelper2;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.JsonUtils;
import com.cyrivo.client.android.anim.AnimUtils;
import com.cyrivo.client.android.view.AddressBookActivity;
import com.cyrivo.client.android.view.ChangePwdActivity;
import com.cyrivo.client.android.view.ContactPersonActivity;
import com.cyrivo.client.android.view.FindActivity;
import com.cyrivo.client.android.view.HelpActivity;
import com.cyrivo.client.android.view.HistoryActivity;
import com.cyrivo.client.android.view.KYCInfoActivity;
import com.cyrivo.client.android.view.KYCStateActivity;
import com.cyrivo.client.android.view.LanguageRegionActivity;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.MessageActivity;
import com.cyrivo.client.android.view.MyAccountActivity;
import com.cyrivo.client.android.view.OTCPromiseTypeActivity;
import com.cyrivo.client.android.view.SettingActivity;
import com.cyrivo.client.android.view.ShareAwardActivity;
import com.cyrivo.client.android.view.ShareBDAwardActivity;
import com.cyrivo.client.android.view.WebActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;

/**
 * The fifth main tab of SwftActivity (support / "me", layout layout_application): the user and KYC
 * state, the message dot, and the rows that open the account, messages, history, address book,
 * settings, help, discover, OTC, referral and web pages. The data is reloaded whenever the tab is
 * resumed or shown again.
 */
public class SupportFragment extends BaseFragment2 {

    /**
     * Shared session singleton that supplies the user fields for each request this tab sends, the
     * language, the login flag and the stored read-state JSON that refreshCache reads and
     * rewrites.
     */
    private final AppSession iCenter = AppSession.getInstance();
    private View contentView;
    /**
     * Set by getBuild from the SDK level (23 or higher) and passed to SettingActivity as the
     * boolean extra "b".
     */
    private boolean isMarshmallowOrLater;

    private TextView userName;
    private LinearLayout kycView;
    private LinearLayout contact_person;
    private LinearLayout line_catalog;
    private RelativeLayout messageView;
    private ImageView kycImg;
    private LinearLayout lineAddressBook;
    private LinearLayout lineHisotry;
    private RelativeLayout relat_title;
    private LinearLayout line_title;
    private TextView kycInfo;
    /**
     * KYC state from the last successful getUserdata reply ("Y", "S", "F", "N" or empty). The KYC
     * row's click handler branches on it, and it keeps its old value when a later request fails.
     */
    private String stateBindKyc;
    /**
     * Rejection reason in Chinese or English, set only when the state is "F", and shown as the
     * message of the KYC failure dialog.
     */
    private String kycFailTips;
    private ImageView supporDotImage;
    private LinearLayout rela_support;
    private LinearLayout linaNotification;
    /**
     * Created anew on each refresh with a count of two. getHistiryMessage and getMyMessage each
     * count it down once in onPostExecute, whether or not their reply succeeded.
     */
    private CountDownLatch latch;
    private LinearLayout myaccount;
    private String shareUrl1;
    private final int defaultType = 1;
    /**
     * Unread trade-notice count from getMyMessage. It starts at zero and keeps its last value if a
     * reply fails, so an earlier count can still show the dot.
     */
    private int myMessageNum;
    /**
     * Ids of at most the first five notices of the fetched page, filled by getHistiryMessage on
     * the UI thread and read by refreshCache.
     */
    private final ArrayList<HistoryMessageBean> listRead = new ArrayList<>();
    /**
     * Request bean reused by every getHistiryMessage call; its page, language and user fields are
     * set again before each request.
     */
    private final HistoryMessageBean itemHistoryBean = new HistoryMessageBean();
    private AnimUtils animUtils;
    /**
     * Each help page has a Chinese path and an "-en" path. The click handlers pick the first when
     * the app language starts with "zh" and the English one otherwise.
     */
    private final String about_url = WebServicesHelper.getBaseUrl() + "android/support/help-about.html";
    private final String about_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-about.html";

    private final String que_url = WebServicesHelper.getBaseUrl() + "android/support/help-que.html";
    private final String que_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-que.html";

    private final String faq_url = WebServicesHelper.getBaseUrl() + "android/support/help-FAQ.html";
    private final String faq_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help-FAQ.html";

    private final String cus_url = WebServicesHelper.getBaseUrl() + "android/support/help3.html";
    private final String cus_en_url = WebServicesHelper.getBaseUrl() + "android/support-en/help3.html";

    private LinearLayout octAcceptances;
    private LinearLayout shareBDView;

    /**
     * Records whether the device runs API level 23 or later; called once from init.
     */
    private void getBuild() {
        if (Build.VERSION.SDK_INT >= 23) {
            isMarshmallowOrLater = true;
        } else {
            isMarshmallowOrLater = false;
        }
    }

    @Override
    protected int setView() {
        return R.layout.layout_application;
    }

    @Override
    public void getResumeData() {
        // The data is reloaded in onResume, each time the tab is shown (refresh), not once.
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the title animations that refresh starts, so each resume begins them again.
        relat_title.clearAnimation();
        line_title.clearAnimation();
        // If the next notice fetch fails, the list stays empty, and refreshCache then only reads
        // the stored state without rewriting it.
        listRead.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Runs on every resume. The UI-bound calls start their own async requests and return at once,
     * while a worker thread starts the two message requests and waits for both before the dot is
     * updated.
     */
    private void refresh() {
        animUtils.startAnim(relat_title);
        animUtils.startAnim(line_title);
        initView();
        checkLogin();
        getUserdata();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both message requests count down the latch; refresh the dot once they finish or time out.
                latch = new CountDownLatch(2);
                // Both tasks are started only after the latch is assigned, since their
                // onPostExecute calls count it down.
                getHistiryMessage();
                getMyMessage();
                try {
                    // Waits at most 15 seconds; after a timeout refreshCache still runs, with
                    // whatever listRead and myMessageNum hold at that moment.
                    latch.await(15000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The tab may have left its activity while the requests ran.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // refreshCache changes views, so it is posted to the UI thread rather than run on
                // this worker.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshCache();
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the session's user fields to accountapi/isLogin. A "800" reply shows or hides the OTC
     * acceptance row and the BD referral row, any other code hides both, and a failed call or
     * empty body leaves their visibility as it was.
     */
    private void checkLogin() {
        final UserBean bean = new UserBean();
        iCenter.fillUserBean(mActivity, bean);
        ApiCalls.postJson(iCenter.getUserAgent(), "accountapi/isLogin", bean, new JsonCallback<ResponseBody>(mActivity) {
            @Override
            protected void onFail(RequestError.ErrorInfo errorInfo) {
            }

            @Override
            protected void onSuccess(ResponseBody body) {
                try {
                    JsonNode node = JsonUtils.parseJsonNode(body.string());
                    if (node != null && node.size() != 0) {
                        // "800" is the success code that every reply handler in this tab checks
                        // before reading data.
                        String resCode = node.get("resCode").getTextValue();
                        if ("800".equals(resCode)) {
                            JsonNode data = node.get("data");
                            String isPromise = data.get("isPromise").getTextValue();

                            // The OTC row appears only when isPromise is exactly "Y" and the app
                            // language starts with "zh"; for example, isPromise "Y" with language
                            // "en" still hides it.
                            if (FormatUtils.isEmpty(isPromise) || !isPromise.equals("Y")) {
                                octAcceptances.setVisibility(View.GONE);
                            } else {
                                if (iCenter.getLanguage().startsWith("zh")) {
                                    octAcceptances.setVisibility(View.VISIBLE);
                                } else {
                                    octAcceptances.setVisibility(View.GONE);
                                }
                            }

                            // The BD referral row needs isBD to be exactly "Y"; an empty or any
                            // other value hides it.
                            String isBD = data.get("isBD").getTextValue();
                            if (FormatUtils.isEmpty(isBD) || !isBD.equals("Y")) {
                                shareBDView.setVisibility(View.GONE);
                            } else {
                                shareBDView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            octAcceptances.setVisibility(View.GONE);
                            shareBDView.setVisibility(View.GONE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches page 1 (size 10) of trade notices in the background only to read
     * data.pageContent.unReadCount. For example, "3" sets myMessageNum to 3 and an empty value
     * sets it to 0.
     */
    private void getMyMessage() {
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                HistoryBean bean = new HistoryMessageBean();
                bean.setPageNo("1");
                bean.setPageSize("10");
                iCenter.fillUserBean(mActivity, bean);
                return WebServicesHelper.getInstance().listTradeNotices(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode node = jsonNode.get("data");
                        if (node != null && node.size() != 0) {
                            JsonNode nodes = node.get("pageContent");
                            String unReadCount = nodes.get("unReadCount").getValueAsText();
                            myMessageNum = Integer.parseInt(FormatUtils.isEmpty(unReadCount) ? "0" : unReadCount);
                        }
                    }
                }
                // Counted down outside every check, so the waiting refresh thread is released even
                // when the reply is empty or not "800".
                latch.countDown();
            }
        }.execute();
    }

    /**
     * Runs on the UI thread after both message requests. It decides the red dot from myMessageNum
     * and the read-state JSON in AppSession, and merges newly fetched ids into that stored list,
     * which holds at most five entries whenever it is rewritten here.
     */
    private void refreshCache() {
        String ms = iCenter.getMessage();
        // No stored state yet. The dot follows only the unread trade-notice count, and the current
        // ids are saved as already read, so the notices present at that point don't light the dot
        // by themselves.
        if (FormatUtils.isEmpty(ms)) {
            if (myMessageNum > 0) {
                supporDotImage.setVisibility(View.VISIBLE);
            } else {
                supporDotImage.setVisibility(View.GONE);
            }
            if (listRead.size() == 0) {
                return;
            }
            for (int i = 0; i < listRead.size(); i++) {
                listRead.get(i).setRead(true);
            }
            iCenter.setMessage(JsonUtils.toJsonString(listRead));
        } else {
            // The check is a substring search for the first fetched id in the stored JSON text. If
            // it is found, or nothing was fetched, no new notice is assumed and the stored list is
            // left unchanged.
            if (listRead.size() == 0 || ms.contains(listRead.get(0).getId())) {
                List<HistoryMessageBean> list = JsonUtils.parseJsonList(ms, HistoryMessageBean.class);
                boolean hasUnRead = false;
                for (HistoryMessageBean item : list) {
                    if (!item.getRead()) {
                        hasUnRead = true;
                        break;
                    }
                }
                // The dot is hidden only when every stored notice is marked read and there are no
                // unread trade notices.
                if (!hasUnRead && myMessageNum <= 0) {
                    supporDotImage.setVisibility(View.GONE);
                } else {
                    supporDotImage.setVisibility(View.VISIBLE);
                }
            } else {
                // The first fetched id is not stored, so the dot is shown. Each fetched id missing
                // from the stored text is kept as unread, and stored entries fill the rest up to
                // five. Example: stored a to e all read, fetched x, a, b, c, d, gives [x unread,
                // a, b, c, d].
                supporDotImage.setVisibility(View.VISIBLE);
                Iterator<HistoryMessageBean> iterator = listRead.iterator();
                ArrayList<HistoryMessageBean> list = new ArrayList<HistoryMessageBean>();
                while (iterator.hasNext()) {
                    HistoryMessageBean bean = iterator.next();
                    if (!ms.contains(bean.getId())) {
                        bean.setRead(false);
                        list.add(bean);
                    }
                }
                List<HistoryMessageBean> beans = JsonUtils.parseJsonList(ms, HistoryMessageBean.class);
                // Stored entries are appended in their stored order, with their read flags, until
                // the list reaches five.
                for (int i = 0; list.size() < 5 && i < beans.size(); i++) {
                    list.add(beans.get(i));
                }
                iCenter.setMessage(JsonUtils.toJsonString(list));
            }
        }
    }

    /**
     * Loads page 1 (size 10) of notices in the app language ("cn" for zh, "en" otherwise) and
     * keeps the ids of at most the first five in listRead. The list is replaced only when the
     * reply is "800" with data; otherwise it is left as it was.
     */
    private void getHistiryMessage() {
        itemHistoryBean.setPageNo("1");
        itemHistoryBean.setPageSize("10");
        itemHistoryBean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
        iCenter.fillUserBean(mActivity, itemHistoryBean);

        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().listNotices(itemHistoryBean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode node = jsonNode.get("data");
                        if (node != null && node.size() != 0) {
                            listRead.clear();
                            // The loop walks the whole page but adds a bean only while fewer than
                            // five are held, so any later ids are skipped; each bean carries just
                            // its id.
                            for (JsonNode item : node.get("pageContent")) {
                                if (listRead.size() < 5) {
                                    HistoryMessageBean bean = new HistoryMessageBean();
                                    bean.setId(item.get("id").getValueAsText());
                                    listRead.add(bean);
                                }
                            }
                        }
                    }
                }
                latch.countDown();
            }
        }.execute();
    }

    /**
     * Receives the inflated tab view and stores it for findViewById. It then looks up the views
     * that refresh and the handlers use and attaches each row's click handler; every handler first
     * asks ClickGuard and does nothing when the click is refused.
     */
    @Override
    protected void init(View view) {
        contentView = view;
        getBuild();
        animUtils = new AnimUtils();
        rela_support = (LinearLayout) findViewById(R.id.rela_support);
        line_catalog = (LinearLayout) findViewById(R.id.line_catalog);
        relat_title = (RelativeLayout) findViewById(R.id.relat_title);
        line_title = (LinearLayout) findViewById(R.id.line_title);
        contact_person = (LinearLayout) findViewById(R.id.contact_person);
        supporDotImage = (ImageView) findViewById(R.id.suppor_dot_image);
        messageView = (RelativeLayout) findViewById(R.id.message_view);
        kycView = (LinearLayout) findViewById(R.id.user_kyc_view);
        kycImg = (ImageView) findViewById(R.id.user_kyc_icon);
        kycInfo = (TextView) findViewById(R.id.user_kyc_state);

        // Routes the KYC row by stateBindKyc. Empty or "N" opens the KYC form, "Y" and "S" open
        // the state screen with that letter as the "state" extra, and "F" shows the failure dialog
        // whose confirm callback opens the form; any other value does nothing.
        kycView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (FormatUtils.isEmpty(stateBindKyc)) {
                    startActivity(new Intent(mActivity, KYCInfoActivity.class));
                } else if (stateBindKyc.equals("N")) {
                    startActivity(new Intent(mActivity, KYCInfoActivity.class));
                } else if (stateBindKyc.equals("Y")) {
                    Intent intent = new Intent(mActivity, KYCStateActivity.class);
                    intent.putExtra("state", "Y");
                    startActivity(intent);
                } else if (stateBindKyc.equals("S")) {
                    Intent intent = new Intent(mActivity, KYCStateActivity.class);
                    intent.putExtra("state", "S");
                    startActivity(intent);
                } else if (stateBindKyc.equals("F")) {
                    PopupHelper.showKycFailureDialog(mActivity, kycView, mActivity.getResources().getString(R.string.res_code903), kycFailTips, mActivity.getResources().getString(R.string.swft_cancel), mActivity.getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer param) {
                            startActivity(new Intent(mActivity, KYCInfoActivity.class));
                        }
                    }, false);
                }
            }
        });

        // The contact, address book, account, settings and share-award rows require login and
        // otherwise show the login dialog. History, messages, password, language, help, discover,
        // OTC, BD and the web pages open without that check.
        contact_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (iCenter.isLoggedIn()) {
                    startActivity(new Intent(mActivity, ContactPersonActivity.class));
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });


        userName = (TextView) findViewById(R.id.support_user_name);
        // Tapping the name acts only when logged out, opening the login screen.
        userName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (!iCenter.isLoggedIn()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        lineAddressBook = (LinearLayout) findViewById(R.id.line_address_book);
        lineAddressBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (iCenter.isLoggedIn()) {
                    startActivity(new Intent(mActivity, AddressBookActivity.class));
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        lineHisotry = (LinearLayout) findViewById(R.id.line_hisotry);
        lineHisotry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                startActivity(new Intent(mActivity, HistoryActivity.class));
            }
        });

        linaNotification = (LinearLayout) findViewById(R.id.lina_notification);
        messageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                Intent intent = new Intent(mActivity, MessageActivity.class);
                startActivity(intent);
            }
        });
        myaccount = (LinearLayout) findViewById(R.id.my_account);
        myaccount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (iCenter.isLoggedIn()) {
                    startActivity(new Intent(mActivity, MyAccountActivity.class));
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                startActivity(new Intent(mActivity, ChangePwdActivity.class));
            }
        });
        findViewById(R.id.swft_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                if (iCenter.isLoggedIn()) {
                    Intent intent = new Intent(mActivity, SettingActivity.class);
                    // Passes the API-level flag set by getBuild under the key "b".
                    intent.putExtra("b", isMarshmallowOrLater);
                    startActivity(intent);
                } else {
                    DialogHelper.showLoginDialog(mActivity);
                }
            }
        });
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                // The about page opens in WebActivity through clickStartActivity, which adds the
                // URL and source extras before starting it.
                Intent intent = new Intent(mActivity, WebActivity.class);

                if (iCenter.getLanguage().startsWith("zh")) {
                    clickStartActivity(about_url, intent);
                } else {
                    clickStartActivity(about_en_url, intent);
                }
            }
        });
        findViewById(R.id.language_region_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                Intent intent = new Intent(
                        mActivity,
                        LanguageRegionActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }
                Intent intent = new Intent(
                        mActivity,
                        HelpActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.customer_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) {
                    return;
                }

                Intent intent = new Intent(mActivity, WebActivity.class);
                // Only the customer center page sets use_out_browser to true; the about page does
                // not.
                intent.putExtra("use_out_browser", true);

                if (iCenter.getLanguage().startsWith("zh")) {
                    clickStartActivity(cus_url, intent);
                } else {
                    clickStartActivity(cus_en_url, intent);
                }
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.my_find);
        // This visibility is set once here, from the language at creation, and not again on each
        // refresh.
        linearLayout.setVisibility(iCenter.getLanguage().startsWith("zh") ? View.VISIBLE : View.GONE);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, FindActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Its visibility is decided later by checkLogin, on every refresh.
        octAcceptances = (LinearLayout) findViewById(R.id.otc_acceptances);
        octAcceptances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    Intent intent = new Intent(mActivity, OTCPromiseTypeActivity.class);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.support_share_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    if (iCenter.isLoggedIn()) {
                        startActivity(new Intent(mActivity, ShareAwardActivity.class));
                    } else {
                        DialogHelper.showLoginDialog(mActivity);
                    }
                }
            }
        });

        // Also shown or hidden by checkLogin; tapping it opens the BD award screen without a login
        // check.
        shareBDView = (LinearLayout) findViewById(R.id.share_bd_view);
        shareBDView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    startActivity(new Intent(mActivity, ShareBDAwardActivity.class));
                }
            }
        });
    }

    /** The tab's views are looked up in its own view, as the activity looked them up in its window. */
    private View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Adds the page URL under the app's url extra key and the source "1" to the given intent, then
     * starts it.
     */
    private void clickStartActivity(String url, Intent intent) {
        intent.putExtra("com.cyrivo.client.android.extra.url", url);
        intent.putExtra("source", "1");
        startActivity(intent);
    }

    /**
     * Shows the wait dialog, requests the referral detail with the user fields and language, then
     * hides the dialog in every reply branch. On "800" it shares the registAddr link with the app
     * title and text if the link is not empty. On another code it shows the server's error, and
     * with no reply it shows the access toast.
     */
    private void getDate() {
        mActivity.showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean bean = new ShareUserBean();
                iCenter.fillUserBean(mActivity, bean);
                bean.setLanguage(iCenter.getLanguage().startsWith("zh") ? "cn" : "en");
                return WebServicesHelper.getInstance().getRecommendDetail(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode node = jsonNode.get("data");
                        shareUrl1 = node.get("registAddr").getTextValue();
                        mActivity.hideWaitDialog();
                        if (!FormatUtils.isEmpty(shareUrl1)) {
                            ShareHelper2.getInstance().shareText(mActivity, mActivity.getString(R.string.share_app_tittle), mActivity.getString(R.string.share_app_content), shareUrl1);
                        }
                    } else {
                        mActivity.hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, jsonNode.get("resMsg").getTextValue());
                    }
                } else {
                    mActivity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                }
            }
        }.execute();
    }

    /**
     * When logged in, shows the masked user number on a transparent background; an "@" marks an
     * e-mail, anything else is masked as a phone number. When logged out, shows the login prompt
     * with the other background drawable.
     */
    private void initView() {
        if (iCenter.isLoggedIn()) {

            String isName = iCenter.getUserNo();
            if (!FormatUtils.isEmpty(isName)) {
                if (isName.contains("@")) {
                    userName.setText(FormatUtils.maskEmail(isName));
                } else {
                    userName.setText(FormatUtils.maskPhone(isName));
                }
            } else {
                userName.setText("");
            }
            userName.setBackgroundResource(R.drawable.shape_transparent_corner5);
        } else {
            try {
                userName.setText(mActivity.getString(R.string.support_login));
                userName.setBackgroundResource(R.drawable.shape_white_transparent_corner5);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the bind info in the background. On a "800" reply it shows the KYC row with an icon
     * and text for its kycState; a non-"800" or empty reply hides the row, and stateBindKyc then
     * keeps its earlier value.
     */
    private void getUserdata() {
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                UserBean bean = new UserBean();
                iCenter.fillUserBean(mActivity, bean);
                return WebServicesHelper.getInstance().getBindInfo(bean);
            }

            @Override
            protected void onPostExecute(JsonNode jsonNode) {
                if (jsonNode != null && jsonNode.size() != 0) {
                    String resCode = jsonNode.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        try {
                            JsonNode node = jsonNode.get("data");
                            stateBindKyc = node.get("kycState").getTextValue();
                            kycView.setVisibility(View.VISIBLE);
                            if (FormatUtils.isEmpty(stateBindKyc)) {
                                kycImg.setBackgroundResource(R.drawable.kyc_no_icon);
                                kycInfo.setText(mActivity.getString(R.string.kyc_user_no));
                            } else if (stateBindKyc.equals("Y")) {
                                kycImg.setBackgroundResource(R.drawable.kyc_yes_icon);
                                kycInfo.setText(mActivity.getString(R.string.kyc_validate_yes));
                            } else if (stateBindKyc.equals("S")) {
                                kycImg.setBackgroundResource(R.drawable.kyc_no_icon);
                                kycInfo.setText(mActivity.getString(R.string.kyc_validate_ing));
                            } else if (stateBindKyc.equals("F")) {
                                kycImg.setBackgroundResource(R.drawable.kyc_no_icon);
                                kycInfo.setText(mActivity.getString(R.string.kyc_validate_err));
                                // The reason later shown by the failure dialog is picked by
                                // language: kycReasonCn for zh, kycReasonEn otherwise.
                                kycFailTips = iCenter.getLanguage().startsWith("zh") ? node.get("kycReasonCn").getTextValue() : node.get("kycReasonEn").getTextValue();
                            } else {
                                // Any other state, including "N", gets the same icon and text as
                                // an empty state.
                                kycImg.setBackgroundResource(R.drawable.kyc_no_icon);
                                kycInfo.setText(mActivity.getString(R.string.kyc_user_no));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        kycView.setVisibility(View.GONE);
                    }
                } else {
                    kycView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

}
