/*
 * Carries a password reset on top of UserBean: a new password, its confirmation and a sign value,
 * all as Strings. The accessors store and return them unchanged, so no match between the two
 * passwords is enforced here.
 */
package com.cyrivo.client.android.bean;

public class NewPassword extends UserBean {
    private String newPassword;
    private String confimPassword;
    /**
     * 验证标志
     */
    private String sign;

    public String getConfimPassword() {
        return confimPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getSign() {
        return sign;
    }

    public void setConfimPassword(String confimPassword) {
        this.confimPassword = confimPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
