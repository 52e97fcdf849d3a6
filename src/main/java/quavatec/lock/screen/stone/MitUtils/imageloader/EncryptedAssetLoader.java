/*
 * Reads image files from an assets folder, decrypts each one by wrapping the asset stream in an
 * AES CipherInputStream, and decodes the plaintext into a Bitmap. loadBitmaps handles a batch and
 * collects results in the shared static cache, while loadBitmap handles one file and returns it
 * directly. Both methods overwrite the same static fields on every call, so those fields only
 * describe the most recent load.
 */
package quavatec.lock.screen.stone.MitUtils.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Decodes AES-encrypted images stored in the app's assets.
@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {

    public static FileInputStream inputStream;
    public static CipherInputStream cipherStream;
    public static Context context;
    public static AssetFileDescriptor assetFd;
    public static ArrayList<String> fileNames;
    /**
     * Keyed by file name and never cleared here, so entries from earlier calls stay and a repeated
     * name replaces the older bitmap.
     */
    public static LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<>();

    /**
     * One try wraps the whole loop, so the first failure ends the batch: with files a, b and c
     * where b is missing from the folder, the returned map holds a but neither b nor c.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context contxt, String[] files, String filepath, String aesKey) {
        try {
            context = contxt;
            AssetManager assets = context.getAssets();
            fileNames = new ArrayList<>(Arrays.asList(files));
            for (int i = 0; i < files.length; i++) {
                assetFd = assets.openFd(filepath + "/" + files[i]);
                inputStream = assetFd.createInputStream();
                // AES only accepts keys of 16, 24 or 32 bytes. Any other length of aesKey's bytes
                // makes init throw InvalidKeyException.
                SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
                // Only the algorithm is named, so mode and padding are the provider's defaults,
                // and init is given no IV.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                cipherStream = new CipherInputStream(inputStream, cipher);
                // decodeStream returns null when the decrypted bytes are not a valid image, so the
                // cache or a caller of loadBitmap can receive null.
                Bitmap bitmap = BitmapFactory.decodeStream(cipherStream, null, null);
                cache.put(files[i], bitmap);
                // Closing the cipher stream also closes the asset input stream beneath it.
                cipherStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Unlike loadBitmaps, it leaves the cache untouched and lets each checked exception reach the
     * caller instead of printing it.
     */
    public static Bitmap loadBitmap(Context contxt, String file, String filepath, String aesKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        Bitmap bitmap;
        context = contxt;
        AssetManager assets = context.getAssets();
        String[] files = {file};
        fileNames = new ArrayList<>(Arrays.asList(files));
        assetFd = assets.openFd(filepath + "/" + file);
        inputStream = assetFd.createInputStream();
        SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        cipherStream = new CipherInputStream(inputStream, cipher);
        bitmap = BitmapFactory.decodeStream(cipherStream, null, null);
        cipherStream.close();

        return bitmap;
    }

}
