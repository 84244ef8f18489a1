/*
 * Holds one coin's account, pricing, transfer-limit and feature-flag data as String fields, plus
 * two Android Bitmap icons for the selected and unselected states. Amounts, precisions and flags
 * are all kept as strings, so callers must parse them, and nothing in this class checks them. It
 * extends UserBean and overrides the type, equivalentUSDT and referrer accessors, so those calls
 * read and write fields declared here. DepthBean and DepthHistorybean override type again.
 * Instances sort by coinCode through compareTo, which needs a non-null code on both sides.
 */
package com.cyrivo.client.android.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The natural ordering uses coinCode alone. Two beans with the same code compare as equal even if
 * every other field differs, so Collections.sort keeps their relative order and a TreeSet would
 * keep only one of them.
 */
public class CoinBean extends UserBean implements Comparable<CoinBean> {

    private String id; // 币种Id
    private String coinName; // 币种名称
    private String coinCode; // 币种代码
    private String type; // 是否支持代币 1表示支持，-1表示不支持
    private String symbol; // 是否支持币交易0-不支持 1-支持
    private String changeType; // 折合币种类型 不同的用户根据需求折合成美元、人民币
    /**
     * amount, availAmt and freezeAmt are set separately. Nothing here checks that the available
     * and frozen amounts add up to the total, so any such check belongs to the caller.
     */
    private String amount; // 账户总额
    private String availAmt; // 可用金额
    private String freezeAmt; // 冻结金额
    /**
     * Backs the overridden getEquivalentUSDT/setEquivalentUSDT, so code that holds this object as
     * a UserBean gets and sets this value.
     */
    private String equivalentUSDT; // 等值USDT
    private String limitMinAmt; // 最小转出额
    private String limitMaxAmt; // 最大转出额
    private String payMethod; // 转账方式 0：内部手动转账 1：系统自动转账
    private String fromPriceRmb; // 转出币种对CNY
    private String fromPriceUsd; // 转出币种对USD
    private String minerFee; // 矿工费
    /**
     * The display code is kept apart from coinCode. compareTo orders by coinCode, so a list sorted
     * with it follows the internal code even when coinCodeShow differs.
     */
    private String coinCodeShow; // 币种代码
    private String cycle; // 周期配置
    private String limitMaxMoney; // 付款限额金
    private String limitMinMoney; // 付款限额金
    private String depositCoinCode; // 转入币种代码
    private String receiveCoinCode; // 转出币种代码
    private String depositMax; // 最大交易数量
    private String depositMin; // 最小交易数量
    /**
     * Stored as an already-computed string. This class never derives it from depositMax or any
     * pool figure.
     */
    private String fromPercentage; // 单次交易最大金额/总池子冻结额*100
    private String toPriceRmb; // 交易币种对CNY
    private String toPriceUsd; // 交易币种对USD
    private String toPercentage; // 提现或手续费
    private String currencyType; // 法币类型 CNY/USD
    private String remarks; // 备注 币种简介
    /**
     * compareTo does not use this field, so sorting by the initial letter needs a separate
     * comparator.
     */
    private String firstSpell; // 币种排序用的首字母
    private String coinAllCode; // 币种全Code
    /**
     * Both precisions are strings. A formatter must parse them into a digit count before use, and
     * a null or non-numeric value is passed on to that parser unchanged.
     */
    private String coinPrecision; // 币种折合的小数精度
    private String rmbPrecision; // 法币折合的小数精度
    private String isSupportMemo; // 是否支持备注 -1-不支持 1-支持
    private String minFinanceAmt; // 起存金额
    private String leftCoinNum; // 剩余锁仓额
    private String profit; // 最高年化收益
    /**
     * These flags are held as raw strings. A flag the server never sent stays null, which matches
     * neither "-1" nor "1", so string comparisons must decide how to treat a missing value.
     */
    private String isAllowInnerTranfer; // 是否允许内部转账 -1 不允许 1
    private String isAllowWithdraw; // 是否允许提现 -1 不允许 1 允许
    private String isAllowRecharge; // 是否允许充值 -1 不允许 1 允许
    private String isExchange; // -1或者0：闪兑、盲交易不支持，1支持
    private String instant; // 当前币种闪兑是否支持 -1表示不支持，1表示子账户闪兑支持
    private String instantRate; // 闪兑费
    private String supportType; // 用户是否拥有该币种权限
    private String coinVersion; // 2表示新版本币种
    private String isSupportFio;
    /**
     * The default of 0 is not applied here: an unset field is null, not "0".
     */
    private String isSupportSimple; // 是否支持小额闪兑 默认为0，1-支持，-1-不支持
    private String isSupportAdvanced; // 是否支持大额闪兑 默认为0，1-支持，-1-不支持
    private String profitDayRate; // 日利率
    /**
     * Kept as one raw comma-separated string. No method here splits it, so a membership check must
     * split on the comma itself and handle null or empty input.
     */
    private String noSupportCoin; // 不能交易的小币种 ,分隔
    private String realmName;
    private String userName;
    /**
     * Backs the overridden getReferrer/setReferrer, so calls made through a UserBean reference use
     * this field.
     */
    private String referrer;
    private String usualAddress;
    private String usualFriends;
    private String coinImage;
    /**
     * The setter stores the caller's list reference and the getter returns that same object.
     * Changes made to the list outside the bean therefore show up here. The field stays null until
     * it is set.
     */
    private ArrayList<OTCBean> promiseList;
    private String coinType;
    private String balance; // 余额

