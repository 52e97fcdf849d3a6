/*
 * Initializes ConnectivityReceiver with the application context once, when the app process starts.
 */
package quavatec.lock.screen.stone;

import android.app.Application;

import quavatec.lock.screen.stone.utils.ConnectivityReceiver;

public class LockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectivityReceiver.init(getApplicationContext());
    }
}
