/*
 * Posts a coin bean as JSON to a caller-supplied URL and turns the response into a list of coin
 * beans for a callback. Each of the two loaders shows the activity's wait dialog when asked, then
 * parses the body in the JsonCallback. If resCode is "800", each element of the data array becomes
 * a bean; any other code shows an error dialog with resMsg, and an empty or unparsable body shows
 * the access-denied toast. The red-packet variant reads extra fields only when the URL targets
 * redPacket/coinCodeListInfo, and it picks the title by language.
 */
package com.cyrivo.client.android.util;

import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.RedPacketCoinBean;
import com.cyrivo.client.android.net.ApiCalls;
import com.cyrivo.client.android.net.JsonCallback;
import com.cyrivo.client.android.net.RequestError;
import com.cyrivo.client.android.view.SwftBaseActivity;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class CoinListLoader {

    /**
     * Session source for the User-Agent header and, in the red-packet loader, the language used to
     * pick a title.
     */
    private static final AppSession config = AppSession.getInstance();

    /**
     * Receives the parsed list; it is called only on a successful response code.
     */
    public interface Callback<T>{
        void callBack(T obj);
    }

    /**
     * When showLoading is true, the wait dialog is hidden on every path: after parsing, even if
     * parsing threw, and on request failure.
     */
    public static void loadCoinList(final SwftBaseActivity activity, String url, CoinBean coinBean, boolean showLoading, final Callback<ArrayList<CoinBean>> callback){
        if(showLoading)
            activity.showWaitDialog();
        ApiCalls.postJson(config.getUserAgent(),
                url,coinBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        try {
                            // A null or empty root node, such as from an empty body, leads to the
                            // access-denied toast rather than the callback.
                            JsonNode rootNode = JsonUtils.parseJsonNode(responseBody.string());
                            if(rootNode==null||rootNode.size()==0){
                                DialogHelper.showAccessDeniedToast(activity);
                            }else{
                                // A missing resCode makes get return null and throws
                                // NullPointerException, which the catch below absorbs, so neither
                                // the callback nor a dialog is shown.
                                String state = rootNode.get("resCode").getTextValue();
                                if("800".equals(state)){
                                    JsonNode dataNode = rootNode.get("data");
                                    ArrayList<CoinBean> beans = new ArrayList<>();
                                    // With {"resCode":"800","data":[]} or no data key, the
                                    // callback still runs with an empty list.
                                    if(dataNode!=null&&dataNode.size()!=0){
                                        for (JsonNode jsonNode : dataNode) {
                                            CoinBean bean1 = new CoinBean();
                                            // Every listed key must be present in each element:
                                            // one missing key throws NullPointerException, the
                                            // whole list is dropped and the callback is skipped.
                                            bean1.setCoinCode(jsonNode.get("coinCode").getTextValue());
                                            bean1.setCoinAllCode(jsonNode.get("coinAllCode").getTextValue());
                                            bean1.setIsSupportAdvanced(jsonNode.get("isSupportAdvanced").getTextValue());
                                            // balance and coinVersion use getValueAsText, so
                                            // numeric JSON values are accepted as strings; the
                                            // other fields use getTextValue, which gives null for
                                            // a non-text value.
                                            bean1.setBalance(jsonNode.get("balance").getValueAsText());
                                            bean1.setIsSupportMemo(jsonNode.get("isSupportMemo").getTextValue());
                                            bean1.setCoinVersion(jsonNode.get("coinVersion").getValueAsText());
                                            bean1.setIsSupportSimple(jsonNode.get("isAvailable").getTextValue());
                                            bean1.setCoinCodeShow(jsonNode.get("coinCodeShow").getTextValue());
                                            beans.add(bean1);
                                        }
                                    }
                                    // A null callback is allowed; the parsed list is then
                                    // discarded.
                                    if(callback!=null)
                                        callback.callBack(beans);
                                }else{
                                    // For example, {"resCode":"900","resMsg":"x"} shows an error
                                    // dialog with code 900 and message x, and the callback is not
                                    // called.
                                    DialogHelper.showErrorCodeDialog(activity,state,rootNode.get("resMsg").getTextValue());
                                }
                            }
                        } catch (IOException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        // This sits after the try/catch so the dialog closes even when parsing
                        // threw IOException or NullPointerException.
                        if(showLoading)
                            activity.hideWaitDialog();
                    }

                    @Override
                    protected void onFail(RequestError.ErrorInfo errorInfo) {
                        if(showLoading)
                            activity.hideWaitDialog();
                        // The wait dialog is hidden before the toast, so the failure toast is
                        // never left behind an open dialog.
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                });
    }

    /**
     * Same request and error handling as loadCoinList, but it builds red-packet beans, and the
     * fields it needs depend on the URL.
     */
    public static void loadRedPacketCoinList(final SwftBaseActivity activity, String url, CoinBean coinBean, boolean showLoading, final Callback<ArrayList<RedPacketCoinBean>> callback){
        if(showLoading)
            activity.showWaitDialog();
        ApiCalls.postJson(config.getUserAgent(),
                url,coinBean,
                new JsonCallback<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        try {
                            JsonNode rootNode = JsonUtils.parseJsonNode(responseBody.string());
                            if(rootNode==null||rootNode.size()==0){
                                DialogHelper.showAccessDeniedToast(activity);
                            }else{
                                String state = rootNode.get("resCode").getTextValue();
                                if("800".equals(state)){
                                    JsonNode dataNode = rootNode.get("data");
                                    ArrayList<RedPacketCoinBean> beans = new ArrayList<>();
                                    if(dataNode!=null&&dataNode.size()!=0){
                                        for (JsonNode jsonNode : dataNode) {
                                            RedPacketCoinBean bean1 = new RedPacketCoinBean();
                                            bean1.setCoinCode(jsonNode.get("coinCode").getTextValue());
                                            bean1.setCoinAllCode(jsonNode.get("coinAllCode").getTextValue());
                                            bean1.setAvailAmt(jsonNode.get("availAmt").getValueAsText());
                                            // Only the coinCodeListInfo endpoint supplies limits,
                                            // totals, decimal places, fee and titles; for other
                                            // URLs each bean carries just coinCode, coinAllCode
                                            // and availAmt.
                                            if(url.contains("redPacket/coinCodeListInfo")){
                                                bean1.setMinAmt(jsonNode.get("minAmt").getValueAsText());
                                                bean1.setMaxAmt(jsonNode.get("maxAmt").getValueAsText());
                                                bean1.setTotalNum(jsonNode.get("totalNum").getValueAsText());
                                                bean1.setTotalAmt(jsonNode.get("totalAmt").getValueAsText());
                                                bean1.setDecimalNumber(jsonNode.get("decimalNumber").getValueAsText());
                                                bean1.setIsDecentralized(jsonNode.get("isDecentralized").getValueAsText());
                                                bean1.setWithdrawFee(jsonNode.get("withdrawFee").getValueAsText());
                                                // A language such as "zh_CN" selects titleCn and
                                                // "en" selects titleEn; both keys must exist, since
                                                // the chosen one is read without a null check.
                                                bean1.setTitle(config.getLanguage().startsWith("zh")?jsonNode.get("titleCn").getTextValue():jsonNode.get("titleEn").getTextValue());
                                            }
                                            beans.add(bean1);
                                        }
                                    }
                                    // The list is handed over even when it is empty.
                                    if(callback!=null)
                                        callback.callBack(beans);
                                }else{
                                    DialogHelper.showErrorCodeDialog(activity,state,rootNode.get("resMsg").getTextValue());
                                }
                            }
                        } catch (IOException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        if(showLoading)
                            activity.hideWaitDialog();
                    }

                    @Override
                    protected void onFail(RequestError.ErrorInfo errorInfo) {
                        if(showLoading)
                            activity.hideWaitDialog();
                        DialogHelper.showAccessDeniedToast(activity);
                    }
                });
    }

}
