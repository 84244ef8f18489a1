/*
 * Drives the account settings screen. On every resume, getUserdata fetches the user's binding info
 * in the background, stores it in userBean and the flag fields, and redraws the phone, email,
 * Google authenticator, fingerprint and KYC rows in initView. Row clicks read that cached state to
 * choose which screen or dialog to open, so they reflect the last successful fetch. The update row
 * asks the server for the current version and shows either a store prompt or an APK download
 * prompt. The response's URL, text and force flag are kept in fields so that the
 * install-permission loop through onActivityResult can resume the download. Declining a forced
 * update, the 267 response and the install-permission dialog's exit button each broadcast an
 * "exitApp" action.
 */
package com.cyrivo.client.android.view;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.dialog.AuthDialogs;
import com.cyrivo.client.android.dialog.PopupHelper;
import com.cyrivo.client.android.dialog.SwftDialog;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.util.DialogHelper;
import com.cyrivo.client.android.util.FormatUtils;
import com.cyrivo.client.android.util.PackageUtil;
import com.cyrivo.client.android.api.ApkUpdater;
import com.cyrivo.client.android.api.AppUpdateDownloader;
import com.cyrivo.client.android.api.UpdatePrompt;
import com.cyrivo.client.android.view.fingerprintview.FingerprintActivity;
import com.cyrivo.client.android.widget.AddCurrencySlideButton;

import org.codehaus.jackson.JsonNode;

/**
 * Settings screen built on SwftBaseActivity; the hooks below turn off the action bar and options
 * menu and supply the layout, while iCenter and the wait dialog come from the base class.
 */
public class SettingActivity extends SwftBaseActivity {

