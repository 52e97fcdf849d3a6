package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK: there is no ad network here, every load fails.
 * Callers set the listener after loadAd, so the failure is posted to the main thread and reaches
 * the listener set by then.
 */
public class InterstitialAd {

    /**
     * Error code of a load that found no ad (the SDK's "no fill").
     */
    static final int ERROR_CODE_NO_FILL = 3;

    AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * No load ever succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
