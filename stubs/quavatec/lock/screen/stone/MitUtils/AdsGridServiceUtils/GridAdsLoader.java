package quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stand-in for the maker's promoted-apps service, whose server is not reachable: the grid's app
 * list. With no server the activity, when it listens, is handed no list (null).
 */
public class GridAdsLoader {

    public interface OnAdsLoadedListener {
        void onAdsLoaded2(ArrayList<GridAppInfo> items);
    }

    public GridAdsLoader(Activity activity) {
        if (activity instanceof OnAdsLoadedListener) {
            ((OnAdsLoadedListener) activity).onAdsLoaded2(null);
        }
    }

    /**
     * Would report a click on a promoted app to the server; there is none.
     */
    public void sendClick(String packageName) {
    }
}
