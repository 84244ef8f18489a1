/*
 * Holds a user's referral summary, meaning counts and rewards, together with the users they
 * invited. Each invited user is again a ShareBean, so the data forms a tree that can nest through
 * childs to any depth. Because it extends UserBean, every login and account field is carried along
 * too. Counts and rewards are Strings, except childSize, an int that starts at 0.
 */
package com.cyrivo.client.android.bean;

import java.util.List;

//累计奖励和已成交笔数相关数据
//会员福利相关数据，推荐接口的返回的数据结构中相应字段的描述。
public class ShareBean extends UserBean {


    /**
     * wallet : 0
     * swapCount : 0
     * peopleNum : 0
     * swftcReward : 0.0000
     * totalReward : 0.0000
     * childs : []
     * childSize : 0
     * batchNo : ZT90RP9X
     */

    //邀请其他未曾交易的用户登录钱包过后我们向相应的一级推荐人奖励SWFTC的数量
    private String wallet;
    //自己和邀请的用户们在SWFT完成的总交易笔数
    private String swapCount;
    //当前用户发起邀请的总人数
    private String peopleNum;
    //邀请的用户总奖励SWFTC的数量
    private String swftcReward;
    //发起邀请的总奖励SWFTC的数量
    private String totalReward;
    //邀请的用户数量
    private int childSize;
    //邀请用户跟随发起邀请的公式编码
    private String batchNo;
    //伞下下载了钱包的用户数量
    private String walletCount;
    //邀请用户的列表信息
    private List<ShareBean> childs;


    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getSwapCount() {
        return swapCount;
    }

    public void setSwapCount(String swapCount) {
        this.swapCount = swapCount;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getSwftcReward() {
        return swftcReward;
    }

    public void setSwftcReward(String swftcReward) {
        this.swftcReward = swftcReward;
    }

    public String getTotalReward() {
        return totalReward;
    }

    public void setTotalReward(String totalReward) {
        this.totalReward = totalReward;
    }

    /**
     * childSize is stored on its own: setChilds does not update it, so it can differ from
     * childs.size().
     */
    public int getChildSize() {
        return childSize;
    }

    public void setChildSize(int childSize) {
        this.childSize = childSize;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getWalletCount() {
        return walletCount;
    }

    public void setWalletCount(String walletCount) {
        this.walletCount = walletCount;
    }

    /**
     * Returns the stored list itself, or null if none was set; changes made to that list are seen
     * through this object.
     */
    public List<ShareBean> getChilds() {
        return childs;
    }

    public void setChilds(List<ShareBean> childs) {
        this.childs = childs;
    }
}
