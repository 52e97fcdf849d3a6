package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: there is no ad network here, every load fails.
 * Callers override the callbacks they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
