package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;

/**
 * Builds the lock screen background and the masked photos of the frame and photo locks.
 */
public class BackgroundBitmaps {

    Context context;

    public BackgroundBitmaps(Context context) {
        this.context = context;
    }

    /**
     * The background chosen as SlideLockWithFrameSetActivity shows it: gallery image, then solid
     * colour, then theme background, then R.drawable.bg; blurred by the saved blur radius.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap background;
        if (PrefsHelper.getBoolean(context, "prf_is_set_gallery", false)) {
            background = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(context, "prf_selected_gallery_img_uri", "")));
        } else if (PrefsHelper.getBoolean(context, "prf_is_set_bgcolor", false)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            background = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            background.eraseColor(PrefsHelper.getInt(context, "prf_background_img_color", 0));
        } else if (PrefsHelper.getBoolean(context, "prf_is_set_background", false)) {
            background = new ThemeImages(context).getBackground(PrefsHelper.getInt(context, "prf_background_img_position", 0));
        } else {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
        }

        int blurRadius = PrefsHelper.getInt(context, "prf_set_frame_blur_radius", 0);
        if (blurRadius > 0 && background != null) {
            // Same scale as the preview in SlideLockWithFrameSetActivity, so both look alike.
            background = BlurEffect.with(context).setScale(200.0F).setRadius(blurRadius).blur(background);
        }
        return background;
    }

    /**
     * The photo scaled to the mask's size, kept only where the mask is opaque. Null when there is
     * no photo or no mask.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (photo == null || mask == null) {
            return null;
        }
        Rect bounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        return result;
    }

    /**
     * Like applyMask(photo, mask), with the frame drawn over it at the mask's size.
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask, Bitmap frame) {
        Bitmap result = applyMask(photo, mask);
        if (result != null && frame != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(frame, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
