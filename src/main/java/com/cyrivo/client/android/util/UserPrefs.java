package com.cyrivo.client.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed accessors over one SharedPreferences file. Setters use apply(): readers see the new value
 * at once, and the disk write happens asynchronously. Keys are persisted names, so renaming one
 * orphans values already stored.
 */
public class UserPrefs {

    private static UserPrefs instance;
    /**
     * Static, so each create() call repoints every reader at the newest Context's preferences;
     * nothing here works before the first create().
     */
    private static SharedPreferences prefs;
    /**
     * The separate "FIRST" file whose "FIRST" flag SplashActivity reads to choose the first-run
     * guide; NavigationActivity writes it directly.
     */
    private static SharedPreferences first;

    private UserPrefs(Context context) {
        // The platform appends ".xml" to this name, so the file on disk is user.xml.xml; changing
        // the name loses existing values.
        prefs = context.getSharedPreferences("user.xml", Context.MODE_PRIVATE);
        first = context.getSharedPreferences("FIRST", Context.MODE_PRIVATE);
    }

    static UserPrefs create(Context context) {
        // Each call replaces the shared instance and preferences; AppSession.initialize is the
        // caller.
        instance = new UserPrefs(context);
        return instance;
    }

    public String getSplashImg() {
        return prefs.getString("splashImg", "");
    }

    public String getSysContacts() {
        return prefs.getString("sysContacts", null);
    }

    public String getTransferSearchCoins() {
        return prefs.getString("transferSearchCoins", "");
    }

    public String getUserNo() {
        // Null when unset, like deviceId, sessionUuid, region and sysContacts; most other strings
        // default to "".
        return prefs.getString("userNo", null);
    }

    public int getPriState() {
        return prefs.getInt("priState", 0);
    }

    public boolean isVoice() {
        // Defaults to true, unlike most flags here; used, createEthWallet, ethWalletState,
        // eyesOpenState, myToken and showMining also default to true.
        return prefs.getBoolean("voice", true);
    }

    public String getWithdrawSearchCoins() {
        return prefs.getString("withdrawSearchCoins", "");
    }

    public boolean isMiningStarted() {
        return prefs.getBoolean("miningStarted", false);
    }

    public boolean isShowOtc() {
        // The key is "showOTC", and setShowOtc writes the same spelling.
        return prefs.getBoolean("showOTC", false);
    }

    public boolean isShowTrade() {
        return prefs.getBoolean("showTrade", false);
    }

    public boolean isUsed() {
        return prefs.getBoolean("used", true);
    }

    public void setAssessTime(Long assessTime) {
        // putLong unboxes assessTime, so null throws NullPointerException; setMarketTime behaves
        // the same.
        prefs.edit().putLong("assess_time", assessTime).apply();
    }

    public void setBindEmailState(int val) {
        prefs.edit().putInt("isBindEmail", val).apply();
    }

    public void setClock(boolean val) {
        prefs.edit().putBoolean("clock", val).apply();
    }

    public void setCoins(String coins) {
        prefs.edit().putString("coins", coins).apply();
    }

    public void setCreateEthWallet(boolean val) {
        prefs.edit().putBoolean("createEthWallet", val).apply();
    }

    public void setDWalletState(boolean val) {
        // The key is spelled "dWalletstate", and isDWalletState reads the same string.
        prefs.edit().putBoolean("dWalletstate", val).apply();
    }

    public void setDepositSearchCoins(String depositSearchCoins) {
        prefs.edit().putString("depositSearchCoins", depositSearchCoins).apply();
    }

    public void setEthWalletState(boolean val) {
        prefs.edit().putBoolean("ethWalletState", val).apply();
    }

    public void setEyesOpenState(boolean isOpen) {
        prefs.edit().putBoolean("eyesOpenState", isOpen).apply();
    }

    public void setGoTradeCoin(int coin) {
        prefs.edit().putInt("goTradeCoin", coin).apply();
    }

    public void setHideZeroWallet(boolean isHideZeroWallet) {
        prefs.edit().putBoolean("hideZeroWallet", isHideZeroWallet).apply();
    }

    public void setHomeCoinCode(String coin) {
        prefs.edit().putString("homeCoinCode", coin).apply();
    }

    public void setGiVersion(int val) {
        prefs.edit().putInt("giVersion", val).apply();
    }

    public void setFingerprint(boolean isFingerprint) {
        prefs.edit().putBoolean("isFingerprint", isFingerprint).apply();
    }

    public Long getAssessTime() {
        // Unset reads as 0, boxed into a Long; getMarketTime behaves the same.
        return prefs.getLong("assess_time", 0);
    }

    public void setLoginState(boolean isLogin) {
        // Written under "loginstate" and read back by isLoggedIn.
        prefs.edit().putBoolean("loginstate", isLogin).apply();
    }

