package quavatec.lock.screen.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.stone.ImageCropper.CropImageActivity;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;

/**
 * Steps the tests share: following a started screen, drawing a pattern, tapping a list item,
 * picking a gallery photo through the crop screen and checking its masked preview.
 */
final class Screens {

    private Screens() {
    }

    /** The screen that from started, which must be of the given type, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap at the centre of each of the pad's ten keys (ids 0 to 9) reaches that key, which lies inside the pad. */
    static void assertKeysApart(ViewGroup pad) {
        ShadowLooper.idleMainLooper();
        int keys = 0;
        for (int i = 0; i < pad.getChildCount(); i++) {
            View key = pad.getChildAt(i);
            if (key.isClickable() && key.getId() < 10) {
                keys++;
                int x = (key.getLeft() + key.getRight()) / 2, y = (key.getTop() + key.getBottom()) / 2;
                View hit = null;
                for (int j = pad.getChildCount() - 1; hit == null; j--) {
                    View top = pad.getChildAt(j);
                    if (top.isClickable() && x >= top.getLeft() && x < top.getRight() && y >= top.getTop() && y < top.getBottom()) {
                        hit = top;
                    }
                }
                assertSame(key, hit);
                assertTrue(key.getRight() <= pad.getWidth());
            }
        }
        assertEquals(10, keys);
    }

    /** Drags a finger across the given points (0 to 8, row by row) of a pattern view. */
    static void draw(View view, int... points) {
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < points.length; k++) {
            int i = points[k];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = view.getWidth() / 6f + (i % 3) * view.getWidth() / 3f;
            float y = view.getHeight() / 6f + (i / 3) * view.getHeight() / 3f;
            MotionEvent event = MotionEvent.obtain(t, t + k, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the thumbnail of the item at position in the list listId. */
    static void clickItem(Activity a, int listId, int position, int thumbId) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(thumbId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A PNG file of one colour in the cache dir. */
    static File png(Context context, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** True when imageId shows the saved photo at path masked with shape number shape. */
    static boolean showsInShape(Activity a, int imageId, String path, int shape) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(imageId)).getDrawable()).getBitmap();
        Bitmap mask = new ThemeImages(a).getPatternMask(shape);
        return shown.sameAs(BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(path)), mask));
    }

    /**
     * Taps clickId, hands photo back as the gallery's pick and crops it on the crop screen;
     * returns the crop screen's result code.
     */
    static int pickAndCrop(Activity screen, int clickId, Uri photo) {
        screen.findViewById(clickId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btn_crop).performClick();
        int result = shadowOf(cropper).getResultCode();
        shadowOf(screen).receiveResult(crop.intent, result, shadowOf(cropper).getResultIntent());
        shadowOf(screen).clearNextStartedActivities();
        ShadowLooper.idleMainLooper();
        return result;
    }
}
