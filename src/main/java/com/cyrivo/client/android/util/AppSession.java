package com.cyrivo.client.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.cyrivo.client.android.bean.UserBean;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.view.LoginActivity;
import com.cyrivo.client.android.view.SwftBaseActivity;

import org.codehaus.jackson.JsonNode;

/**
 * Process-wide singleton that fronts UserPrefs and holds the user agent. initialize(Context) must
 * run before any other accessor; until then prefs is null and every delegate throws.
 */
public class AppSession {

    private static final AppSession instance = new AppSession();

    private UserPrefs prefs;
    private String userAgent;

    private AppSession() {
    }

    /**
     * The instance is created eagerly at class load, so this never returns null.
     */
    public static AppSession getInstance() {
        return instance;
    }

    public String getSessionUuid() {
        return prefs.getSessionUuid();
    }

    public void setVoice(boolean value) {
        prefs.setVoice(value);
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setWithdrawSearchCoins(String coins) {
        prefs.setWithdrawSearchCoins(coins);
    }

    public boolean isVoice() {
        return prefs.isVoice();
    }

    public String getWithdrawSearchCoins() {
        return prefs.getWithdrawSearchCoins();
    }

    /**
     * Creates prefs first, because getLanguage() below reads from it. The user agent is
     * "ANDROID/<model>/<channel>/<system version>/<cn|en>/<versionName>", with versionName empty
     * when package info is unavailable.
     */
    public void initialize(Context context) {
        prefs = UserPrefs.create(context);

        PackageInfo info = PackageUtil.getPackageInfo(context);
        String appVersion = info != null ? info.versionName : "";

        StringBuilder builder = new StringBuilder();
        builder.append("ANDROID");
        builder.append("/");
        builder.append(LocalStorage.getDeviceModel());
        builder.append("/");
        builder.append(AndroidUtils.getChannel(context));
        builder.append("/");
        builder.append(LocalStorage.getSystemVersion());
        builder.append("/");
        // A stored language starting with "zh" reports "cn"; everything else, including the unset
        // default "", reports "en".
        builder.append(getLanguage().startsWith("zh") ? "cn" : "en");
        builder.append("/");
        builder.append(appVersion);

        userAgent = builder.toString();
    }

    public int getBindEmailState() {
        return prefs.getBindEmailState();
    }

    public boolean isCreateEthWallet() {
        return prefs.isCreateEthWallet();
    }

    public boolean isEthWalletState() {
        return prefs.isEthWalletState();
    }

    public boolean isMiningStarted() {
        return prefs.isMiningStarted();
    }

    public boolean isRunning() {
        return prefs.isRunning();
    }

    public boolean isShowMining() {
        return prefs.isShowMining();
    }

    public boolean isShowOtc() {
        return prefs.isShowOtc();
    }

    public boolean isShowTrade() {
        return prefs.isShowTrade();
    }

    public boolean isUsed() {
        return prefs.isUsed();
    }

    /**
     * Shows the wait dialog, then calls logout on a background thread. A null or empty reply shows
     * the access-denied toast. resCode "800" clears the login state and opens LoginActivity,
     * finishing the caller only when finishActivity is set. Any other code shows its resMsg. The
     * dialog is hidden on every path.
     */
    public void checkSession(final SwftBaseActivity activity, final boolean finishActivity) {
        activity.showWaitDialog();
        // Filled on the calling thread, so the request carries the session values current at call
        // time.
        final UserBean bean = new UserBean();
        fillUserBean(activity, bean);
        new AsyncTask<Void, Void, JsonNode>() {

            @Override
            protected JsonNode doInBackground(Void... params) {
                return WebServicesHelper.getInstance().logout(bean);
            }

            @Override
            protected void onPostExecute(JsonNode result) {
                if (result == null || result.size() == 0) {
                    activity.hideWaitDialog();
                    DialogHelper.showAccessDeniedToast(activity);
                } else {
                    // A non-empty reply must carry resCode, and codes other than "800" also need
                    // resMsg.
                    String resCode = result.get("resCode").getTextValue();

                    if ("800".equals(resCode)) {
                        setLoginState(false);
                        activity.hideWaitDialog();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        if (finishActivity) {
                            activity.finish();
                        }
                    } else {
                        activity.hideWaitDialog();
                        DialogHelper.showErrorCodeDialog(activity, resCode, result.get("resMsg").getTextValue());
                    }
                }
            }
        }.execute();
    }

    public void setBindEmailState(int state) {
        prefs.setBindEmailState(state);
    }

    public void setCreateEthWallet(boolean value) {
        prefs.setCreateEthWallet(value);
    }

    public void setDWalletState(boolean value) {
        prefs.setDWalletState(value);
    }

    public void setClock(boolean value) {
        prefs.setClock(value);
    }

    public void setDepositSearchCoins(String coins) {
        prefs.setDepositSearchCoins(coins);
    }

    public void setDeviceId(String deviceId) {
        prefs.setDeviceId(deviceId);
    }

    public void setEthWalletState(boolean value) {
        prefs.setEthWalletState(value);
    }

    public void setEyesOpenState(boolean value) {
        prefs.setEyesOpenState(value);
    }

    public void setGiVersion(int version) {
        prefs.setGiVersion(version);
    }

    public void setGoTradeCoin(int code) {
        prefs.setGoTradeCoin(code);
    }

    public void setHideZeroWallet(boolean value) {
        prefs.setHideZeroWallet(value);
    }

    public boolean isDWalletState() {
        return prefs.isDWalletState();
    }

    public void setHomeCoinCode(String code) {
        prefs.setHomeCoinCode(code);
    }

    public boolean isClock() {
        return prefs.isClock();
    }

    public void setFingerprint(boolean value) {
        prefs.setFingerprint(value);
    }

    public String getDepositSearchCoins() {
        return prefs.getDepositSearchCoins();
    }

    public void setLoginState(boolean value) {
        prefs.setLoginState(value);
    }

    public String getDeviceId() {
        return prefs.getDeviceId();
    }

    public void setMarketTime(Long marketTime) {
        prefs.setMarketTime(marketTime);
    }

    public boolean isEyesOpenState() {
        return prefs.isEyesOpenState();
    }

    public void setMarket(String market) {
        prefs.setMarket(market);
    }

    public int getGiVersion() {
        return prefs.getGiVersion();
    }

    public void setMessage(String message) {
        prefs.setMessage(message);
    }

    public int getGoTradeCoin() {
        return prefs.getGoTradeCoin();
    }

    public void setMiningStarted(boolean value) {
        prefs.setMiningStarted(value);
    }

    public boolean isHideZeroWallet() {
        return prefs.isHideZeroWallet();
    }

    public void setMyToken(boolean value) {
        prefs.setMyToken(value);
    }

    public String getHomeCoinCode() {
        return prefs.getHomeCoinCode();
    }

    /**
     * Includes sessionUuid and userNo; use fillUserBeanFields with false for requests made without
     * a session.
     */
    public void fillUserBean(Context context, UserBean bean) {
        fillUserBeanFields(context, bean, true);
    }

    /**
     * Always sets version, equipment number and source type. With sessionInfo false, the bean's
     * session UUID and user number are left untouched.
     */
    public void fillUserBeanFields(Context context, UserBean bean, boolean sessionInfo) {
        bean.setVersion(getUserAgent());
        bean.setEquipmentNo(getDeviceId());
        bean.setSourceType("ANDROID");

        if (sessionInfo) {
            bean.setSessionUuid(getSessionUuid());
            bean.setUserNo(getUserNo());
        }
    }

    public boolean isFingerprint() {
        return prefs.isFingerprint();
    }

    public void setPriState(int state) {
        prefs.setPriState(state);
    }

    public boolean isLoggedIn() {
        return prefs.isLoggedIn();
    }

    public void setRefreshApp(boolean value) {
        prefs.setRefreshApp(value);
    }

    public Long getMarketTime() {
        return prefs.getMarketTime();
    }

    public void setRunning(boolean value) {
        prefs.setRunning(value);
    }

    /**
     * The stored value may hold two URLs separated by a comma: the first is used for a "zh"
     * language, the second otherwise. A value without a comma, like the UserPrefs default, is
     * returned as is.
     */
    public String getMarketUrl() {
        String url = prefs.getMarket();
        if (url.contains(",")) {
            boolean zh = getLanguage().startsWith("zh");
            String[] arr = url.split(",");
            if (zh) {
                url = arr[0];
            } else {
                url = arr[1];
            }
        }

        return WebServicesHelper.route(url);
    }

    public void setAssessTime(Long assessTime) {
        prefs.setAssessTime(assessTime);
    }

    public String getMessage() {
        return prefs.getMessage();
    }

    public void setShowMining(boolean value) {
        prefs.setShowMining(value);
    }

    public boolean isMyToken() {
        return prefs.isMyToken();
    }

    public void setShowOtc(boolean value) {
        prefs.setShowOtc(value);
    }

    public int getPriState() {
        return prefs.getPriState();
    }

    public void setShowTrade(boolean value) {
        prefs.setShowTrade(value);
    }

    public boolean isRefreshApp() {
        return prefs.isRefreshApp();
    }

    public void setSplashImg(String imgUrl) {
        prefs.setSplashImg(imgUrl);
    }

    public Long getAssessTime() {
        return prefs.getAssessTime();
    }

    public void setCoins(String coins) {
        prefs.setCoins(coins);
    }

    public String getSplashImg() {
        return prefs.getSplashImg();
    }

    public void setSysContacts(String contacts) {
        prefs.setSysContacts(contacts);
    }

    public String getCoins() {
        return prefs.getCoins();
    }

    public void setTransferSearchCoins(String coins) {
        prefs.setTransferSearchCoins(coins);
    }

    public String getSysContacts() {
        return prefs.getSysContacts();
    }

    public void setUsed(boolean value) {
        prefs.setUsed(value);
    }

    public String getTransferSearchCoins() {
        return prefs.getTransferSearchCoins();
    }

    public void setLanguage(String language) {
        prefs.setLanguage(language);
    }

    public String getLanguage() {
        return prefs.getLanguage();
    }

    public void setUserNo(String userNo) {
        prefs.setUserNo(userNo);
    }

    /**
     * Null when no user number has been stored.
     */
    public String getUserNo() {
        return prefs.getUserNo();
    }

    public void setRegion(String region) {
        prefs.setRegion(region);
    }

    public String getRegion() {
        return prefs.getRegion();
    }

    public void setSessionUuid(String sessionUuid) {
        prefs.setSessionUuid(sessionUuid);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.setFirstLaunch(firstLaunch);
    }
}
