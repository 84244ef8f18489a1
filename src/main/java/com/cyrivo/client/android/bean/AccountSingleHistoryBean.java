package com.cyrivo.client.android.bean;

/**
 * Common base of the account history rows (charge, withdraw, trade) and their paged query: the
 * transaction type, with paging and the user fields from HistoryBean.
 */
public class AccountSingleHistoryBean extends HistoryBean {

    // 交易类型
    private String transType;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
}
