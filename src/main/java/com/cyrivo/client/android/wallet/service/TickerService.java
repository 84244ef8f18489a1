package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Data;
import com.cyrivo.client.android.wallet.entity.Ticker;

import e.b.n;

public interface TickerService {
	/**
	 * Same price lookup as the overload below, without naming a currency.
	 */
	n<Ticker> fetchTickerPrice(String symbol);

	n<Ticker> fetchTickerPrice(String symbol, String currency);

	n<Data[]> fetchTickerPriceData(String tickers);
}
