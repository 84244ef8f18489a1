/*
 * Carries a password change on top of UserBean: the old password, the new one and its repeat.
 * Nothing here compares newPass with repass, so any matching check belongs to the caller.
 */
package com.cyrivo.client.android.bean;

public class ModifyPassword extends UserBean {
    private String oldPwd;
    private String newPass;
    private String repass;

    public String getNewPass() {
        return newPass;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public String getRepass() {
        return repass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setRepass(String repass) {
        this.repass = repass;
    }
}
