package quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the maker's promoted-apps service, whose server is not reachable: the splash app
 * list. With no server the activity, when it listens, is handed no list (null).
 */
public class SplashAdsLoader {

    public interface OnSplashAdsLoadedListener {
        void onAdsLoaded(ArrayList<GridAppInfo> items);
    }

    public SplashAdsLoader(Activity activity) {
        if (activity instanceof OnSplashAdsLoadedListener) {
            ((OnSplashAdsLoadedListener) activity).onAdsLoaded(null);
        }
    }
}
