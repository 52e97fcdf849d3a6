package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;

/**
 * Pattern view whose points are the photos set in PatternLockImageSetActivity, each masked with
 * its chosen shape: the normal photo, and the pressed photo for joined points.
 */
public class PhotoLock9View extends Lock9View {

    public PhotoLock9View(Context context) {
        super(context);
    }

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoLock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap pointBitmap(boolean joined) {
        String path = PrefsHelper.getString(getContext(), joined ? "prf_selected_uri_pressed" : "prf_selected_uri_normal", "");
        int shape = PrefsHelper.getInt(getContext(), joined ? "prf_sel_pattern_pressed_img_shape_position" : "prf_sel_pattern_normal_img_shape_position", 0);
        return BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(path)), new ThemeImages(getContext()).getPatternMask(shape));
    }
}
