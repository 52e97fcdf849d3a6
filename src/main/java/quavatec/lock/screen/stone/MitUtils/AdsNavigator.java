/*
 * Each public method builds a store-app link and a web link for one page and passes them to open.
 * open tries the store-app link first and falls back to the web link only when no activity can
 * handle the first.
 */
package quavatec.lock.screen.stone.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages: the store app through a market:// link, or the web page when no store app
 * answers.
 */
public class AdsNavigator {

    public static void rateApp(Activity activity) {
        // The app's own package name, so the page opened is this app's listing.
        openAppInStore(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        open(activity, "market://search?q=pub:Quavatec",
                "https://play.google.com/store/apps/developer?id=Quavatec");
    }

    public static void openAppInStore(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void open(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            // This fallback is not wrapped, so if nothing handles the web link either, the
            // exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