    public int getBindEmailState() {
        // Unset reads as 2, not 0.
        return prefs.getInt("isBindEmail", 2);
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    public boolean isClock() {
        return prefs.getBoolean("clock", false);
    }

    public void setRunning(boolean isRunning) {
        prefs.edit().putBoolean("isRunning", isRunning).apply();
    }

    public String getCoins() {
        return prefs.getString("coins", "");
    }

    public void setMarketTime(Long marketTime) {
        prefs.edit().putLong("market_time", marketTime).apply();
    }

    public boolean isCreateEthWallet() {
        return prefs.getBoolean("createEthWallet", true);
    }

    public void setMarket(String url) {
        prefs.edit().putString("market", url).apply();
    }

    public boolean isDWalletState() {
        return prefs.getBoolean("dWalletstate", false);
    }

    public void setMessage(String success) {
        prefs.edit().putString("message", success).apply();
    }

    public String getDepositSearchCoins() {
        return prefs.getString("depositSearchCoins", "");
    }

    public void setMiningStarted(boolean value) {
        prefs.edit().putBoolean("miningStarted", value).apply();
    }

    public boolean isEthWalletState() {
        return prefs.getBoolean("ethWalletState", true);
    }

    public void setMyToken(boolean bol) {
        prefs.edit().putBoolean("myToken", bol).apply();
    }

    public boolean isEyesOpenState() {
        return prefs.getBoolean("eyesOpenState", true);
    }

    public void setRefreshApp(boolean refreshApp) {
        prefs.edit().putBoolean("refreshApp", refreshApp).apply();
    }

    public int getGoTradeCoin() {
        // Unset reads as 100.
        return prefs.getInt("goTradeCoin", 100);
    }

    public void setRegion(String region) {
        prefs.edit().putString("region", region).apply();
    }

    public boolean isHideZeroWallet() {
        return prefs.getBoolean("hideZeroWallet", false);
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString("deviceId", deviceId).apply();
    }

    public String getHomeCoinCode() {
        return prefs.getString("homeCoinCode", "");
    }

    public void setSessionUuid(String uuid) {
        prefs.edit().putString("sessionUuid", uuid).apply();
    }

    public int getGiVersion() {
        return prefs.getInt("giVersion", 0);
    }

    public void setShowMining(boolean value) {
        prefs.edit().putBoolean("showMining", value).apply();
    }

    public boolean isFingerprint() {
        return prefs.getBoolean("isFingerprint", false);
    }

    public void setShowOtc(boolean value) {
        prefs.edit().putBoolean("showOTC", value).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("loginstate", false);
    }

    public void setShowTrade(boolean value) {
        prefs.edit().putBoolean("showTrade", value).apply();
    }

    public String getLanguage() {
        return prefs.getString("language", "");
    }

    public void setSplashImg(String imgUrl) {
        prefs.edit().putString("splashImg", imgUrl).apply();
    }

    public boolean isRunning() {
        return prefs.getBoolean("isRunning", false);
    }

    public void setSysContacts(String sysContacts) {
        prefs.edit().putString("sysContacts", sysContacts).apply();
    }

    public Long getMarketTime() {
        return prefs.getLong("market_time", 0);
    }

    public void setTransferSearchCoins(String coins) {
        prefs.edit().putString("transferSearchCoins", coins).apply();
    }

    public String getMarket() {
        // The default contains no comma, so AppSession.getMarketUrl returns it unchanged for every
        // language.
        return prefs.getString("market", "https://mobi.mytokencap.com/currency/");
    }

    public void setUsed(boolean value) {
        prefs.edit().putBoolean("used", value).apply();
    }

    public String getMessage() {
        return prefs.getString("message", "");
    }

    public void setUserNo(String userNo) {
        prefs.edit().putString("userNo", userNo).apply();
    }

    public boolean isMyToken() {
        return prefs.getBoolean("myToken", true);
    }

    public void setPriState(int priState) {
        prefs.edit().putInt("priState", priState).apply();
    }

    public boolean isRefreshApp() {
        return prefs.getBoolean("refreshApp", false);
    }

    public void setVoice(boolean val) {
        prefs.edit().putBoolean("voice", val).apply();
    }

    public String getRegion() {
        return prefs.getString("region", null);
    }

    public void setWithdrawSearchCoins(String coins) {
        prefs.edit().putString("withdrawSearchCoins", coins).apply();
    }

    public String getDeviceId() {
        return prefs.getString("deviceId", null);
    }

    public String getSessionUuid() {
        return prefs.getString("sessionUuid", null);
    }

    public boolean isShowMining() {
        return prefs.getBoolean("showMining", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        first.edit().putBoolean("FIRST", firstLaunch).apply();
    }
}
