package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK: there is no ad network here, every load fails.
 * Called when a rewarded video has played to its end.
 */
public interface VideoListener {

    void onVideoCompleted();
}
