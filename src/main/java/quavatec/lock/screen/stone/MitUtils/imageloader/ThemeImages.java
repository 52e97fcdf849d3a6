/*
 * Maps a theme item's position to an encrypted asset file and loads it through
 * EncryptedAssetLoader, using the key returned by the LoadMakSekure instance created with this
 * object. Most getters turn the zero-based index into a one-based file number, join a prefix and a
 * suffix, and pick a subfolder; the drawable getters combine a normal and a hover image into a
 * StateListDrawable. Every getter catches the loader's checked exceptions, prints them, and
 * returns null or, for getFrames, the list built so far.
 */
package quavatec.lock.screen.stone.MitUtils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.stone.MitUtils.LoadMakSekure;

public class ThemeImages {

    Context context;
    LoadMakSekure sekure;

    public ThemeImages(Context context) {
        this.context = context;
        // Built once per instance; its xsdjzfrop() result is fetched again for every load and
        // passed as the AES key.
        sekure = new LoadMakSekure(context);
    }

    public Bitmap getBackground(int index) {

        // Files are numbered from 1: index 0 loads background/bg1.jpg and index 4 loads
        // background/bg5.jpg.
        int position = index + 1;
        String imgname = "bg" + position + ImageExtensions.jpgExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "background", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Pressed and focused states show the hover image and the empty state set is the fallback; the
     * fallback is added last because a StateListDrawable uses the first entry whose states match,
     * and an empty set matches every state.
     */
    public StateListDrawable getButtonDrawable(int index) {

        int position = index + 1;
        String imgnameBtn = "button" + position + ImageExtensions.pngExtension;
        String imgnameHover = "buttonhover" + position + ImageExtensions.pngExtension;
        StateListDrawable sld = null;
        try {

            // If the hover load throws after this one succeeded, sld is still null and the caller
            // gets no drawable at all.
            Bitmap btn = EncryptedAssetLoader.loadBitmap(context, imgnameBtn, "button", sekure.xsdjzfrop());
            Bitmap hover = EncryptedAssetLoader.loadBitmap(context, imgnameHover, "button", sekure.xsdjzfrop());

            // A null bitmap from a failed decode is still wrapped in a BitmapDrawable rather than
            // rejected.
            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), hover));
            sld.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), hover));
            sld.addState(new int[]{}, new BitmapDrawable(context.getResources(), btn));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return sld;

    }

    /**
     * Loads the same file that getButtonDrawable uses for its normal state, e.g. index 2 gives
     * button/button3.png.
     */
    public Bitmap getButton(int index) {

        int position = index + 1;
        String imgname = "button" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "button", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same numbering with the buttonhover prefix, also from the button folder.
     */
    public Bitmap getButtonHover(int index) {

        int position = index + 1;
        String imgname = "buttonhover" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "button", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Frame images and their masks share the frame folder; index 0 gives frame1.png here and
     * framemask1.png in getFrameMask.
     */
    public Bitmap getFrame(int index) {

        int position = index + 1;
        String imgname = "frame" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "frame", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;

    }

    public Bitmap getFrameMask(int index) {

        int position = index + 1;
        String imgname = "framemask" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "frame", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;

    }

    /**
     * Reads from the patternpinpasscode folder, e.g. index 1 gives patternmask2.png.
     */
    public Bitmap getPatternMask(int index) {

        int position = index + 1;
        String imgname = "patternmask" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "patternpinpasscode", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Single-image counterpart of the normal state in getShapeDrawable.
     */
    public Bitmap getShape(int index) {
        int position = index + 1;
        String imgname = "shape" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "shape", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Same state layout as getButtonDrawable, built from shape and shapehover files in the shape
     * folder.
     */
    public StateListDrawable getShapeDrawable(int index) {

        int position = index + 1;
        String imgnameBtn = "shape" + position + ImageExtensions.pngExtension;
        String imgnameHover = "shapehover" + position + ImageExtensions.pngExtension;
        StateListDrawable sld = null;
        try {
            Bitmap btn = EncryptedAssetLoader.loadBitmap(context, imgnameBtn, "shape", sekure.xsdjzfrop());
            Bitmap hover = EncryptedAssetLoader.loadBitmap(context, imgnameHover, "shape", sekure.xsdjzfrop());

            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), hover));
            sld.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), hover));
            sld.addState(new int[]{}, new BitmapDrawable(context.getResources(), btn));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return sld;
    }

    public Bitmap getShapeHover(int index) {

        int position = index + 1;
        String imgname = "shapehover" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "shape", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Reads from heartpolygonpasscode, e.g. index 0 gives heartmask1.png.
     */
    public Bitmap getHeartMask(int index) {

        int position = index + 1;
        String imgname = "heartmask" + position + ImageExtensions.pngExtension;
        Bitmap bm = null;
        try {
            bm = EncryptedAssetLoader.loadBitmap(context, imgname, "heartpolygonpasscode", sekure.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Here the index picks a style name directly, without the +1 shift, and the result is a list
     * of ten images rather than one.
     */
    public ArrayList<Bitmap> getFrames(int index) {

        String imgname = "";
        ArrayList<Bitmap> frames = new ArrayList<>();
        // The try surrounds the whole loop, so a failure at image 4 returns a list holding only
        // images 0 to 3.
        try {

            // Indexes 0 to 8 each choose a name; any other value leaves imgname empty, so the loop
            // asks for files named 0.png to 9.png.
            if (index == 0)
                imgname = "singroundframe";
            else if (index == 1)
                imgname = "flowerframe";
            else if (index == 2)
                imgname = "singframe";
            else if (index == 3)
                imgname = "heartframe";
            else if (index == 4)
                imgname = "pointstarframe";
            else if (index == 5)
                imgname = "roundframe";
            else if (index == 6)
                imgname = "diamondframe";
            else if (index == 7)
                imgname = "diamondcardframe";
            else if (index == 8)
                imgname = "starframe";

            // Each frame style has ten images, numbered 0 to 9.
            for (int i = 0; i <= 9; i++) {

                // For index 3 this yields heartframe0.png through heartframe9.png, all read from
                // the heartpolygonpasscode folder rather than frame.
                String fileName = imgname + i + ImageExtensions.pngExtension;
                Bitmap bm = EncryptedAssetLoader.loadBitmap(context, fileName, "heartpolygonpasscode", sekure.xsdjzfrop());
                frames.add(bm);
            }

        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return frames;
    }


    /**
     * Has pressed and focused entries but no empty-set fallback, so in any other state the
     * drawable shows nothing; the hover file comes from heartpolygonpasscode, not the shape folder
     * that getShapeHover uses.
     */
    public StateListDrawable getShapeHoverDrawable(int index) {

        int position = index + 1;
        String imgnameHover = "shapehover" + position + ImageExtensions.pngExtension;
        StateListDrawable sld = null;
        try {

            Bitmap hover = EncryptedAssetLoader.loadBitmap(context, imgnameHover, "heartpolygonpasscode", sekure.xsdjzfrop());

            sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), hover));
            sld.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), hover));
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return sld;
    }

}
