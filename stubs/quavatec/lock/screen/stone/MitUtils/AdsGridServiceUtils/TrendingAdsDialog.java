package quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the maker's promoted-apps service, whose server is not reachable: the hot-apps
 * dialog, which has no apps to show.
 */
public class TrendingAdsDialog {

    Activity activity;

    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Hot Apps")
                .setMessage("There are no apps to show.")
                .setPositiveButton("OK", null)
                .show();
    }
}