    /**
     * These are decoded images, unlike the coinImage string, and each bean holds their memory for
     * as long as it is referenced.
     */
    private Bitmap uncheckImage; // 未选中时的图标
    private Bitmap checkImage; // 选中后的图标

    public String getCoinImage() {
        return coinImage;
    }

    public void setCoinImage(String coinImage) {
        this.coinImage = coinImage;
    }

    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * compareTo calls this getter on both objects, so any subclass that overrides it changes the
     * sort order.
     */
    public String getCoinCode() {
        return coinCode;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public Bitmap getUncheckImage() {
        return uncheckImage;
    }

    public void setUncheckImage(Bitmap uncheckImage) {
        this.uncheckImage = uncheckImage;
    }

    public Bitmap getCheckImage() {
        return checkImage;
    }

    public void setCheckImage(Bitmap checkImage) {
        this.checkImage = checkImage;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvailAmt() {
        return availAmt;
    }

    public void setAvailAmt(String availAmt) {
        this.availAmt = availAmt;
    }

    public String getFreezeAmt() {
        return freezeAmt;
    }

    public void setFreezeAmt(String freezeAmt) {
        this.freezeAmt = freezeAmt;
    }

    @Override
    public String getEquivalentUSDT() {
        return equivalentUSDT;
    }

    @Override
    public void setEquivalentUSDT(String equivalentUSDT) {
        this.equivalentUSDT = equivalentUSDT;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Subclasses override these accessors again, so the value returned depends on the runtime
     * class. A DepthBean or DepthHistorybean returns its own type field, and this class's field is
     * left untouched on those objects.
     */
    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getLimitMinAmt() {
        return limitMinAmt;
    }

    public void setLimitMinAmt(String limitMinAmt) {
        this.limitMinAmt = limitMinAmt;
    }

    public String getLimitMaxAmt() {
        return limitMaxAmt;
    }

    public void setLimitMaxAmt(String limitMaxAmt) {
        this.limitMaxAmt = limitMaxAmt;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getReceiveCoinCode() {
        return receiveCoinCode;
    }

    public void setReceiveCoinCode(String receiveCoinCode) {
        this.receiveCoinCode = receiveCoinCode;
    }

    public String getDepositCoinCode() {
        return depositCoinCode;
    }

    public void setDepositCoinCode(String depositCoinCode) {
        this.depositCoinCode = depositCoinCode;
    }

    public String getCoinCodeShow() {
        return coinCodeShow;
    }

    public void setCoinCodeShow(String coinCodeShow) {
        this.coinCodeShow = coinCodeShow;
    }

    public String getFromPriceUsd() {
        return fromPriceUsd;
    }

    public void setFromPriceUsd(String fromPriceUsd) {
        this.fromPriceUsd = fromPriceUsd;
    }

    public String getMinerFee() {
        return minerFee;
    }

    public void setMinerFee(String minerFee) {
        this.minerFee = minerFee;
    }

    public String getFromPriceRmb() {
        return fromPriceRmb;
    }

    public void setFromPriceRmb(String fromPriceRmb) {
        this.fromPriceRmb = fromPriceRmb;
    }

    public String getFromPercentage() {
        return fromPercentage;
    }

    public void setFromPercentage(String fromPercentage) {
        this.fromPercentage = fromPercentage;
    }

    public String getToPriceRmb() {
        return toPriceRmb;
    }

    public void setToPriceRmb(String toPriceRmb) {
        this.toPriceRmb = toPriceRmb;
    }

    public String getToPriceUsd() {
        return toPriceUsd;
    }

    public void setToPriceUsd(String toPriceUsd) {
        this.toPriceUsd = toPriceUsd;
    }

    public String getToPercentage() {
        return toPercentage;
    }

    public void setToPercentage(String toPercentage) {
        this.toPercentage = toPercentage;
    }

    public String getDepositMax() {
        return depositMax;
    }

    public void setDepositMax(String depositMax) {
        this.depositMax = depositMax;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getLimitMaxMoney() {
        return limitMaxMoney;
    }

    public void setLimitMaxMoney(String limitMaxMoney) {
        this.limitMaxMoney = limitMaxMoney;
    }

    public String getLimitMinMoney() {
        return limitMinMoney;
    }

    public void setLimitMinMoney(String limitMinMoney) {
        this.limitMinMoney = limitMinMoney;
    }

    public String getDepositMin() {
        return depositMin;
    }

    public void setDepositMin(String depositMin) {
        this.depositMin = depositMin;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public String getCoinAllCode() {
        return coinAllCode;
    }

    public void setCoinAllCode(String coinAllCode) {
        this.coinAllCode = coinAllCode;
    }

    public String getCoinPrecision() {
        return coinPrecision;
    }

    public void setCoinPrecision(String coinPrecision) {
        this.coinPrecision = coinPrecision;
    }

    public String getRmbPrecision() {
        return rmbPrecision;
    }

    public void setRmbPrecision(String rmbPrecision) {
        this.rmbPrecision = rmbPrecision;
    }

    public String getIsSupportMemo() {
        return isSupportMemo;
    }

    public void setIsSupportMemo(String isSupportMemo) {
        this.isSupportMemo = isSupportMemo;
    }

    public String getMinFinanceAmt() {
        return minFinanceAmt;
    }

    public void setMinFinanceAmt(String minFinanceAmt) {
        this.minFinanceAmt = minFinanceAmt;
    }

    public String getLeftCoinNum() {
        return leftCoinNum;
    }

    public void setLeftCoinNum(String leftCoinNum) {
        this.leftCoinNum = leftCoinNum;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getIsAllowInnerTranfer() {
        return isAllowInnerTranfer;
    }

    public void setIsAllowInnerTranfer(String isAllowInnerTranfer) {
        this.isAllowInnerTranfer = isAllowInnerTranfer;
    }

    public String getIsAllowWithdraw() {
        return isAllowWithdraw;
    }

    public void setIsAllowWithdraw(String isAllowWithdraw) {
        this.isAllowWithdraw = isAllowWithdraw;
    }

    public String getIsAllowRecharge() {
        return isAllowRecharge;
    }

    public void setIsAllowRecharge(String isAllowRecharge) {
        this.isAllowRecharge = isAllowRecharge;
    }

    public String getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(String isExchange) {
        this.isExchange = isExchange;
    }

    public String getInstant() {
        return instant;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public String getInstantRate() {
        return instantRate;
    }

    public void setInstantRate(String instantRate) {
        this.instantRate = instantRate;
    }

    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getCoinVersion() {
        return coinVersion;
    }

    public void setCoinVersion(String coinVersion) {
        this.coinVersion = coinVersion;
    }

    public String getIsSupportFio() {
        return isSupportFio;
    }

    public void setIsSupportFio(String isSupportFio) {
        this.isSupportFio = isSupportFio;
    }

    public String getIsSupportSimple() {
        return isSupportSimple;
    }

    public void setIsSupportSimple(String isSupportSimple) {
        this.isSupportSimple = isSupportSimple;
    }

    public String getIsSupportAdvanced() {
        return isSupportAdvanced;
    }

    public void setIsSupportAdvanced(String isSupportAdvanced) {
        this.isSupportAdvanced = isSupportAdvanced;
    }

    public String getProfitDayRate() {
        return profitDayRate;
    }

    public void setProfitDayRate(String profitDayRate) {
        this.profitDayRate = profitDayRate;
    }

    public String getNoSupportCoin() {
        return noSupportCoin;
    }

    public void setNoSupportCoin(String noSupportCoin) {
        this.noSupportCoin = noSupportCoin;
    }

    @Override
    public String getReferrer() {
        return referrer;
    }

    @Override
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getUsualAddress() {
        return usualAddress;
    }

    public void setUsualAddress(String usualAddress) {
        this.usualAddress = usualAddress;
    }

    public String getUsualFriends() {
        return usualFriends;
    }

    public void setUsualFriends(String usualFriends) {
        this.usualFriends = usualFriends;
    }

    public ArrayList<OTCBean> getPromiseList() {
        return promiseList;
    }

    public void setPromiseList(ArrayList<OTCBean> promiseList) {
        this.promiseList = promiseList;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Uses String.compareTo, which is case-sensitive and compares UTF-16 code units. For example,
     * "BTC" against "ETH" gives 'B' (66) minus 'E' (69) = -3, so BTC sorts first, while "btc"
     * sorts after "ETH" because lowercase letters have higher codes. A null coinCode on either
     * bean, or a null argument, throws NullPointerException.
     */
    @Override
    public int compareTo(CoinBean another) {
        return this.getCoinCode().compareTo(another.getCoinCode());
    }
}
