/*
 * Pairs an address with a currency code and implements Parcelable so it can travel inside an
 * Android Parcel. writeToParcel writes address then currency, and the Parcel constructor reads
 * them back in that same order. Changing one order without the other swaps the two values.
 */
package com.cyrivo.client.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCoinBean implements Parcelable {

    /**
     * currency : EUT
     */

    private String address;
    private String currency;

    public UserCoinBean() {
    }

    protected UserCoinBean(Parcel in) {
        address = in.readString();
        currency = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray returns an array of nulls
     * for the caller to fill.
     */
    public static final Creator<UserCoinBean> CREATOR = new Creator<UserCoinBean>() {
        @Override
        public UserCoinBean createFromParcel(Parcel in) {
            return new UserCoinBean(in);
        }

        @Override
        public UserCoinBean[] newArray(int size) {
            return new UserCoinBean[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(currency);
    }
}
