package quavatec.lock.screen.stone.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time and date into the lock screen's two text views.
 */
public class ClockUpdater {

    TextView timeText, dateText;

    public ClockUpdater(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    public void update() {
        Date now = new Date();
        timeText.setText(new SimpleDateFormat("hh:mm", Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault()).format(now));
    }
}
