package com.cyrivo.client.android.util;

import com.cyrivo.client.android.api.WebServicesHelper;

/**
 * Builds web page URLs from the base URL. Most getters pick the Chinese page when the session
 * language starts with "zh" (so "zh-TW" also counts) and the English page otherwise.
 */
public class UrlConfig {

    /**
     * These constants are fixed when the class loads. Getters that call getBaseUrl() read the base
     * URL at call time instead.
     */
    public final static String imagesUrl = WebServicesHelper.getBaseUrl()+"swft-v3/images/coins/";
    public static final String downloadAppHtmlUrl = WebServicesHelper.getBaseUrl()+"swft-v3/downloadAPP.html";
    public static final String downloadAppUrl = WebServicesHelper.getBaseUrl() + "swft-v3/downloadAPP.html";

    /**
     * The session object is captured once at class load; its language, device and user values are
     * read again on each call.
     */
    private static final AppSession sessionInfo = AppSession.getInstance();
    private static final String ppUrl = WebServicesHelper.getBaseUrl() + "pp/";
    private static final String prUrl = WebServicesHelper.getBaseUrl() + "pr/";
    private static final String rUrl = WebServicesHelper.getBaseUrl() + "r/";

    /**
     * Ends with "lan=", so a language code must be appended first and then parameters that begin
     * with "&".
     */
    private static final String groupBuyUrl = WebServicesHelper.getBaseUrl() + "swft-v3/groupBuy.html?isApp=y&lan=";
    private static final String redPacketListUrl = WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/redpacket/SWFTredPacketList.html?isApp=y&lan=";

    /**
     * The result depends on WebServicesHelper.useProduction, which is read on every call.
     */
    public static String getBuildKey() {
        if (WebServicesHelper.useProduction) {
            return "Iz1Jnao1<nz";
        } else {
            return "OjaJnao<nz";
        }
    }

    public static String getSignKey() {
        if (WebServicesHelper.useProduction) {
            return "YOUR_PRODUCTION_SIGN_KEY";
        } else {
            return "YOUR_TEST_SIGN_KEY";
        }
    }

    public static String getCommonProblemsUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/SWFTBorrow/commonProblems_zh.html";
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/SWFTBorrow/commonProblems_en.html";
        }
    }

    public static String getAgreementServiceUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-pc/SWFTBorrow/agreementService_zh.html";
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-pc/SWFTBorrow/agreementService_en.html";
        }
    }

    public static String getTradeTermsUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/trade_terms_cn.html";
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/trade_terms_en.html";
        }
    }

    public static String getDiscoverUrl() {
        // Starts with "&" because it follows the userId parameter already in the query. Values are
        // concatenated without URL encoding.
        String parameterSign = "&equipmentNo=" + sessionInfo.getDeviceId() +
                "&sessionUuid=" + sessionInfo.getSessionUuid() +
                "&sourceType=ANDROID";
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/discover/discover.html?isApp=y&lan=zh-CN&userId=" + sessionInfo.getUserNo() + parameterSign;
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/discover/payment-en.html?isApp=y&lan=en&userId=" + sessionInfo.getUserNo() + parameterSign;
        }
    }

    public static String getMiningUrl() {
        // Unlike the other getters, this fragment begins with the user number, not "&", because it
        // is appended directly after "userId=". For example, user 42 gives
        // "...userId=42&equipmentNo=...".
        String parameterSign = sessionInfo.getUserNo() + "&equipmentNo=" + sessionInfo.getDeviceId() +
                "&sessionUuid=" + sessionInfo.getSessionUuid() +
                "&sourceType=ANDROID&inFlag=1";
        return WebServicesHelper.getBaseUrl() + "swft-v3/gooc_dagu/gooc-mining.html?isApp=y&lan=zh-CN&userId=" + parameterSign;
    }

    public static String getGroupBuyUrl() {
        // Here userId goes last, after the language code appended to the base URL.
        String parameterSign = "&equipmentNo=" + sessionInfo.getDeviceId() +
                "&sessionUuid=" + sessionInfo.getSessionUuid() +
                "&sourceType=ANDROID&userId=" + sessionInfo.getUserNo();
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return groupBuyUrl + "zh-CN"+ parameterSign;
        } else {
            return groupBuyUrl + "en"+ parameterSign;
        }
    }

    public static String getRedPacketListUrl() {
        String parameterSign = "&equipmentNo=" + sessionInfo.getDeviceId() +
                "&sessionUuid=" + sessionInfo.getSessionUuid() +
                "&sourceType=ANDROID&userId=" + sessionInfo.getUserNo();
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return redPacketListUrl + "zh-CN"+ parameterSign;
        } else {
            return redPacketListUrl + "en"+ parameterSign;
        }
    }

    public static String getDisclaimerUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/buyCurrency/disclaimerApp.html";
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/swft-v3-m/buyCurrency/disclaimerApp.html";
        }
    }

    public static String getPaymentUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return prUrl + "cn/";
        } else {
            return prUrl + "en/";
        }
    }

    public static String getShortLinkBase() {
        return rUrl;
    }

    public static String getServiceUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return WebServicesHelper.getBaseUrl() + "swft-v3/service/service.html";
        } else {
            return WebServicesHelper.getBaseUrl() + "swft-v3/service/service-en.html";
        }
    }

    /**
     * 疫情地图
     * @return url
     */
    public static String getEpidemicMapUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return "https://news.qq.com/zt2020/page/feiyan.htm?from=groupmessage#/?nojump=1";
        } else {
            return "https://coronavirus.jhu.edu/map.html";
        }
    }
    public static String getPrivacyPolicyUrl() {
        if (sessionInfo.getLanguage().startsWith("zh")) {
            return ppUrl + "cn/";
        } else {
            return ppUrl + "en/";
        }
    }
}
