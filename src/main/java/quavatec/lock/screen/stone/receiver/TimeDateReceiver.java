/*
 * Keeps the two text views it was built with and, for ACTION_TIME_TICK only, hands them to a new
 * ClockUpdater that writes the current time and date into them.
 */
package quavatec.lock.screen.stone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.stone.utils.ClockUpdater;

/**
 * Keeps the lock screen's time and date current: updates them on every minute tick.
 */
public class TimeDateReceiver extends BroadcastReceiver {

    TextView timeText, dateText;

    public TimeDateReceiver(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system sends this tick each minute, and only to receivers registered at run time.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            new ClockUpdater(timeText, dateText).update();
        }
    }
}
