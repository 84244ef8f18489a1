package com.cyrivo.client.android.bean;

/**
 * One invited user in the referral list, and the request bean of the referral detail query.
 */
public class ShareUserBean extends UserBean {

    // 邀请码状态
    private String codeState;

    // 被邀请人的用户编号
    private String referralUserNo;

    // 邀请奖励数量
    private String inviteAmt;

    public String getCodeState() {
        return codeState;
    }

    public void setCodeState(String codeState) {
        this.codeState = codeState;
    }

    public String getReferralUserNo() {
        return referralUserNo;
    }

    public void setReferralUserNo(String referralUserNo) {
        this.referralUserNo = referralUserNo;
    }

    public String getInviteAmt() {
        return inviteAmt;
    }

    public void setInviteAmt(String inviteAmt) {
        this.inviteAmt = inviteAmt;
    }
}
