package quavatec.lock.screen.stone.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Decodes image files chosen by the user, such as the cropped photos.
 */
public class BitmapLoader {

    /** Images larger than this, in pixels on their longer side, are decoded sampled down. */
    private static final int MAX_SIZE = 1080;

    /**
     * Decodes the image file at the uri's path; null when there is no such image.
     */
    public static Bitmap loadBitmap(Uri uri) {
        String path = uri.getPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
