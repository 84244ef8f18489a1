package com.cyrivo.client.android.fragment;

/**
 * MarketActivity's "all" tab: the market ranking list of MarketFragment5 (server-ranked when
 * AppSession.isMyToken, which MarketActivity sets), with pull-to-refresh, load-more and sorting.
 */
public class RankListFragment extends MarketFragment5 {
}
