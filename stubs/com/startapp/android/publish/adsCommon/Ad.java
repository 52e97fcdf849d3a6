package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp SDK: there is no ad network here, every load fails.
 * The ad handed to the load callbacks.
 */
public class Ad {
}
