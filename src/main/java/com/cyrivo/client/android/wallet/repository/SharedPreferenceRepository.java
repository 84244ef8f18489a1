package com.cyrivo.client.android.wallet.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrivo.client.android.wallet.entity.TokenInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the wallet module in the "wallet_prefs" file: the currency unit, the tokens a user
 * added per wallet and chain, and the address book.
 */
public class SharedPreferenceRepository {

    private static final String PREFS_NAME = "wallet_prefs";
    private static final String CURRENCY_UNIT_KEY = "currency_unit";
    private static final String TOKENS_KEY = "tokens_";
    private static final String CONTACTS_KEY = "contacts";
    public static final String UNIT_CNY = "CNY";
    public static final String UNIT_USD = "USD";

    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    private SharedPreferenceRepository(Context context) {
        pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceRepository init(Context context) {
        return new SharedPreferenceRepository(context);
    }

    public String getCurrencyUnit() {
        return pref.getString(CURRENCY_UNIT_KEY, UNIT_USD);
    }

    public void setCurrencyUnit(String unit) {
        pref.edit().putString(CURRENCY_UNIT_KEY, unit).apply();
    }

    /** Tokens added to the wallet at this address on the given chain, oldest first. */
    public List<TokenInfo> getTokens(String walletAddress, boolean isEth) {
        List<TokenInfo> list = gson.fromJson(pref.getString(tokensKey(walletAddress, isEth), "[]"),
                new TypeToken<List<TokenInfo>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Adds the token, or replaces the one with the same contract address. */
    public void addToken(String walletAddress, boolean isEth, TokenInfo tokenInfo) {
        List<TokenInfo> list = getTokens(walletAddress, isEth);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).address.equalsIgnoreCase(tokenInfo.address)) {
                list.remove(i);
            }
        }
        list.add(tokenInfo);
        pref.edit().putString(tokensKey(walletAddress, isEth), gson.toJson(list)).apply();
    }

    /** Address book entries as {name, address} pairs. */
    public List<String[]> getContacts() {
        List<String[]> list = gson.fromJson(pref.getString(CONTACTS_KEY, "[]"),
                new TypeToken<List<String[]>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void addContact(String name, String address) {
        List<String[]> list = getContacts();
        list.add(new String[]{name, address});
        pref.edit().putString(CONTACTS_KEY, gson.toJson(list)).apply();
    }

    private static String tokensKey(String walletAddress, boolean isEth) {
        return TOKENS_KEY + (isEth ? "eth_" : "bsc_") + walletAddress.toLowerCase();
    }
}
