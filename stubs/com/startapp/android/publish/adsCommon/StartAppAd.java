package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for the StartApp SDK: there is no ad network here, every load fails.
 * A load reports onFailedToReceiveAd at once, so no ad is ever shown and no video plays.
 */
public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    /**
     * No video plays, so the listener is never called.
     */
    public void setVideoListener(VideoListener listener) {
    }

    /**
     * There is never a loaded ad to show.
     */
    public void showAd() {
    }
}
