package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds whether the lock screen is turned on ("ISLOCK"). init must be called before the
 * getter or the writer.
 */
public class LockStateStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lock_state", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
