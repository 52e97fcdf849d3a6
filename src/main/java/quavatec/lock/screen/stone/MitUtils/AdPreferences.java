package quavatec.lock.screen.stone.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad counters, kept in their own SharedPreferences file.
 */
public class AdPreferences {

    /** SplashCount cycles from 0 up to this value and back to 0. */
    public static int defaultCount = 3;
    /** RewardGCount cycles from 0 up to this value and back to 0. */
    public static int rewardCount = 3;
    /** A rewarded video is shown once RewardCount equals this value. */
    public static int maxCount = 5;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
    }

    private static int getCount(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    private static void setCount(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getSplashCount(Context context) {
        return getCount(context, "SplashCount");
    }

    public static void setSplashCount(Context context, int value) {
        setCount(context, "SplashCount", value);
    }

    public static int getMitSplashCount(Context context) {
        return getCount(context, "MitSplashCount");
    }

    public static void setMitSplashCount(Context context, int value) {
        setCount(context, "MitSplashCount", value);
    }

    public static int getRewardCount(Context context) {
        return getCount(context, "RewardCount");
    }

    public static void setRewardCount(Context context, int value) {
        setCount(context, "RewardCount", value);
    }

    public static int getRewardGCount(Context context) {
        return getCount(context, "RewardGCount");
    }

    public static void setRewardGCount(Context context, int value) {
        setCount(context, "RewardGCount", value);
    }
}
