package quavatec.lock.screen.stone.serviceUtils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import quavatec.lock.screen.stone.receiver.LockscreenReceiver;

/**
 * Keeps the screen-off receiver registered while the lock screen is on. Android delivers
 * ACTION_SCREEN_OFF only to receivers registered at run time, so this service holds one.
 */
public class LockscreenService extends Service {

    private LockscreenReceiver lockscreenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lockscreenReceiver = new LockscreenReceiver();
        registerReceiver(lockscreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(lockscreenReceiver);
        super.onDestroy();
    }
}
