package quavatec.lock.screen.stone.ImageCropper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers for the cropped photos. */
public class CropFileUtils {

    /**
     * Copies the file at path to a new file of the app under a fresh name and returns its
     * absolute path, so each chosen photo keeps its own file. The copy goes to the files dir,
     * not the cache, because callers store the path and the lock screen loads it later.
     * A failed copy throws, so callers store nothing.
     */
    public static String copyToCache(Context context, String path) {
        File dir = context.getFilesDir();
        long stamp = System.currentTimeMillis();
        File target;
        while ((target = new File(dir, "photo_" + stamp + ".jpg")).exists()) {
            stamp++;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return target.getAbsolutePath();
    }
}