    /**
     * Localized reason for a failed KYC review. It is filled only when kycState is "F", and it is
     * replaced by an empty string before the failure dialog shows it if it is null or empty.
     */
    private String kycFailureTips;
    /**
     * Self reference used as the Context inside the anonymous listeners below.
     */
    private SwftBaseActivity mActivity;
    /**
     * Created empty in init, then filled by iCenter.fillUserBean before each request and by the
     * bind info that getUserdata parses; the click handlers read their email, phone and
     * fingerprint values from here.
     */
    private UserBean userBean;
    private LinearLayout phoneImg, emailImg, phoneView, emailView, fingerprint;
    private TextView phoneText, emailText, bindText, fingerprintBind, kycState;
    /**
     * isGoogleBind decides the target of goGaConfig; adnroidVersions comes from the launching
     * intent's "b" extra and decides whether the fingerprint row is shown.
     */
    private boolean isGoogleBind, adnroidVersions;
    private View phoneViewLine;
    /**
     * Runs the APK download once install permission is confirmed in validateAndroidVersionO; it is
     * cleared in onDestroy.
     */
    private AppUpdateDownloader autoUpgradeController;
    /**
     * forceUpdate, downloadUrl and upContent are set by checkUpdate only when the server reports a
     * newer version, and validateAndroidVersionO reuses them; until then they hold their defaults.
     */
    private boolean forceUpdate;
    private String downloadUrl, upContent;
    /**
     * Built once per instance from WebServicesHelper's base URL and handed to the close-account
     * web screen as its url extra.
     */
    private final String closeAccountUrl = WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/my/cancelAccount_app.html";
    /**
     * KYC state from the server. "Y", "N", "S" and "F" are handled; it is null before the first
     * successful fetch, which makes the KYC click open KYCInfoActivity.
     */
    private String stateBindKyc;
    /**
     * These four permission flags are written by getUserdata and are only forwarded to
     * GoogleConfigureActivity in goGaConfig.
     */
    private boolean withdrawAble;
    private boolean transferAble;
    private boolean redAble;
    private boolean payAble;
    /**
     * Set by initView from isFingerEnable; the fingerprint click reads userBean directly instead.
     */
    private boolean isFingerBind;

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        // No disposables container is supplied; every request in this class runs through AsyncTask
        // instead.
        return null;
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_setting;
    }
    /**
     * Request code for the unknown-sources settings screen; whatever that screen returns,
     * onActivityResult re-runs validateAndroidVersionO.
     */
    private final int INSTALL_PERMISSION_CODE = 86;
    @Override
    protected void init(Bundle savedInstanceState) {
        mActivity = this;
        AndroidUtils.setupStatusBar(this);
        userBean = new UserBean();
        // A missing extra reads as false, and initView then keeps the fingerprint row hidden.
        adnroidVersions = getIntent().getBooleanExtra("b", false);
        // Only the negative choice is handled. Declining a forced update broadcasts "exitApp",
        // while declining an optional one does nothing.
        autoUpgradeController = new AppUpdateDownloader(mActivity, new AppUpdateDownloader.UpdateListener() {
            @Override
            public void onPositiveClicked() {
            }

            @Override
            public void onNegativeClicked() {
                if (autoUpgradeController.isForced()) {
                    Intent intent = new Intent();
                    intent.setAction("exitApp");
                    mActivity.sendBroadcast(intent);
                }
            }
        });

        phoneView = (LinearLayout) findViewById(R.id.setting_bind_phone);
        phoneText = (TextView) findViewById(R.id.setting_phone);
        phoneImg = (LinearLayout) findViewById(R.id.setting_phone_guide);
        emailText = (TextView) findViewById(R.id.setting_email);
        emailImg = (LinearLayout) findViewById(R.id.setting_email_guide);
        emailView = (LinearLayout) findViewById(R.id.set_email_view);
        bindText = (TextView) findViewById(R.id.google_bind);
        fingerprintBind = (TextView) findViewById(R.id.fingerprint_bind);
        phoneViewLine = findViewById(R.id.phone_view_line);

        fingerprint = (LinearLayout) findViewById(R.id.setting_bind_fingerprint);
        fingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FingerprintActivity.class);
                // Passes the raw isFingerEnable text, which stays null until getUserdata has
                // succeeded once.
                intent.putExtra("finger", userBean.getIsFingerEnable());
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.setting_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                startActivity(new Intent(mActivity, OtherPlatformActivity.class));
            }
        });

        findViewById(R.id.setting_update_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                Intent intent = new Intent(mActivity, ChangePwdActivity.class);
                // Request code 22: if the password screen returns result 222, onActivityResult
                // closes this screen too.
                startActivityForResult(intent, 22);
            }
        });

        findViewById(R.id.close_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                Intent intent = new Intent(mActivity, WebCloseAccountActivity.class);
                intent.putExtra("com.cyrivo.client.android.extra.url", closeAccountUrl);
                // Request code 56: if the close-account page returns result 57, onActivityResult
                // closes this screen.
                startActivityForResult(intent, 56);
            }
        });
        findViewById(R.id.setting_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // Two-button confirmation in which only OK has a listener of its own; OK hands the
                // logout to iCenter.checkSession.
                SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
                buttons[0] = new SwftDialog.DialogButton(mActivity).setText(getResources().getString(R.string.swft_cancel));
                buttons[1] = new SwftDialog.DialogButton(mActivity).setText(getResources().getString(R.string.ok)).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCenter.checkSession(mActivity, true);
                    }
                });
                SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setMessage(getResources().getString(R.string.go_logout)).setTitle(getResources().getString(R.string.result_hint_dialog_title)).create();
                dialog.show();
            }
        });

        findViewById(R.id.setting_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // Opens the bind screen only while no email is known, so the row does nothing once
                // an email is bound.
                if (FormatUtils.isEmpty(userBean.getEmail())) {
                    startActivity(new Intent(mActivity, BindEmailActivity.class));
                }
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // Opens phone binding only while no telephone is known, and passes the current
                // email along with bind=true.
                if (FormatUtils.isEmpty(userBean.getTelephone())) {
                    Intent intent = new Intent(mActivity, BindPhoneActivity.class);
                    intent.putExtra("bind", true);
                    intent.putExtra("email", userBean.getEmail());
                    startActivity(intent);
                }
            }
        });
        // The phone row is shown only for Chinese locales, and initView hides it again as soon as
        // an email is bound.
        if (iCenter.getLanguage().startsWith("zh")) {
            phoneView.setVisibility(View.VISIBLE);
            phoneViewLine.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
            phoneViewLine.setVisibility(View.GONE);
        }

        findViewById(R.id.update_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                checkUpdate();
            }
        });
        findViewById(R.id.setting_bind_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                // initView writes getBindEmailState: 0 when the fetched email is empty and 1
                // otherwise. An account without an email is therefore asked to bind one before
                // reaching the authenticator screens.
                if (iCenter.getBindEmailState() == 0) {
                    PopupHelper.showBindInfoDialog(mActivity, bindText, getResources().getString(R.string.bind_email_go), getResources().getString(R.string.bind_email_content), getResources().getString(R.string.bind_email_btn), new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer var) {
                            startActivity(new Intent(mActivity, BindEmailActivity.class));
                        }
                    }, false);
                } else {
                    goGaConfig();
                }
            }
        });
        kycState = (TextView) findViewById(R.id.kyc_bind);
        findViewById(R.id.setting_bind_kyc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isClickAllowed()) return;
                Intent intent;
                // With no state yet, because the fetch has not finished or failed, the click opens
                // the KYC form just as "N" does.
                if (FormatUtils.isEmpty(stateBindKyc)) {
                    intent = new Intent(mActivity, KYCInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                if (stateBindKyc.equals("N")) {
                    intent = new Intent(mActivity, KYCInfoActivity.class);
                    startActivity(intent);
                } else if (stateBindKyc.equals("Y")) {
                    intent = new Intent(mActivity, KYCStateActivity.class);
                    intent.putExtra("state", "Y");
                    startActivity(intent);
                } else if (stateBindKyc.equals("S")) {
                    intent = new Intent(mActivity, KYCStateActivity.class);
                    intent.putExtra("state", "S");
                    startActivity(intent);
                } else if (stateBindKyc.equals("F")) {
                    // Makes sure the dialog always receives a non-null reason string.
                    if (FormatUtils.isEmpty(kycFailureTips)) {
                        kycFailureTips = "";
                    }
                    // Failure dialog: confirming opens the KYC form again, and cancelling only
                    // closes the dialog.
                    PopupHelper.showKycFailureDialog(mActivity, kycState, getResources().getString(R.string.res_code903), kycFailureTips, getResources().getString(R.string.swft_cancel), getResources().getString(R.string.otc_kyc_go), new PopupHelper.Callback<Integer>() {
                        @Override
                        public void callBack(Integer var) {
                            startActivity(new Intent(mActivity, KYCInfoActivity.class));
                        }
                    }, false);
                }
            }
        });

        AddCurrencySlideButton slideButton = (AddCurrencySlideButton) findViewById(R.id.setting_voice);
        // The toggle starts from the stored voice setting and writes each change straight back to
        // iCenter.
        slideButton.setOpened(iCenter.isVoice());
        slideButton.setSlideListener(new AddCurrencySlideButton.SlideStateListener() {
            @Override
            public void openState(boolean open, View v) {
                iCenter.setVoice(open);
            }
        });

    }

    /**
     * Queries the authenticator binding on its own and labels the Google row with the on/off
     * strings; on success it updates isGoogleBind, otherwise it shows the server's code and
     * message.
     */
    private void checkIsBind() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // fillUserBean runs on the worker thread, so the request is built from the values
                // iCenter supplies at that moment.
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().isAuthBound(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // A null or empty response counts as a failed request. resCode "800" is the
                // success code here and in the other two requests.
                if (null == node || node.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode data = node.get("data");
                        isGoogleBind = data.get("isBind").getTextValue().equals("true");
                        if (isGoogleBind) {
                            bindText.setText(mActivity.getString(R.string.home_advanced_trading_on));
                            bindText.setTextColor(ContextCompat.getColor(mActivity, R.color.marketWhiteFontLightBlack));
                        } else {
                            bindText.setText(mActivity.getString(R.string.home_advanced_trading_off));
                            bindText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontPink));
                        }
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }
                // Runs on every outcome, so the wait dialog never outlives the request.
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * Called from onResume, so the rows refresh after returning from any bind, KYC or password
     * screen. The request runs off the main thread, and the result is applied in onPostExecute on
     * the main thread.
     */
    private void getUserdata() {
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                iCenter.fillUserBean(mActivity, userBean);
                return WebServicesHelper.getInstance().getBindInfo(userBean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                if (null == node || node.size() == 0) {
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        // Any missing field throws inside this block. Fields read before the
                        // failure keep their new values, later ones keep their old values, and
                        // initView still runs. For example, with no "payEnable" key, withdrawAble,
                        // transferAble and redAble update, but payAble and stateBindKyc do not.
                        try {
                            JsonNode data = node.get("data");
                            userBean.setEmail(data.get("email").getTextValue());
                            userBean.setTelephone(data.get("telephone").getTextValue());
                            userBean.setBindAuthCode(data.get("bindAuthCode").getTextValue());
                            userBean.setIsFingerEnable(data.get("isFingerEnable").getTextValue());

                            withdrawAble = data.get("withdrawEnable").getTextValue().equals("true");
                            transferAble = data.get("internalEnable").getTextValue().equals("true");
                            redAble = data.get("redPacketEnable").getTextValue().equals("true");
                            payAble = data.get("payEnable").getTextValue().equals("true");

                            stateBindKyc = data.get("kycState").getTextValue();
                            // The reason is only read for state "F": the Chinese text for zh
                            // locales and the English text otherwise.
                            if (stateBindKyc.equals("F")) {
                                kycFailureTips = iCenter.getLanguage().startsWith("zh") ? data.get("kycReasonCn").getTextValue() : data.get("kycReasonEn").getTextValue();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The redraw runs even if parsing stopped partway, using whatever userBean
                        // and the fields now hold.
                        initView();
                    } else {
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }
                hideWaitDialog();
            }
        }.execute();
    }

    /**
     * A bound account goes to the configuration screen with the four permission flags and the
     * email. An unbound one goes to the detail screen, where the bind extra is always false
     * because this branch only runs when isGoogleBind is false.
     */
    private void goGaConfig() {
        Intent intent;
        if (isGoogleBind) {
            intent = new Intent(mActivity, GoogleConfigureActivity.class);
            intent.putExtra("withdrawAble", withdrawAble);
            intent.putExtra("transferAble", transferAble);
            intent.putExtra("redAble", redAble);
            intent.putExtra("payAble", payAble);
            intent.putExtra("bindEMail", userBean.getEmail());
        } else {
            intent = new Intent(mActivity, GoogleDetailActivity.class);
            intent.putExtra("bind", isGoogleBind);
        }
        startActivity(intent);
    }

    private void initView() {
        // Phone text and guide are only updated for Chinese locales, matching the visibility rule
        // in init.
        if (iCenter.getLanguage().startsWith("zh")) {
            if (FormatUtils.isEmpty(userBean.getTelephone())) {
                phoneImg.setVisibility(View.VISIBLE);
                phoneText.setVisibility(View.GONE);
            } else {
                phoneImg.setVisibility(View.GONE);
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(userBean.getTelephone());
            }
        }
        // Also records the email state in iCenter (0 for none, 1 for bound), which the Google row
        // click checks; a bound email hides the phone row and its divider.
        if (FormatUtils.isEmpty(userBean.getEmail())) {
            emailImg.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.GONE);
            iCenter.setBindEmailState(0);
        } else {
            emailImg.setVisibility(View.GONE);
            emailView.setVisibility(View.VISIBLE);
            emailText.setText(userBean.getEmail());
            iCenter.setBindEmailState(1);
            phoneView.setVisibility(View.GONE);
            phoneViewLine.setVisibility(View.GONE);
        }

        // Overwrites isGoogleBind from the fetched bindAuthCode, so any value other than "true",
        // including null, counts as unbound.
        isGoogleBind = "true".equals(userBean.getBindAuthCode());

        if (isGoogleBind) {
            bindText.setText(mActivity.getString(R.string.binded));
            bindText.setTextColor(ContextCompat.getColor(mActivity, R.color.marketWhiteFontLightBlack));
        } else {
            bindText.setText(mActivity.getString(R.string.unbind));
            bindText.setTextColor(ContextCompat.getColor(mActivity, R.color.fontPink));
        }

        isFingerBind = "true".equals(userBean.getIsFingerEnable());
        // The fingerprint row shows only when the launching intent set "b", and only then is the
        // enabled state mirrored into iCenter.setFingerprint.
        if (adnroidVersions) {
            fingerprint.setVisibility(View.VISIBLE);
            if (isFingerBind) {
                fingerprintBind.setText(mActivity.getString(R.string.enabled_fingerprint));
                iCenter.setFingerprint(true);
                fingerprintBind.setTextColor(ContextCompat.getColor(mActivity, R.color.marketWhiteFontLightBlack));
            } else {
                fingerprintBind.setText(mActivity.getString(R.string.disabled_fingerprint));
                iCenter.setFingerprint(false);
                fingerprintBind.setTextColor(ContextCompat.getColor(mActivity, R.color.fontPink));
            }
        } else {
            fingerprint.setVisibility(View.GONE);
        }
        // A null or unrecognized state leaves the KYC label as the layout or the previous refresh
        // left it.
        if ("Y".equals(stateBindKyc)) {
            kycState.setText(mActivity.getString(R.string.kyc_validate_yes));
            kycState.setTextColor(ContextCompat.getColor(mActivity, R.color.marketWhiteFontLightBlack));
        } else if ("N".equals(stateBindKyc)) {
            kycState.setText(mActivity.getString(R.string.kyc_validate_no));
            kycState.setTextColor(ContextCompat.getColor(mActivity, R.color.fontPink));
        } else if ("S".equals(stateBindKyc)) {
            kycState.setText(mActivity.getString(R.string.kyc_validate_ing));
            kycState.setTextColor(ContextCompat.getColor(mActivity, R.color.marketWhiteFontLightBlack));
        } else if ("F".equals(stateBindKyc)) {
            kycState.setText(mActivity.getString(R.string.kyc_validate_err));
            kycState.setTextColor(ContextCompat.getColor(mActivity, R.color.fontPink));
        }
    }

    /**
     * Compares the installed versionCode with the server's version number, and returns without any
     * dialog if the package info cannot be read.
     */
    private void checkUpdate() {
        PackageInfo packageInfo = PackageUtil.getPackageInfo(getContext());
        if (null == packageInfo) return;
        final int currenCode = packageInfo.versionCode;
        final String versionName = packageInfo.versionName;
        // Google-channel builds tag the request with GOOGLE_PLAY_VERSION and later show a store
        // prompt instead of downloading an APK.
        final boolean isGoogleChannel = AndroidUtils.getChannel(mActivity).equals("google");
        showWaitDialog();
        new AsyncTask<Void, Void, JsonNode>() {
            @Override
            protected JsonNode doInBackground(Void... params) {
                // A separate bean keeps the channel flag out of the shared userBean.
                UserBean bean = new UserBean();
                iCenter.fillUserBean(mActivity, bean);
                if (isGoogleChannel) {
                    bean.setFlag("GOOGLE_PLAY_VERSION");
                }
                return WebServicesHelper.getInstance().getCurrentVersion(bean);
            }

            @Override
            protected void onPostExecute(JsonNode node) {
                // There is no common hide at the end of onPostExecute, so each branch below hides
                // the wait dialog itself before showing anything.
                if (null == node || node.size() == 0) {
                    hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(mActivity);
                } else {
                    String resCode = node.get("resCode").getTextValue();
                    if ("800".equals(resCode)) {
                        JsonNode node1 = node.get("data");
                        int currVersion;
                        // A non-numeric version falls back to 0, which is not above any positive
                        // versionCode, so the up-to-date alert is shown. For example, server "105"
                        // with installed 104 prompts an update, while "abc" does not.
                        try {
                            currVersion = Integer.parseInt(node1.get("version").getValueAsText());
                        } catch (NumberFormatException e) {
                            hideWaitDialog();
                            currVersion = 0;
                        }
                        if (currVersion > currenCode) {
                            // Only "Y" makes the update forced. These three values stay in fields
                            // so that validateAndroidVersionO can start the download after the
                            // permission round trip.
                            forceUpdate = node1.get("forceUpdate").getTextValue().equals("Y");
                            downloadUrl = node1.get("url").getTextValue();
                            // Release notes follow the same locale rule: CnContext for zh,
                            // EnContext otherwise.
                            upContent = iCenter.getLanguage().startsWith("zh") ? node1.get("CnContext").getTextValue() : node1.get("EnContext").getTextValue();
                            hideWaitDialog();
                            if (isGoogleChannel) {
                                UpdatePrompt.show(mActivity, upContent, forceUpdate);
                            } else {
                                new ApkUpdater(mActivity, upContent, downloadUrl, forceUpdate).showUpdatePrompt();
                            }
                        } else {// 最新版本
                            hideWaitDialog();
                            // Formats the installed versionName into the version_content string.
                            AuthDialogs.showAlert(mActivity, getResources().getString(R.string.result_hint_dialog_title), String.format(getResources().getString(R.string.version_content), versionName));
                        }
                    } else if ("267".equals(resCode)) {
                        hideWaitDialog();
                        boolean cn = iCenter.getLanguage().startsWith("zh");
                        JsonNode data = node.get("data");
                        String message = data.get(cn ? "cn_tips" : "en_tips").getTextValue();
                        SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[1];
                        buttons[0] = new SwftDialog.DialogButton(mActivity).setText(mActivity.getResources().getString(R.string.dialog_button_exit)).setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction("exitApp");
                                mActivity.sendBroadcast(intent);
                            }
                        });
                        SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setMessage(message).setTitle(mActivity.getResources().getString(R.string.result_hint_dialog_title)).setIconIndex(0).create();
                        // With the dialog not cancelable and the search key consumed by the
                        // listener below, neither back nor search dismisses it; other keys fall
                        // through to normal handling.
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                    return true;
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    } else {
                        hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(mActivity, resCode, node.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including the first one after init, so the rows are populated
        // here rather than in init.
        getUserdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 22 and 56 close this screen only on their specific result codes. Returning from
        // the install-permission settings re-checks the permission whatever the result code.
        switch (requestCode) {
            case 22:
                if (resultCode == 222) {
                    finish();
                }
                break;
            case 56:
                if (resultCode == 57) {
                    finish();
                }
                break;
            case INSTALL_PERMISSION_CODE:
                validateAndroidVersionO();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the downloader before the base class tears the activity down; the null check
        // covers destruction before init assigned it.
        if (autoUpgradeController != null) {
            autoUpgradeController.clear();
        }
        super.onDestroy();
    }


    /**
     * Below Android O, or once this app may install packages, hands the last update info to
     * autoUpgradeController. Otherwise it shows a non-cancelable dialog whose OK opens the system
     * setting. Coming back re-runs this check through onActivityResult, so the dialog repeats
     * until permission is granted or the user picks exit.
     */
    private void validateAndroidVersionO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.getPackageManager().canRequestPackageInstalls()) {
            SwftDialog.DialogButton[] buttons = new SwftDialog.DialogButton[2];
            buttons[0] = new SwftDialog.DialogButton(mActivity).setText(getString(R.string.dialog_button_exit)).setTextColor(ContextCompat.getColor(mActivity, R.color.otc_blue)).setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("exitApp");
                    sendBroadcast(intent);
                }
            });
            buttons[1] = new SwftDialog.DialogButton(mActivity).setText(getString(R.string.ok)).setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Keeps the O-only settings action behind a runtime check, matching the
                    // TargetApi annotation on startInstallPermissionSettingActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                    }

                }
            });
            SwftDialog dialog = new SwftDialog.DialogBuilder(mActivity).setButtons(buttons).setTitleRes(R.string.result_hint_dialog_title).setMessageRes(R.string.no_install_perssion).create();
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        } else {
            // Uses the URL, text and force flag from the latest checkUpdate response that reported
            // a newer version.
            autoUpgradeController.checkAndPrompt(downloadUrl, upContent, forceUpdate);
        }
    }

    @TargetApi(value = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens the system's unknown-sources setting and returns here with
        // INSTALL_PERMISSION_CODE, which restarts the permission check.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        startActivityForResult(intent, INSTALL_PERMISSION_CODE);
    }

}
