package com.lanlalor.framework.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ad placement ids the service hands out: banner, interstitial and native.
 */
public class Advertising implements Serializable {

    /**
     * Each id is null when the JSON does not carry it.
     */
    private String banner;
    private String interstitial;
    /**
     * native is a Java keyword, so the JSON key native maps to this field.
     */
    @SerializedName("native")
    private String nativeAd;

    public String getBanner() {
        return banner;
    }

    public String getInterstitial() {
        return interstitial;
    }

    public String getNativeAd() {
        return nativeAd;
    }
}
