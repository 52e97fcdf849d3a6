package quavatec.lock.screen.stone.activity.polygonpasscode;

import quavatec.lock.screen.stone.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.stone.utils.AppConstants;

/**
 * First step of setting a polygon-shape PIN: the round screen's ten-key pad, drawn over the saved
 * polygon photos at the polygon positions. It stores the four digits, then hands off to
 * PolygonPasscodeConfirmActivity with them as the "CirclePin" extra.
 */
public class PolygonPasscodeActivity extends RoundPasscodeActivity {

    {
        shapeKey = "prf_selected_polygonpinlock_shape_position";
        photoArrayName = "POLYGON_URI_PATH_ARRAY";
        pinKey = "prf_set_polygon_pin_code";
        pinExtra = "CirclePin";
        confirmScreen = PolygonPasscodeConfirmActivity.class;
        left540 = AppConstants.polygonLeft540;
        top540 = AppConstants.polygonTop540;
        left720 = AppConstants.polygonLeft720;
        top720 = AppConstants.polygonTop720;
        left1080 = AppConstants.polygonLeft1080;
        top1080 = AppConstants.polygonTop1080;
    }
}
