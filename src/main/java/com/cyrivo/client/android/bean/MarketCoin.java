/*
 * Carries one coin or ticker row for market listings as Strings: identity, prices, volumes, rank,
 * exchange and descriptive text, plus its own paging and query fields. It extends UserBean
 * directly rather than HistoryBean, so it declares page, size, totalCount and totalPage itself.
 * Its only override is the inherited url accessor pair. Values are stored exactly as set, so
 * numeric fields such as prices and market cap need conversion by the caller.
 */
package com.cyrivo.client.android.bean;

public class MarketCoin extends UserBean {
    /**
     * coinId, nameId, currencyId, tickerId and exchangeId are independent identifiers; nothing
     * here keeps them consistent with each other.
     */
    private String coinId;
    private String nameId;
    private String name;
    private String symbol;
    private String slug;
    private String app_id;
    private String timestamp;
    /**
     * Kept as a String rather than a boolean, so the text passes through unconverted and callers
     * must compare it as text.
     */
    private String isErc20Token;		//是否是ERC20代币
    /**
     * latestPrice, usdPrice and cnyPrice are separate strings; none is converted from another in
     * this class.
     */
    private String latestPrice;
    /**
     * volume and volumeEx are stored independently; neither is derived from the other.
     */
    private String volume;
    private String volumeEx;	        //交易量
    /**
     * Stored as text, so any sign or suffix the producer includes is kept as given.
     */
    private String increse;
    private String rank;
    private String marketType;
    /**
     * Free-form string with no enforced values, so the class treats empty, "1" and "true" alike as
     * plain text.
     */
    private String select;
    private String level;
    /**
     * Own paging fields, independent of HistoryBean's; totalPage is not computed from totalCount
     * and size here.
     */
    private String page;
    private String size;
    private String totalCount;
    private String totalPage;
    /**
     * Plain text; nothing in this class clamps it or checks it against size.
     */
    private String limit;
    private String exchangeId;
    /**
     * Not computed from price and supply here; it is whatever text was set.
     */
    private String marketCap;
    private String currencyId;
    private String enDescriptions;
    /**
     * Both description languages are kept side by side; the class does not choose one by locale.
     */
    private String cnDescriptions;
    private String logo;
    private String country;
    private String displayPairName;
    /**
     * high and low are not checked against each other or against latestPrice, so an inverted pair
     * is stored as given.
     */
    private String high;
    /**
     * Backs the overridden url accessors, so the value lives here rather than in any ancestor
     * field.
     */
    private String url;
    private String tickerId;
    private String low;
    private String exchangeName;
    private String sign;
    private String period;

    private String exchanges;
    private String coinCode;
    private String usdPrice;
    private String cnyPrice;
    private String name_id;

    public String getCnDescriptions() {
        return cnDescriptions;
    }

    public String getCnyPrice() {
        return cnyPrice;
    }

    public String getCoinCode() {
        return coinCode;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getDisplayPairName() {
        return displayPairName;
    }

    public String getEnDescriptions() {
        return enDescriptions;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public String getExchanges() {
        return exchanges;
    }

    public String getHigh() {
        return high;
    }

    public String getIncrese() {
        return increse;
    }

    public String getIsErc20Token() {
        return isErc20Token;
    }

    public String getLatestPrice() {
        return latestPrice;
    }

    public String getLevel() {
        return level;
    }

    public String getLimit() {
        return limit;
    }

    public String getLogo() {
        return logo;
    }

    public String getLow() {
        return low;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getName() {
        return name;
    }

    public String getNameId() {
        return nameId;
    }

    public String getPage() {
        return page;
    }

    public String getPeriod() {
        return period;
    }

    public String getRank() {
        return rank;
    }

    public String getSelect() {
        return select;
    }

    public String getSize() {
        return size;
    }

    public String getSlug() {
        return slug;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTickerId() {
        return tickerId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * Overrides the inherited getter, so a MarketCoin seen through a UserBean reference still
     * returns this class's url field.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public String getUsdPrice() {
        return usdPrice;
    }

    public String getVolume() {
        return volume;
    }

    public String getVolumeEx() {
        return volumeEx;
    }

    /**
     * Setters store the passed reference unchanged and accept null, which the matching getter then
     * returns.
     */
    public void setCnDescriptions(String cnDescriptions) {
        this.cnDescriptions = cnDescriptions;
    }

    public void setCnyPrice(String cnyPrice) {
        this.cnyPrice = cnyPrice;
    }

    public void setCoinCode(String coinCode) {
        this.coinCode = coinCode;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setDisplayPairName(String displayPairName) {
        this.displayPairName = displayPairName;
    }

    public void setEnDescriptions(String enDescriptions) {
        this.enDescriptions = enDescriptions;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public void setExchanges(String exchanges) {
        this.exchanges = exchanges;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setIncrese(String increse) {
        this.increse = increse;
    }

    public void setIsErc20Token(String isErc20Token) {
        this.isErc20Token = isErc20Token;
    }

    public void setLatestPrice(String latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTickerId(String tickerId) {
        this.tickerId = tickerId;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * The matching setter override keeps reads and writes of url on the same field, even through a
     * UserBean reference.
     */
    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsdPrice(String usdPrice) {
        this.usdPrice = usdPrice;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setVolumeEx(String volumeEx) {
        this.volumeEx = volumeEx;
    }

}
