// Stand-in for the outside ads SDK: only the members this project calls.
package com.google.android.gms.ads;

/** Callbacks of an InterstitialAd; empty by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
