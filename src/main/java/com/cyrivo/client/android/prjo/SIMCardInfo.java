/*
 * Holds details read from a SIM card as a plain bean, and derives the country and provider codes
 * from the IMSI when one is set. A static map, filled once when the class loads, pairs three
 * provider codes with provider names. Nothing in the class uses it to fill providerName, so
 * callers look names up themselves. toString hands the whole object to JsonUtils for its text
 * form.
 */
package com.cyrivo.client.android.prjo;

import com.cyrivo.client.android.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class SIMCardInfo {
    private String IMSI;
    private String deviceId;
    private String countryCode;
    private String providerName;
    private String providerCode;
    private String softwareVersion;
    private String phoneNumber;
    /**
     * Stays 0 until setDataState is called.
     */
    private int dataState;
    private String simSerialNumber;
    private String voiceMailNumber;
    public static final String IMSI_CONTRY_CODE_CHINA = "460";
    public static final String IMSI_PROVIDER_CODE_CHINA_MOBILE = "46001";
    public static final String IMSI_PROVIDER_CODE_CHINA_UNICOM = "46002";
    public static final String IMSI_PROVIDER_CODE_CHINA_TELECOM = "46003";
    public static final String PROVIDER_NAME_CHINA_MOBILE = "China Mobile";
    public static final String PROVIDER_NAME_CHINA_UNICOM = "China Unicom";
    public static final String PROVIDER_NAME_CHINA_TELECOM = "China Telecom";
    /**
     * Public, static and mutable: every caller shares this one map, so an entry added or removed
     * anywhere is seen everywhere.
     */
    public static final Map<String, String> codeNameMap = new HashMap<String, String>();

    /**
     * Returns the shared map itself, so changes made through the result reach codeNameMap.
     */
    public static Map<String, String> getCodenamemap() {
        return codeNameMap;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public int getDataState() {
        return this.dataState;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getIMSI() {
        return this.IMSI;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getProviderCode() {
        return this.providerCode;
    }

    public String getProviderName() {
        return this.providerName;
    }

    public String getSimSerialNumber() {
        return this.simSerialNumber;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public String getVoiceMailNumber() {
        return this.voiceMailNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the IMSI and, when it has six or more characters, overwrites countryCode with its
     * first three and providerCode with its first five; e.g. "460021234567890" gives "460" and
     * "46002". A null or shorter IMSI leaves both codes unchanged, and calling their setters
     * afterwards replaces the derived values.
     */
    public void setIMSI(String iMSI) {
        this.IMSI = iMSI;
        if (iMSI != null && iMSI.length() > 5) {
            this.countryCode = this.IMSI.substring(0, 3);
            this.providerCode = this.IMSI.substring(0, 5);
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setVoiceMailNumber(String voiceMailNumber) {
        this.voiceMailNumber = voiceMailNumber;
    }

    @Override
    public String toString() {
        return JsonUtils.toJsonString(this);
    }

    static {
        // The same code and name pairs as the provider constants declared above.
        codeNameMap.put("46001", "China Mobile");
        codeNameMap.put("46002", "China Unicom");
        codeNameMap.put("46003", "China Telecom");
    }
}
