/*
 * Reports whether an active network exists and is connected, using a context stored once by init;
 * init must run before isConnected, which reads that context.
 */
package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online. LockScreenApplication hands it the application context.
 */
public class ConnectivityReceiver {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Having no active network counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
