// Stand-in for the Audience Network ad SDK (see Ad.java): loadAd reports to the listener that no ad is
// to be had, and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, new AdError("No ad network here"));
    }

    public void show() {
    }
}
