/*
 * Robolectric tests for the style screens. They cover the locker style chooser, the slide/frame
 * screen with blur and photo frames, and the date-time and name screens with their font and colour
 * dialogs. They also test how BackgroundBitmaps picks a background and masks a photo. Each test
 * acts through views and dialogs, then reads back what PrefsHelper stored and compares drawn
 * bitmaps with sameAs or single pixels. Gallery images come from the local png helper, a black and
 * white split image whose seam shows whether a blur was applied. Photo picks go through
 * Screens.pickAndCrop by tapping the photo frame.
 */
package quavatec.lock.screen.stone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.activity.DateTimeSetActivity;
import quavatec.lock.screen.stone.activity.LockerStyleActivity;
import quavatec.lock.screen.stone.activity.MainActivity;
import quavatec.lock.screen.stone.activity.NameStyleActivity;
import quavatec.lock.screen.stone.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At xxhdpi, 360 dp is 1080 px, the width the colour background is expected to have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTest {

    /**
     * The application context used for every preference read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Slide or frame lock, blur, gallery photo through the cropper into the frame, another frame, Done.
    @Test
    public void lockerStyleFrameLockPhotoFrameBlurAndDone() throws Exception {
        LockerStyleActivity style = Robolectric.buildActivity(LockerStyleActivity.class).setup().get();
        // Choosing the default lock sets the slide flag and starts the slide/frame set screen.
        style.findViewById(R.id.rel_DefaultLockScreen).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_slide_lock", false));
        assertEquals(SlideLockWithFrameSetActivity.class.getName(), shadowOf(style).getNextStartedActivity().getComponent().getClassName());
        // Choosing the frame lock sets its own flag. Reading the slide flag with a default of true
        // proves it was written as false.
        style.findViewById(R.id.rel_FrameLockScreen).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_frame_lock", false));
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_slide_lock", true));

        // A gallery background is seeded so the preview has a two-colour image to blur.
        PrefsHelper.putBoolean(app, "prf_is_set_gallery", true);
        PrefsHelper.putString(app, "prf_selected_gallery_img_uri", png("wall.png").getPath());
        // The set screen is built from the intent the style screen started.
        SlideLockWithFrameSetActivity screen = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class,
                shadowOf(style).getNextStartedActivity()).setup().get();
        // The unblurred preview is kept as the reference for the blur checks.
        Bitmap plain = shown(screen, R.id.imageview_Background);
        SeekBar seekBar = screen.findViewById(R.id.seekbar_blur);
        // A down and up at 60% of the bar's width moves the blur to a nonzero value.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.6f, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.6f, seekBar.getHeight() / 2f);
        assertTrue(seekBar.getProgress() > 0);
        assertFalse(shown(screen, R.id.imageview_Background).sameAs(plain));

        // In frame mode the photo frame area is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rellayout_PhotoFrame).getVisibility());
        Uri photo = Uri.fromFile(png("photo.png"));
        pickAndCrop(screen, photo);
        assertTrue(new File(PrefsHelper.getString(app, "prf_selected_uri", "")).isFile());
        // The masked photo in frame 0 is kept for comparison.
        Bitmap inFirstFrame = shown(screen, R.id.imageview_Mask);

        RecyclerView frames = screen.findViewById(R.id.theme_recyclerview);
        // The frame list has one item for each mask in FRAME_MASKS.
        assertEquals(AppConstants.FRAME_MASKS.length, frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mask_thumbnail).performClick();
        assertEquals(2, PrefsHelper.getInt(app, "prf_selected_frame_position", 0));
        Bitmap inThirdFrame = shown(screen, R.id.imageview_Mask);
        // Choosing frame 2 stores its position and changes the masked photo.
        assertFalse(inThirdFrame.sameAs(inFirstFrame));
        pickAndCrop(screen, photo);
        // Picking the same photo again keeps frame 2 instead of resetting to the first frame.
        assertTrue(shown(screen, R.id.imageview_Mask).sameAs(inThirdFrame));

        screen.findViewById(R.id.btn_Done).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_lock", false));
        int blur = seekBar.getProgress();
        // Done saves the bar's blur value and turns on prf_is_set_lock.
        assertEquals(blur, PrefsHelper.getInt(app, "prf_set_frame_blur_radius", 0));
        assertEquals("Set Slidelock Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Reopened: the saved blur is on the bar and in the preview, and Done keeps it.
        screen = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        // A new screen reads the saved blur back onto the bar and into the preview.
        assertEquals(blur, ((SeekBar) screen.findViewById(R.id.seekbar_blur)).getProgress());
        assertFalse(shown(screen, R.id.imageview_Background).sameAs(plain));
        screen.findViewById(R.id.btn_Done).performClick();
        // Done on the reopened screen writes the same blur value again.
        assertEquals(blur, PrefsHelper.getInt(app, "prf_set_frame_blur_radius", 0));
    }

    // Date and time on (the first start's default) and off, which a later start keeps; font, colour.
    @Test
    public void dateTimeSwitchFontAndColour() {
        // Starting MainActivity first writes the default that makes the status read ON.
        Robolectric.buildActivity(MainActivity.class).setup();
        DateTimeSetActivity screen = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.txt_DateTimeLockStatus);
        assertEquals("Current Status : ON", status.getText().toString());
        screen.findViewById(R.id.switch_LockDateTime).performClick();
        // A default of true shows the switch actually stored false.
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_datetime", true));
        assertEquals("Current Status : OFF", status.getText().toString());
        // A second MainActivity start leaves the OFF setting in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PrefsHelper.getBoolean(app, "prf_is_set_datetime", true));
        screen.findViewById(R.id.switch_LockDateTime).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "prf_is_set_datetime", false));
        assertEquals("Current Status : ON", status.getText().toString());

        // The font is stored by name, so row 3 stores fontNames[3].
        pickFont(screen, R.id.rel_DateTimeFont, R.id.lvFont, 3);
        assertEquals(AppConstants.fontNames[3], PrefsHelper.getString(app, "prf_set_date_font_name", ""));

        // The stored colour and the swatch shown on the screen both equal the picked swatch's
        // colour.
        int colour = pickColour(screen, R.id.rel_SetColor, 2);
        assertEquals(colour, PrefsHelper.getInt(app, "prf_set_color_code", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelColor).getBackground()).getColor());
    }

    // Name (an empty one brings back "Slide To Unlock"), font, colour.
    @Test
    public void nameDialogFontAndColour() {
        NameStyleActivity screen = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.txt_SetName);
        // With no name saved, the label shows "Slide To Unlock", and the dialog offers the same
        // text.
        assertEquals("Slide To Unlock", name.getText().toString());
        assertEquals("Slide To Unlock", typeName(screen, "Stone"));
        // OK stores the typed name, shows it and shows a success toast.
        assertEquals("Stone", PrefsHelper.getString(app, "prf_set_dis_lock_name", ""));
        assertEquals("Stone", name.getText().toString());
        assertEquals("Set Name Successfully", ShadowToast.getTextOfLatestToast());
        // The dialog now offers the saved name.
        assertEquals("Stone", typeName(screen, ""));
        // A default of "x" proves an empty string was stored, not a missing key.
        assertEquals("", PrefsHelper.getString(app, "prf_set_dis_lock_name", "x"));
        // An empty saved name brings the label back to "Slide To Unlock".
        assertEquals("Slide To Unlock", name.getText().toString());

        // The name font is stored by name, under its own key.
        pickFont(screen, R.id.rel_SetNameFontStyle, R.id.lvNameFont, 1);
        assertEquals(AppConstants.fontNames[1], PrefsHelper.getString(app, "prf_set_name_font_style", ""));

        // The name colour works like the date colour but uses its own key and view.
        int colour = pickColour(screen, R.id.rel_SetNameColor, 3);
        assertEquals(colour, PrefsHelper.getInt(app, "prf_set_name_color", 0));
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.img_SelNameColor).getBackground()).getColor());
    }

    // Background order: gallery image, colour, theme background, default; then the saved blur.
    @Test
    public void backgroundOrderAndBlur() throws Exception {
        // One BackgroundBitmaps object is reused while preferences change, so each call reads the
        // current settings.
        BackgroundBitmaps backgrounds = new BackgroundBitmaps(app);
        // With nothing set, the background is the bundled bg drawable.
        assertTrue(backgrounds.getBackgroundBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.bg)));
        PrefsHelper.putBoolean(app, "prf_is_set_background", true);
        // The background flag selects theme background 0.
        assertTrue(backgrounds.getBackgroundBitmap().sameAs(new ThemeImages(app).getBackground(0)));
        PrefsHelper.putBoolean(app, "prf_is_set_bgcolor", true);
        PrefsHelper.putInt(app, "prf_background_img_color", 0xFF336699);
        // The colour flag takes priority over the theme background and gives a screen-sized fill.
        // The point (540, 960) is the centre of a 1080x1920 screen.
        Bitmap colour = backgrounds.getBackgroundBitmap();
        assertEquals(1080, colour.getWidth());
        assertEquals(0xFF336699, colour.getPixel(540, 960));
        PrefsHelper.putBoolean(app, "prf_is_set_gallery", true);
        PrefsHelper.putString(app, "prf_selected_gallery_img_uri", png("wall.png").getPath());
        // The gallery image takes priority over the colour. At pixels 95 and 105, either side of
        // the seam at x 100, the image is still black and white.
        Bitmap gallery = backgrounds.getBackgroundBitmap();
        assertEquals(Color.BLACK, gallery.getPixel(95, 50));
        assertEquals(Color.WHITE, gallery.getPixel(105, 50));

        // A saved blur of 5 mixes the two sides at those pixels but keeps the width.
        PrefsHelper.putInt(app, "prf_set_frame_blur_radius", 5);
        Bitmap blurred = backgrounds.getBackgroundBitmap();
        assertEquals(gallery.getWidth(), blurred.getWidth());
        assertNotEquals(Color.BLACK, blurred.getPixel(95, 50));
        assertNotEquals(Color.WHITE, blurred.getPixel(105, 50));
    }

    // applyMask keeps the photo only where the mask is opaque; no photo, no result.
    @Test
    public void applyMaskKeepsPhotoInsideMask() {
        // A 100x100 red photo and a 50x50 opaque black mask with one transparent pixel.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawColor(Color.BLACK);
        mask.setPixel(45, 25, Color.TRANSPARENT);
        Bitmap masked = BackgroundBitmaps.applyMask(photo, mask);
        // The result takes the mask's size, not the photo's.
        assertEquals(50, masked.getWidth());
        assertEquals(Color.RED, masked.getPixel(10, 25));
        // Where the mask is transparent, the result's alpha is 0. A null photo gives null.
        assertEquals(0, Color.alpha(masked.getPixel(45, 25)));
        assertNull(BackgroundBitmaps.applyMask(null, mask));
    }

    // The cropper's 204 path: an unreadable or missing photo gives 204 and the frame screen says so.
    @Test
    public void unreadablePhotoGives204AndSomethingWentWrong() throws Exception {
        // The frame flag is set so the screen opens with the photo frame to tap.
        PrefsHelper.putBoolean(app, "prf_is_set_frame_lock", true);
        SlideLockWithFrameSetActivity screen = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        // A text file named .png cannot be decoded as an image.
        File notImage = new File(app.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("not an image".getBytes());
        }
        // The unreadable file and a file that was never created take the same 204 path.
        for (File source : new File[]{notImage, new File(app.getCacheDir(), "gone.png")}) {
            // Resetting toasts makes the check see only this round's toast.
            ShadowToast.reset();
            assertEquals(204, pickAndCrop(screen, Uri.fromFile(source)));
            assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        }
        // Neither failure stores a photo path or sets a mask image.
        assertNull(PrefsHelper.getString(app, "prf_selected_uri", null));
        assertNull(((ImageView) screen.findViewById(R.id.imageview_Mask)).getDrawable());
    }

    /** A 200x100 PNG, black on the left half and white on the right. */
    private File png(String name) throws Exception {
        // The whole image is filled black, then clipped to the right half, x 100 to 200, and
        // filled white.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.WHITE);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Returns the image view's bitmap. The cast assumes the drawable is a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Sends one touch event whose down time and event time are both now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the photo frame, hands back the gallery photo, crops it; returns the cropper's result code. */
    private static int pickAndCrop(SlideLockWithFrameSetActivity screen, Uri photo) {
        // Uses the photo frame as the view that opens the gallery pick.
        return Screens.pickAndCrop(screen, R.id.rellayout_PhotoFrame, photo);
    }

    /**
     * Opens the font dialog from its row and clicks the item at row.
     */
    private static void pickFont(Activity screen, int rowId, int listId, int row) {
        screen.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView fonts = dialog.findViewById(listId);
        // The list has one row for each entry in fontNames.
        assertEquals(AppConstants.fontNames.length, fonts.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter at the same
        // position.
        fonts.performItemClick(fonts.getAdapter().getView(row, null, fonts), row, row);
        // Choosing a font closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Opens the colour picker, touches a swatch and OK; returns the swatch's colour. */
    private static int pickColour(Activity screen, int rowId, int swatchIndex) {
        screen.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup picker = (ViewGroup) shadowOf(dialog).getView();
        // Swatches are the children of the picker's first child, and swatchIndex selects one.
        View swatch = ((ViewGroup) picker.getChildAt(0)).getChildAt(swatchIndex);
        swatch.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the OK handler's posted work run before the caller checks preferences.
        ShadowLooper.idleMainLooper();
        // The returned colour is the swatch's GradientDrawable colour, which the caller compares
        // with the stored and displayed values.
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    /** Opens the name dialog, returns the text it offers, types the name and presses OK. */
    private static String typeName(NameStyleActivity screen, String name) {
        // Tapping the name opens the dialog.
        screen.findViewById(R.id.txt_SetName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_displayName);
        // The offered text is read before it is replaced, so the caller can check the dialog's
        // default.
        String offered = input.getText().toString();
        input.setText(name);
        dialog.findViewById(R.id.dialogbtnok).performClick();
        // OK closes the dialog.
        assertFalse(dialog.isShowing());
        return offered;
    }
}
