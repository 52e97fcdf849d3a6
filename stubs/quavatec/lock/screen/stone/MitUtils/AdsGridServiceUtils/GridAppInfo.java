package quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's promoted-apps service, whose server is not reachable: one promoted app.
 */
public class GridAppInfo {

    String packageName;
    String appName;
    Bitmap icon;

    public GridAppInfo(String packageName, String appName, Bitmap icon) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
