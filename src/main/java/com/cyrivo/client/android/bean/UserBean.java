/*
 * Base holder for account fields used in registration, login and related calls: credentials and
 * verification codes, contact and identity details, referral data, asset equivalents and device
 * settings. It has no logic: each getter returns the field as last set, and every field, the Long
 * timestamp included, starts null. ShareBean extends it, so referral data travels with all of
 * these fields. Several fields look alike but are kept apart, such as loginPwd, password,
 * userPassword and loginPass, and no accessor copies a value from one to another.
 */
package com.cyrivo.client.android.bean;

//在注册，登录相关操作的接口字段
public class UserBean {

    /**
     * type : push
     * url : http://api.example:9000/webc/
     * timestamp : 1534748353895
     */
    //推荐公式编码
    private String referrer;
    //极光推送注册用户id
    private String cid;
    //密码
    private String loginPwd;
    //手机号
    private String telephone;
    /**
     * getToken and setToken are not final, so a subclass can redirect them to a field of its own,
     * leaving this one unused on such an object.
     */
    private String token;
    private String type;
    /**
     * userNo and realUserNo are separate fields; setting one does not change the other.
     */
    private String userNo;
    //真实编码
    private String realUserNo;
    private String url;
    /**
     * A boxed Long: null when unset, so unboxing it into a long throws NullPointerException.
     */
    private Long timestamp;
    //金额单位
    private String tender;
    /**
     * Stored as given; nothing here checks it against a list of supported values.
     */
    private String language;
    private String captcha;
    private String flag;
    //微信的openid
    private String openid;
    //安全码
    private String bindAuthCode;
    //登录密码
    private String password;
    //短信的验证码
    private String smsCode;
    //确认密码
    private String repassword;
    /**
     * isKyc and kycState are two separate fields; neither is derived from the other, so a caller
     * must set each one it relies on.
     */
    private String isKyc;
    //生成的公钥
    private String connect;
    //谷歌验证码
    private String googleCode;
    //谷歌二维码
    private String googleAuthCode;
    //生成session的uuid
    private String sessionUuid;
    //生成session的验证码
    private String verificationCode;
    //邮箱
    private String email;
    //邮箱验证码
    private String emailCode;
    //用户密码
    private String userPassword;
    //等价人民币
    private String equivalentRMB;
    /**
     * Like equivalentRMB, each equivalent is an amount kept as text; the four are set
     * independently and no conversion between them happens here.
     */
    private String equivalentBTC;
    private String equivalentSWFTC;
    private String equivalentUSDT;
    //国籍
    private String nationality;
    //iban账号
    private String ibanCode;
    //当前用户的登陆设备编号(设备+"-"+推荐码)
    private String equipmentNo;
    private String version;
    //当前用户的kyc的身份信息类型
    private String idType;
    //当前用户身份证号
    private String idCard;
    /**
     * loginPass is distinct from loginPwd, password and userPassword; whichever a call needs must
     * be set on its own.
     */
    private String loginPass;
    private String requestTim;
    private String allowType;
    private String verifyCodeType;
    private String checkCode;
    private String sourceType;
    private String randomCode;
    private String authType;
    /**
     * isFingerEnable and fingerEnable are two fields; setting one leaves the other null.
     */
    private String isFingerEnable;
    private String fingerEnable;
    private String initPwdSign;
    //绑定身份二维码
    private String newGoogleAuthCode;
    private String termsType;

    //微信的unionid
    private String unionid;
    private String kycState;
    private String mainNetwork;
    /**
     * Declared with an empty body and the only constructor, so every UserBean starts with all
     * fields null and is filled through setters.
     */
    public UserBean() {
    }


