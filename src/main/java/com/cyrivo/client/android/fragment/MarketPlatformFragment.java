package com.cyrivo.client.android.fragment;

/**
 * MarketActivity's platform tab: the platform-coin market list of MarketFragment4, which loads
 * from the source chosen by AppSession.isMyToken (MarketActivity sets it), sortable by change,
 * price and volume.
 */
public class MarketPlatformFragment extends MarketFragment4 {
}
