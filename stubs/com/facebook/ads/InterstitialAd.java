// Stand-in for the Facebook Audience Network InterstitialAd: no ad ever loads, isAdLoaded stays false and
// no listener is told anything, so every caller opens the chosen item at once.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
