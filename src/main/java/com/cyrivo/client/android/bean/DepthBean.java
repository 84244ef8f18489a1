/*
 * Extends CoinBean with market data for one coin on the blind-trade depth chart. This covers the
 * trade pair, latest prices and their fiat equivalents, price and quantity precisions, the user's
 * balances on both sides, and coin facts such as supply and issue date. It redeclares type and
 * overrides getType/setType, so on a DepthBean those calls use this class's field and leave
 * CoinBean's field unchanged. All values stay strings, and ordering still comes from
 * CoinBean.compareTo on coinCode.
 */
package com.cyrivo.client.android.bean;

/**
 * 盲交易深度图--币种行情
 */

public class DepthBean extends CoinBean {
    /**
     * price, latestPrice and mPrice are set independently, and nothing here keeps them in step.
     * DepthHistorybean hides this field again with its own price.
     */
    private String price; // 最新价格 (折合xxx保留8位)
    /**
     * The same getType call returns this live/dead flag on a DepthBean but a buy/sell flag on a
     * DepthHistorybean, because each class keeps its own type field.
     */
    private String type; // 0-死盘，货值币种同总市值币种 1-活盘
    private String tradePair; // 交易对
    /**
     * Holds the whole depth payload as one string. No method here parses it into rows, so callers
     * must decode it before use.
     */
    private String depth; // 行情数据 总数据
    private String dealCode; // 交易币种
    /**
     * Both precisions arrive as strings and must be parsed into digit counts before prices or
     * quantities are formatted. An unset value is null.
     */
    private String tradePriceAccuracy; // 交易价格精度
    private String tradeNumAccuracy; // 交易数量精度
    private String marketShowNum; // 现货行情个数
    private String whitePaper; // 币种白皮书地址
    private String blockExplore; // 币种区块地址
    private String webSite; // 币种网址
    private String issueDate; // 发行时间
    private String totalAmount; // 发行总量
    private String tokenAmount; // 流通量
    private String tokenPrice; // 发行价
    private String introduce; // 币种介绍
    private String latestPrice; // 最新价格 (与交易币种对同步)
    private String latestPriceEqRMB; // 当前币种等值RMB或USD金额
    private String allowTradeLow; // 用户最低可用交易数量
    private String allowCoinLow; // 用户最低可用官方交易数量
    /**
     * Holds the two balances of the pair: availCoinAmt for this coin and availTradeAmt for the
     * trading coin. Nothing here compares them with allowCoinLow or allowTradeLow.
     */
    private String availCoinAmt; // 用户币种可用余额
    private String availTradeAmt; // 用户交易币种可用余额
    private String latestPriceEqUSDT; // 最新价格（折合USD）
    private String latestType; // 最新价格类型

    /**
     * The accessors for these two fields keep the lowercase m (getmPrice/setmPrice,
     * getmVolume/setmVolume), so they do not collide with getPrice/setPrice, which belong to
     * price.
     */
    private String mPrice;//行情价格
    private String mVolume;//行情成交量

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getBlockExplore() {
        return blockExplore;
    }

    public void setBlockExplore(String blockExplore) {
        this.blockExplore = blockExplore;
    }

    public String getWhitePaper() {
        return whitePaper;
    }

    public void setWhitePaper(String whitePaper) {
        this.whitePaper = whitePaper;
    }

    public String getTokenAmount() {
        return tokenAmount;
    }

    public void setTokenAmount(String tokenAmount) {
        this.tokenAmount = tokenAmount;
    }

    public String getTokenPrice() {
        return tokenPrice;
    }

    public void setTokenPrice(String tokenPrice) {
        this.tokenPrice = tokenPrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTradePair() {
        return tradePair;
    }

    public void setTradePair(String tradePair) {
        this.tradePair = tradePair;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getDealCode() {
        return dealCode;
    }

    public void setDealCode(String dealCode) {
        this.dealCode = dealCode;
    }

    public String getTradePriceAccuracy() {
        return tradePriceAccuracy;
    }

    public void setTradePriceAccuracy(String tradePriceAccuracy) {
        this.tradePriceAccuracy = tradePriceAccuracy;
    }

    public String getTradeNumAccuracy() {
        return tradeNumAccuracy;
    }

    public void setTradeNumAccuracy(String tradeNumAccuracy) {
        this.tradeNumAccuracy = tradeNumAccuracy;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }


    public String getLatestPriceEqRMB() {
        return latestPriceEqRMB;
    }

    public void setLatestPriceEqRMB(String latestPriceEqRMB) {
        this.latestPriceEqRMB = latestPriceEqRMB;
    }

    public String getAllowTradeLow() {
        return allowTradeLow;
    }

    public void setAllowTradeLow(String allowTradeLow) {
        this.allowTradeLow = allowTradeLow;
    }

    public String getAvailCoinAmt() {
        return availCoinAmt;
    }

    public void setAvailCoinAmt(String availCoinAmt) {
        this.availCoinAmt = availCoinAmt;
    }

    public String getAvailTradeAmt() {
        return availTradeAmt;
    }

    public void setAvailTradeAmt(String availTradeAmt) {
        this.availTradeAmt = availTradeAmt;
    }

    public String getMarketShowNum() {
        return marketShowNum;
    }

    public void setMarketShowNum(String marketShowNum) {
        this.marketShowNum = marketShowNum;
    }

    public String getAllowCoinLow() {
        return allowCoinLow;
    }

    public void setAllowCoinLow(String allowCoinLow) {
        this.allowCoinLow = allowCoinLow;
    }

    public String getLatestPriceEqUSDT() {
        return latestPriceEqUSDT;
    }

    public void setLatestPriceEqUSDT(String latestPriceEqUSDT) {
        this.latestPriceEqUSDT = latestPriceEqUSDT;
    }

    public String getLatestType() {
        return latestType;
    }

    public void setLatestType(String latestType) {
        this.latestType = latestType;
    }

    /**
     * DepthDataBean holds price and volume as floats, but these stay strings and must be parsed
     * before charting.
     */
    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmVolume() {
        return mVolume;
    }

    public void setmVolume(String mVolume) {
        this.mVolume = mVolume;
    }
}
