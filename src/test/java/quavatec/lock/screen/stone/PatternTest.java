/*
 * Robolectric tests for the shape, button and photo pattern-lock setups. Each test draws on the
 * lock_9_view through Screens.draw and follows the started intent to the next screen with
 * Screens.next. It checks the toast for too few points and for a mismatch, then the flag and the
 * stored pattern string once the confirm matches. The photo test first picks and crops two gallery
 * images, each with its own shape. It then checks that the lock grid draws the red normal photo.
 */
package quavatec.lock.screen.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.stone.Screens.clickItem;
import static quavatec.lock.screen.stone.Screens.next;
import static quavatec.lock.screen.stone.Screens.pickAndCrop;
import static quavatec.lock.screen.stone.Screens.png;
import static quavatec.lock.screen.stone.Screens.showsInShape;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import quavatec.lock.screen.stone.activity.buttonpattern.ButtonPatternLockConfirmActivity;
import quavatec.lock.screen.stone.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.stone.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.stone.activity.photopattern.PhotoPatternConfirmActivity;
import quavatec.lock.screen.stone.activity.photopattern.PhotoPatternLockActivity;
import quavatec.lock.screen.stone.activity.shapepattern.PatternLockConfirmActivity;
import quavatec.lock.screen.stone.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Same screen as the passcode tests, so the pattern view has a fixed size and the nine point
 * centres used by Screens.draw fall on its cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Points are numbered 0 to 8 row by row. The first is sent as a finger down, the last as a
     * finger up and the rest as moves.
     */
    private static void draw(Activity activity, int... points) {
        Screens.draw(activity.findViewById(R.id.lock_9_view), points);
    }


    /**
     * A missing key reads as false, so assertFalse also holds when nothing was written.
     */
    private boolean pref(String key) {
        return PrefsHelper.getBoolean(app, key, false);
    }

    /** The shape pattern set and confirmed; fewer than four points is refused, a mismatch toasts. */
    @Test
    public void shapePatternIsDrawnAndConfirmed() {
        PatternLockSetActivity set = Robolectric.buildActivity(PatternLockSetActivity.class).setup().get();
        // Three points are too few: a toast, no started screen, and the set screen stays open.
        draw(set, 0, 1, 2);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());

        // Four points are accepted, and the set screen finishes.
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        PatternLockConfirmActivity confirm = next(set, PatternLockConfirmActivity.class);
        // Each point is stored as its index plus one, so points 0, 1, 2 and 5 become "1236",
        // passed on as the STR_PATTERN extra.
        assertEquals("1236", confirm.getIntent().getStringExtra("STR_PATTERN"));
        // A different four-point pattern is a mismatch, so the flag stays off and the screen stays
        // open.
        draw(confirm, 0, 3, 6, 7);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(pref("prf_set_shape_pattern_lock"));
        assertFalse(confirm.isFinishing());

        draw(confirm, 0, 1, 2, 5);
        assertTrue(pref("prf_set_shape_pattern_lock"));
        // A match stores the same digit string under the shape-pattern key.
        assertEquals("1236", PrefsHelper.getString(app, "prf_shape_pattern_style", ""));
        assertTrue(confirm.isFinishing());
    }

    /** The button pattern, with the same rules on Button9LockView. */
    @Test
    public void buttonPatternIsDrawnAndConfirmed() {
        // The shape flag is set first to show below that a confirmed button pattern clears it.
        PrefsHelper.putBoolean(app, "prf_set_shape_pattern_lock", true);
        ButtonPatternSetActivity set = Robolectric.buildActivity(ButtonPatternSetActivity.class).setup().get();
        // Two points are refused just like three.
        draw(set, 4, 8);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        draw(set, 6, 4, 2, 5, 8);
        ButtonPatternLockConfirmActivity confirm = next(set, ButtonPatternLockConfirmActivity.class);
        // The first four points of the five-point pattern are still a mismatch, so a matching
        // start is not enough.
        draw(confirm, 6, 4, 2, 5);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(pref("prf_set_button_pattern_lock"));

        draw(confirm, 6, 4, 2, 5, 8);
        assertTrue(pref("prf_set_button_pattern_lock"));
        assertFalse(pref("prf_set_shape_pattern_lock"));
        // Points 6, 4, 2, 5 and 8 are stored as "75369", each index plus one.
        assertEquals("75369", PrefsHelper.getString(app, "prf_button_pattern_style", ""));
        assertTrue(confirm.isFinishing());
    }

    /** Both photos picked and cropped (a shape before a photo changes nothing), shapes chosen, Done, drawn, confirmed. */
    @Test
    public void photoPatternIsSetFromTwoPhotos() throws Exception {
        PatternLockImageSetActivity set = Robolectric.buildActivity(PatternLockImageSetActivity.class).setup().get();
        // Done with no photos shows a toast, starts nothing and keeps the screen open.
        set.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());
        // A shape choice before a photo is refused with a toast.
        chooseShape(set, R.id.btn_NormalShapeEdit, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail, 1);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());

        pickAndCrop(set, R.id.img_Normal, Uri.fromFile(png(app, "normal.png", 200, 200, Color.RED)));
        // The normal preview is the crop masked with shape 0, because the earlier choice was
        // refused.
        assertTrue(showsInShape(set, R.id.img_Normal, PrefsHelper.getString(app, "prf_selected_uri_normal", ""), 0));
        // With a photo present, shape 2 is accepted for the normal image.
        chooseShape(set, R.id.btn_NormalShapeEdit, R.id.shapeNormal_recyclerview, R.id.shapeNormal_thumbnail, 2);
        pickAndCrop(set, R.id.img_Pressed, Uri.fromFile(png(app, "pressed.png", 200, 200, Color.BLUE)));
        chooseShape(set, R.id.btn_PressedShapeEdit, R.id.shapePressed_recyclerview, R.id.shapePressed_thumbnail, 4);
        // A default of -1 keeps a missing key from passing as position 0.
        assertEquals(2, PrefsHelper.getInt(app, "prf_sel_pattern_normal_img_shape_position", -1));
        assertEquals(4, PrefsHelper.getInt(app, "prf_sel_pattern_pressed_img_shape_position", -1));
        assertTrue(new File(PrefsHelper.getString(app, "prf_selected_uri_pressed", "")).isFile());

        set.findViewById(R.id.btn_done).performClick();
        PhotoPatternLockActivity lock = next(set, PhotoPatternLockActivity.class);
        // The lock grid is rendered into a bitmap to check what the idle points look like.
        View view = lock.findViewById(R.id.lock_9_view);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The spot a sixth of the width and height in is the centre of the top-left cell, the same
        // place Screens.draw touches for point 0.
        int pixel = shot.getPixel(view.getWidth() / 6, view.getHeight() / 6);
        // A mostly red pixel there shows the red normal photo is drawn in the cell.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);

        draw(lock, 0, 1, 2);
        assertEquals("Please select 4 digit ", ShadowToast.getTextOfLatestToast());
        // Points 2, 4, 6 and 7 are accepted and stored as "3578".
        draw(lock, 2, 4, 6, 7);
        PhotoPatternConfirmActivity confirm = next(lock, PhotoPatternConfirmActivity.class);
        // Only the last point differs, and that is enough for a mismatch.
        draw(confirm, 2, 4, 6, 8);
        assertEquals("Pattern not matched. Try again", ShadowToast.getTextOfLatestToast());
        assertFalse(pref("prf_set_photo_pattern_lock"));
        draw(confirm, 2, 4, 6, 7);
        assertTrue(pref("prf_set_photo_pattern_lock"));
        assertEquals("3578", PrefsHelper.getString(app, "prf_photo_pattern_style", ""));
        assertTrue(confirm.isFinishing());
    }


    /**
     * Opens a shape panel with its edit button and taps the thumbnail at position in that panel's
     * list.
     */
    private static void chooseShape(Activity set, int editId, int listId, int thumbId, int position) {
        set.findViewById(editId).performClick();
        clickItem(set, listId, position, thumbId);
    }
}