    public String getCid() {
        return cid;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    /**
     * Stores the text exactly as given; no hashing, trimming or length check happens here.
     */
    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getRealUserNo() {
        return realUserNo;
    }

    public void setRealUserNo(String realUserNo) {
        this.realUserNo = realUserNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBindAuthCode() {
        return bindAuthCode;
    }

    public void setBindAuthCode(String bindAuthCode) {
        this.bindAuthCode = bindAuthCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getRepassword() {
        return repassword;
    }

    /**
     * Only stores the value; nothing here compares it with password, so any match check belongs to
     * the caller.
     */
    public void setRepassword(String repassword) {
        this.repassword = repassword;
    }

    public String getIsKyc() {
        return isKyc;
    }

    public void setIsKyc(String isKyc) {
        this.isKyc = isKyc;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public String getGoogleAuthCode() {
        return googleAuthCode;
    }

    public void setGoogleAuthCode(String googleAuthCode) {
        this.googleAuthCode = googleAuthCode;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    /**
     * sessionUuid and verificationCode are independent fields; nothing links them, so a caller
     * sending both must set each.
     */
    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    /**
     * Not final, so a subclass can override this pair to use its own field instead of this one.
     */
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getEquivalentRMB() {
        return equivalentRMB;
    }

    public void setEquivalentRMB(String equivalentRMB) {
        this.equivalentRMB = equivalentRMB;
    }

    public String getEquivalentBTC() {
        return equivalentBTC;
    }

    public void setEquivalentBTC(String equivalentBTC) {
        this.equivalentBTC = equivalentBTC;
    }

    public String getEquivalentSWFTC() {
        return equivalentSWFTC;
    }

    public void setEquivalentSWFTC(String equivalentSWFTC) {
        this.equivalentSWFTC = equivalentSWFTC;
    }

    public String getEquivalentUSDT() {
        return equivalentUSDT;
    }

    public void setEquivalentUSDT(String equivalentUSDT) {
        this.equivalentUSDT = equivalentUSDT;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIbanCode() {
        return ibanCode;
    }

    public void setIbanCode(String ibanCode) {
        this.ibanCode = ibanCode;
    }

    public String getTender() {
        return tender;
    }

    public void setTender(String tender) {
        this.tender = tender;
    }

    public String getEquipmentNo() {
        return equipmentNo;
    }

    /**
     * The class never builds equipmentNo; the device and referral parts described in the field
     * comment must be joined by the caller before this setter.
     */
    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public String getRequestTim() {
        return requestTim;
    }

    public void setRequestTim(String requestTim) {
        this.requestTim = requestTim;
    }

    public String getAllowType() {
        return allowType;
    }

    public void setAllowType(String allowType) {
        this.allowType = allowType;
    }

    public String getVerifyCodeType() {
        return verifyCodeType;
    }

    public void setVerifyCodeType(String verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getIsFingerEnable() {
        return isFingerEnable;
    }

    public void setIsFingerEnable(String isFingerEnable) {
        this.isFingerEnable = isFingerEnable;
    }

    public String getFingerEnable() {
        return fingerEnable;
    }

    public void setFingerEnable(String fingerEnable) {
        this.fingerEnable = fingerEnable;
    }

    public String getInitPwdSign() {
        return initPwdSign;
    }

    public void setInitPwdSign(String initPwdSign) {
        this.initPwdSign = initPwdSign;
    }

    public String getNewGoogleAuthCode() {
        return newGoogleAuthCode;
    }

    public void setNewGoogleAuthCode(String newGoogleAuthCode) {
        this.newGoogleAuthCode = newGoogleAuthCode;
    }

    public String getTermsType() {
        return termsType;
    }

    /**
     * Like every setter here, it accepts null and any text, with no check against allowed values.
     */
    public void setTermsType(String termsType) {
        this.termsType = termsType;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getKycState() {
        return kycState;
    }

    public void setKycState(String kycState) {
        this.kycState = kycState;
    }

    public String getMainNetwork() {
        return mainNetwork;
    }

    /**
     * Stored as plain text with no validation; it is null until set, like the other fields.
     */
    public void setMainNetwork(String mainNetwork) {
        this.mainNetwork = mainNetwork;
    }


}
