/*
 * Realm-stored record of a token: address, symbol, name, decimals and an added time. Every public
 * getter and setter goes through a realmGet$/realmSet$ accessor pair instead of touching the field
 * directly, so a Realm proxy subclass can override those accessors to serve stored data. On a
 * plain instance they just read and write the fields. The constructor injects the object context
 * only when the instance is such a proxy.
 */
package com.cyrivo.client.android.wallet.repository.entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Type holding information about an existing token.
 */
public class RealmTokenInfo extends RealmObject {
	private String address;
	private String symbol;
	private String name;
	private int decimals;
	private long addedTime;

	public RealmTokenInfo() {
		// Realm proxies need their object context set up on creation
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * Reads through realmGet$address rather than the field, so a proxy override supplies the
	 * stored value; the other getters and setters follow the same pattern.
	 */
	public String getAddress() {
		return realmGet$address();
	}

	public void setAddress(String address) {
		realmSet$address(address);
	}

	public String getSymbol() {
		return realmGet$symbol();
	}

	public void setSymbol(String symbol) {
		realmSet$symbol(symbol);
	}

	public String getName() {
		return realmGet$name();
	}

	public void setName(String name) {
		realmSet$name(name);
	}

	public int getDecimals() {
		return realmGet$decimals();
	}

	public void setDecimals(int decimals) {
		realmSet$decimals(decimals);
	}

	public long getAddedTime() {
		return realmGet$addedTime();
	}

	public void setAddedTime(long addedTime) {
		realmSet$addedTime(addedTime);
	}

	/**
	 * Direct field access, used when no proxy overrides these accessors.
	 */
	public String realmGet$address() {
		return address;
	}

	public void realmSet$address(String address) {
		this.address = address;
	}

	public String realmGet$symbol() {
		return symbol;
	}

	public void realmSet$symbol(String symbol) {
		this.symbol = symbol;
	}

	public String realmGet$name() {
		return name;
	}

	public void realmSet$name(String name) {
		this.name = name;
	}

	public int realmGet$decimals() {
		return decimals;
	}

	public void realmSet$decimals(int decimals) {
		this.decimals = decimals;
	}

	public long realmGet$addedTime() {
		return addedTime;
	}

	public void realmSet$addedTime(long addedTime) {
		this.addedTime = addedTime;
	}

}
