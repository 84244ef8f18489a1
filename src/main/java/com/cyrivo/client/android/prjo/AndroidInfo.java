/*
 * A plain bean holding four device descriptors as strings, each with a getter and setter that do
 * no checks, so any field never set stays null.
 */
package com.cyrivo.client.android.prjo;

public class AndroidInfo {
    private String androidManufacture;
    private String androidModel;
    private String androidBrand;
    /**
     * Held as a String, not a number, so comparing SDK levels needs parsing first.
     */
    private String androidSDK;

    public String getAndroidManufacture() {
        return this.androidManufacture;
    }

    public String getAndroidModel() {
        return this.androidModel;
    }

    public String getAndroidBrand() {
        return this.androidBrand;
    }

    public String getAndroidSDK() {
        return this.androidSDK;
    }

    public void setAndroidManufacture(String androidManufacture) {
        this.androidManufacture = androidManufacture;
    }

    public void setAndroidModel(String androidModel) {
        this.androidModel = androidModel;
    }

    public void setAndroidBrand(String androidBrand) {
        this.androidBrand = androidBrand;
    }

    public void setAndroidSDK(String androidSDK) {
        this.androidSDK = androidSDK;
    }
}
