package quavatec.lock.screen.stone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.stone.serviceUtils.LockscreenService;
import quavatec.lock.screen.stone.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.stone.utils.LockStateStore;

/**
 * While the lock screen is on ("ISLOCK"), a screen-off shows the lock screen and a boot starts
 * LockscreenService again, which registers this receiver for screen-off.
 */
public class LockscreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LockStateStore.init(context);
        if (LockStateStore.getBoolean("ISLOCK")) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                context.startService(new Intent(context, NewLockscreenViewService.class));
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                context.startService(new Intent(context, LockscreenService.class));
            }
        }
    }
}
