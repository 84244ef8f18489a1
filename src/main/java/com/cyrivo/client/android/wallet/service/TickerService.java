/*
 * Contract for price lookups: one ticker by symbol, optionally in a given currency, or data for a
 * tickers string.
 */
package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.wallet.entity.Data;
import com.cyrivo.client.android.wallet.entity.Ticker;

import io.reactivex.Observable;

public interface TickerService {
	Observable<Ticker> fetchTickerPrice(String symbol);

	Observable<Ticker> fetchTickerPrice(String symbol, String currency);

	Observable<Data[]> fetchTickerPriceData(String tickers);
}
