/*
 * Robolectric tests that drive the passcode setup screens from start to finish. Each test builds a
 * set or entry activity and presses keys. It follows the started intent to the next screen with
 * Screens.next, then checks the values written through PrefsHelper and the toasts shown. Keys are
 * pressed either through the KEYS id table (type) or by matching child ids on a circular pad
 * (tap). A dot counts as filled when its bitmap equals the full-dot drawable. Several tests set
 * one lock flag first and then assert that confirming clears it, which shows that turning one lock
 * kind on turns the others off.
 */
package quavatec.lock.screen.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.stone.Screens.assertKeysApart;
import static quavatec.lock.screen.stone.Screens.clickItem;
import static quavatec.lock.screen.stone.Screens.next;
import static quavatec.lock.screen.stone.Screens.pickAndCrop;
import static quavatec.lock.screen.stone.Screens.png;
import static quavatec.lock.screen.stone.Screens.showsInShape;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.activity.buttonpasscode.PassCodeButtonActivity;
import quavatec.lock.screen.stone.activity.buttonpasscode.PassCodeButtonConfirmActivity;
import quavatec.lock.screen.stone.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.stone.activity.photopasscode.PhotoPasscodeActivity;
import quavatec.lock.screen.stone.activity.photopasscode.PhotoPasscodeConfirmActivity;
import quavatec.lock.screen.stone.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.stone.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.stone.activity.polygonpasscode.PolygonPasscodeConfirmActivity;
import quavatec.lock.screen.stone.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.stone.activity.roundpasscode.RoundPasscodeConfirmActivity;
import quavatec.lock.screen.stone.activity.shapepasscode.PasscodeActivity;
import quavatec.lock.screen.stone.activity.shapepasscode.PasscodeConfirmActivity;
import quavatec.lock.screen.stone.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Every test runs on a 360x640 dp xxhdpi screen, which is 1080x1920 px at three pixels per dp.
 * Native graphics mode makes view drawing produce real pixels for sameAs and getPixel to compare.
 * One test overrides these qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasscodeTest {

    /**
     * Index i holds the id of the key for digit i, so KEYS[c - '0'] maps a digit character to its
     * button; for example, '5' gives five_button.
     */
    private static final int[] KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    /**
     * The application context shared with PrefsHelper. Preferences written by one screen stay
     * visible to the screens built later in the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Presses one key per character in order, as a user would. A character that is not a digit
     * gives an index outside 0 to 9 and throws.
     */
    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            a.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /**
     * On the circular pads the digit keys are children whose view id is the digit itself. Each
     * character scans the pad's children for the first clickable child with that id and clicks it.
     * A digit with no matching child is skipped without error.
     */
    private static void tap(Activity a, int padId, String digits) {
        ViewGroup pad = a.findViewById(padId);
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                View key = pad.getChildAt(i);
                // The isClickable test keeps non-key children of the pad from being matched, even
                // when their id happens to be a small number.
                if (key.isClickable() && key.getId() == c - '0') {
                    key.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Compares the dot's background bitmap pixel by pixel with the decoded pin_code_round_full
     * drawable. The cast assumes the dot's background is a BitmapDrawable.
     */
    private boolean filled(Activity a, int dotId) {
        Bitmap full = BitmapFactory.decodeResource(app.getResources(), R.drawable.pin_code_round_full);
        return ((BitmapDrawable) a.findViewById(dotId).getBackground()).getBitmap().sameAs(full);
    }


    /** After a shape tap each preview key is shown on the screen as it draws alone: none stays faded out. */
    private static void assertKeysShown(Activity set) {
        // Advancing the main looper by one second lets any pending fade or shape animation finish
        // before the screen is captured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = set.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Captures the whole window as one bitmap, so a parent that fades or covers a key changes
        // these pixels.
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        for (int id : KEYS) {
            View key = set.findViewById(id);
            // Each key is drawn alone, without its parents or siblings, to get the colour it
            // should show.
            Bitmap alone = Bitmap.createBitmap(key.getWidth(), key.getHeight(), Bitmap.Config.ARGB_8888);
            key.draw(new Canvas(alone));
            key.getLocationInWindow(at);
            // Compares one pixel, at the horizontal centre and a quarter of the way down. The
            // key's own drawing is matched with the same spot in the window capture, using the
            // offset from getLocationInWindow.
            assertEquals(alone.getPixel(key.getWidth() / 2, key.getHeight() / 4),
                    screen.getPixel(at[0] + key.getWidth() / 2, at[1] + key.getHeight() / 4));
        }
    }

    /**
     * A key that was never written reads as false, so an assertFalse also passes when the screen
     * never touched the flag.
     */
    private boolean on(String key) {
        return PrefsHelper.getBoolean(app, key, false);
    }


    // Shape (every key shows it), 4 digits, confirm turns the shaped-key passcode on.
    @Test
    public void shapePasscodeIsSetInThreeScreens() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and clickable.
        PasscodeShapeSetActivity set = Robolectric.buildActivity(PasscodeShapeSetActivity.class).setup().get();
        // Edit opens the shape panel and hides the menu; both visibilities are checked before a
        // shape is picked.
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.layout_PinLockShape).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.layout_menu).getVisibility());
        // Choosing list item 2 stores its adapter position in the shape-position preference.
        clickItem(set, R.id.shape_recyclerview, 2, R.id.shape_thumbnail);
        assertEquals(2, PrefsHelper.getInt(app, "prf_selected_pinlock_shape_position", 0));
        assertKeysShown(set);
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();
        assertTrue(set.isFinishing());

        // next fails unless the started intent targets PasscodeActivity, then builds that screen
        // from the intent.
        PasscodeActivity enter = next(set, PasscodeActivity.class);
        // Four digits are enough for the entry screen to store the PIN and finish. No separate OK
        // press is needed.
        type(enter, "1590");
        assertEquals("1590", PrefsHelper.getString(app, "prf_set_pin_code", ""));
        assertTrue(enter.isFinishing());

        PasscodeConfirmActivity confirm = next(enter, PasscodeConfirmActivity.class);
        // Entering the PIN alone does not turn the lock on; only a matching confirm does.
        assertFalse(on("prf_set_regular_pin_lock"));
        type(confirm, "1590");
        assertTrue(on("prf_set_regular_pin_lock"));
        assertTrue(on("prf_is_set_shape_pin_lock"));
        // Choosing the shape style must leave the button-style flag off.
        assertFalse(on("prf_is_set_button_pin_lock"));
        assertTrue(confirm.isFinishing());
        assertEquals("Set passcode successfully", ShadowToast.getTextOfLatestToast());
    }

    // Button style (every key shows it), 4 digits, confirm turns the button-key passcode on.
    @Test
    public void buttonPasscodeIsSetInThreeScreens() {
        // The shape flag is set first so that the check below shows confirming the button passcode
        // clears it.
        PrefsHelper.putBoolean(app, "prf_is_set_shape_pin_lock", true);
        PassCodeButtonSetActivity set = Robolectric.buildActivity(PassCodeButtonSetActivity.class).setup().get();
        set.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        // Item 6 of the button-style list is chosen and its position is stored under a key
        // separate from the shape position.
        clickItem(set, R.id.shape_recyclerview, 6, R.id.shape_thumbnail);
        assertEquals(6, PrefsHelper.getInt(app, "prf_selected_pinlock_button_position", 0));
        assertKeysShown(set);
        set.findViewById(R.id.btn_PinLockShapeDone).performClick();

        PassCodeButtonActivity enter = next(set, PassCodeButtonActivity.class);
        // With button style 6 chosen, the entry screen's digit text is black.
        assertEquals(Color.BLACK, ((TextView) enter.findViewById(R.id.one_button)).getCurrentTextColor());
        type(enter, "2468");
        assertEquals("2468", PrefsHelper.getString(app, "prf_set_pin_code", ""));

        PassCodeButtonConfirmActivity confirm = next(enter, PassCodeButtonConfirmActivity.class);
        type(confirm, "2468");
        assertTrue(on("prf_set_regular_pin_lock"));
        assertTrue(on("prf_is_set_button_pin_lock"));
        assertFalse(on("prf_is_set_shape_pin_lock"));
        assertTrue(confirm.isFinishing());
        // The success toast is compared exactly, and its wording differs in case from the shape
        // flow's toast.
        assertEquals("Set Passcode Successfully", ShadowToast.getTextOfLatestToast());
    }

    // Normal and pressed photos cropped (a shape before a photo changes nothing), shapes, Done, 4 digits, confirm turns the photo passcode on.
    @Test
    public void photoPasscodeIsSetFromGalleryPhotos() throws Exception {
        // The regular-PIN flag is set first so the end of the test can show the photo lock clears
        // it.
        PrefsHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PhotoPasscodeSetActivity set = Robolectric.buildActivity(PhotoPasscodeSetActivity.class).setup().get();
        // Done with no photos shows a toast and starts no screen.
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        assertEquals("Please select both photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        // Choosing a shape before any photo is refused with a toast, so the normal image keeps
        // shape 0.
        set.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        clickItem(set, R.id.shapeNormalPin_recyclerview, 1, R.id.shapeNormal_thumbnail);
        assertEquals("Please first choose photo from the gallery", ShadowToast.getTextOfLatestToast());

        // The red 300x200 image goes through the picker and the cropper. The cropped file's path
        // is stored under the normal-photo key.
        pickAndCrop(set, R.id.img_NormalPin, Uri.fromFile(png(app, "normal.png", 300, 200, Color.RED)));
        String normal = PrefsHelper.getString(app, "prf_selected_uri_normal_pin", "");
        assertTrue(new File(normal).exists());
        // The preview shows the saved crop masked with shape 0, which confirms the earlier shape
        // choice was ignored.
        assertTrue(showsInShape(set, R.id.img_NormalPin, normal, 0));
        set.findViewById(R.id.btn_PhotoPinDone).performClick();
        // One photo is still not enough, and Done starts nothing.
        assertNull(shadowOf(set).getNextStartedActivity());
        pickAndCrop(set, R.id.img_PressedPin, Uri.fromFile(png(app, "pressed.png", 300, 200, Color.BLUE)));
        String pressed = PrefsHelper.getString(app, "prf_selected_uri_pressed_pin", "");
        assertTrue(new File(pressed).exists());
        // The pressed crop is saved to a different file, so it does not overwrite the normal one.
        assertFalse(normal.equals(pressed));
        assertNotNull(((ImageView) set.findViewById(R.id.img_PressedPin)).getDrawable());

        // With a photo present the same shape choice is now accepted and stored as position 1.
        set.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        clickItem(set, R.id.shapeNormalPin_recyclerview, 1, R.id.shapeNormal_thumbnail);
        assertEquals(1, PrefsHelper.getInt(app, "prf_sel_normal_pin_img_shape_position", 0));
        // Back closes the normal shape panel before the pressed panel is opened.
        set.findViewById(R.id.btn_back_NormalPin).performClick();
        set.findViewById(R.id.btn_PressedPinShapeEdit).performClick();
        clickItem(set, R.id.shapePressedPin_recyclerview, 3, R.id.shapePressed_thumbnail);
        assertEquals(3, PrefsHelper.getInt(app, "prf_sel_pressed_pin_img_shape_position", 0));
        set.findViewById(R.id.btn_PhotoPinDone).performClick();

        PhotoPasscodeActivity enter = next(set, PhotoPasscodeActivity.class);
        // The entry screen's keys show images, not text.
        assertNotNull(((ImageView) enter.findViewById(R.id.five_button)).getDrawable());
        type(enter, "3571");
        // The photo PIN is stored under its own key, separate from the shaped and button PIN key.
        assertEquals("3571", PrefsHelper.getString(app, "prf_set_photo_pin_code", ""));

        PhotoPasscodeConfirmActivity confirm = next(enter, PhotoPasscodeConfirmActivity.class);
        type(confirm, "3571");
        assertTrue(on("prf_pin_lock_photo"));
        // Confirming the photo passcode turns the regular PIN flag off.
        assertFalse(on("prf_set_regular_pin_lock"));
        assertTrue(confirm.isFinishing());
    }

    // The round keypad, confirm turns the round passcode on.
    @Test
    public void roundPasscodeIsSetOnTheRoundKeypad() {
        // The round flow has no style screen, so the entry keypad is built directly.
        RoundPasscodeActivity enter = Robolectric.buildActivity(RoundPasscodeActivity.class).setup().get();
        // After three digits the third dot is filled and the fourth is still empty, so the dots
        // track the count of digits typed.
        tap(enter, R.id.rel_round_pin_lock, "908");
        assertTrue(filled(enter, R.id.pin_code_round3));
        assertFalse(filled(enter, R.id.pin_code_round4));
        // The fourth digit stores the PIN and starts the confirm screen.
        tap(enter, R.id.rel_round_pin_lock, "7");
        assertEquals("9087", PrefsHelper.getString(app, "prf_set_round_pin_code", ""));

        RoundPasscodeConfirmActivity confirm = next(enter, RoundPasscodeConfirmActivity.class);
        // The PIN travels to the confirm screen as the "Pin" extra as well as in preferences.
        assertEquals("9087", confirm.getIntent().getStringExtra("Pin"));
        tap(confirm, R.id.rel_round_pin_confirm, "9087");
        // A matching confirm sets both the round-shape flag and the general prf_set_pin flag.
        assertTrue(on("prf_set_round_shape_pin_lock"));
        assertTrue(on("prf_set_pin"));
        assertTrue(confirm.isFinishing());
    }

    // The polygon keypad (new first step), confirm turns the polygon passcode on.
    @Test
    public void polygonPasscodeIsSetOnThePolygonKeypad() {
        // The round flag is set first so the check below can show the polygon confirm turns it
        // off.
        PrefsHelper.putBoolean(app, "prf_set_round_shape_pin_lock", true);
        PolygonPasscodeActivity enter = Robolectric.buildActivity(PolygonPasscodeActivity.class).setup().get();
        // The polygon entry screen reuses the rel_round_pin_lock pad id, while its confirm pad
        // uses rel_circle_pin_confirm.
        tap(enter, R.id.rel_round_pin_lock, "4321");
        assertEquals("4321", PrefsHelper.getString(app, "prf_set_polygon_pin_code", ""));
        // Four digits store the polygon PIN and close the entry screen.
        assertTrue(enter.isFinishing());

        PolygonPasscodeConfirmActivity confirm = next(enter, PolygonPasscodeConfirmActivity.class);
        tap(confirm, R.id.rel_circle_pin_confirm, "4321");
        assertTrue(on("prf_set_polygon_shape_pin_lock"));
        assertFalse(on("prf_set_round_shape_pin_lock"));
        assertTrue(confirm.isFinishing());
    }

    // Rule: on a screen of another width (1440 px) the round and polygon keys still sit apart.
    @Test
    @Config(qualifiers = "w480dp-h853dp-xxhdpi")
    public void roundAndPolygonKeysSitApartOnOtherWidths() {
        // The confirm screens are given a PIN in both extras so they can open without going
        // through an entry screen. 480 dp at xxhdpi is 1440 px wide.
        Intent pin = new Intent().putExtra("Pin", "1234").putExtra("CirclePin", "1234");
        // assertKeysApart checks that a tap at each digit key's centre hits that key and that
        // every key ends inside the pad.
        assertKeysApart((ViewGroup) Robolectric.buildActivity(RoundPasscodeActivity.class).setup().get().findViewById(R.id.rel_round_pin_lock));
        assertKeysApart((ViewGroup) Robolectric.buildActivity(RoundPasscodeConfirmActivity.class, pin).setup().get().findViewById(R.id.rel_round_pin_confirm));
        assertKeysApart((ViewGroup) Robolectric.buildActivity(PolygonPasscodeConfirmActivity.class, pin).setup().get().findViewById(R.id.rel_circle_pin_confirm));
    }

    // Rule: a wrong confirm PIN clears the dots, shakes the pad and keeps the lock off.
    @Test
    public void wrongConfirmPinClearsShakesAndKeepsLockOff() {
        // A stored PIN of 1234 gives the confirm screen something to compare against.
        PrefsHelper.putString(app, "prf_set_pin_code", "1234");
        PasscodeConfirmActivity confirm = Robolectric.buildActivity(PasscodeConfirmActivity.class).setup().get();
        type(confirm, "123");
        assertTrue(filled(confirm, R.id.pin_code_round3));
        // The fourth digit makes 1235, which does not match 1234, so all four dots must be
        // cleared.
        type(confirm, "5");
        for (int dot : new int[]{R.id.pin_code_round1, R.id.pin_code_round2, R.id.pin_code_round3, R.id.pin_code_round4}) {
            assertFalse(filled(confirm, dot));
        }
        // The shake shows up as an animation left set on the keypad table.
        assertNotNull(confirm.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        assertFalse(on("prf_set_regular_pin_lock"));
        assertFalse(on("prf_is_set_shape_pin_lock"));
        // A wrong PIN keeps the confirm screen open for another try.
        assertFalse(confirm.isFinishing());
        // After the clear, a fresh four digits are counted from empty, so the right PIN is
        // accepted.
        type(confirm, "1234");
        assertTrue(on("prf_is_set_shape_pin_lock"));
    }

    // Rule: each confirm screen opened counts SplashCount 1,2,3 then back to 0, not once MitSplashCount is 10; no ad, no count.
    @Test
    public void confirmScreensCountSplashesAndWrap() {
        // The splash count is read after each confirm screen is opened. It rises to 3, wraps to 0
        // on the fourth open and is 1 again on the fifth.
        int[] expected = {1, 2, 3, 0, 1};
        for (int count : expected) {
            PassCodeButtonConfirmActivity confirm = Robolectric.buildActivity(PassCodeButtonConfirmActivity.class).setup().get();
            assertEquals(count, AdPreferences.getSplashCount(app));
            // Cancel closes each confirm screen. Idling the looper runs any posted work before the
            // next screen opens.
            confirm.findViewById(R.id.txt_Cancel).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The opens in the loop leave the reward and MitSplashCount counters at 0.
        assertEquals(0, AdPreferences.getRewardCount(app));
        assertEquals(0, AdPreferences.getMitSplashCount(app));
        // MitSplashCount set to 10 and the reward counter at its maximum are the conditions under
        // which an open should not be counted.
        AdPreferences.setMitSplashCount(app, 10);
        AdPreferences.setRewardCount(app, AdPreferences.maxCount);
        Robolectric.buildActivity(RoundPasscodeConfirmActivity.class).setup().get()
                .findViewById(R.id.txt_Cancel).performClick();
        ShadowLooper.idleMainLooper();
        // The count stays at the 1 left by the loop, so opening the round confirm screen did not
        // count it. The reward counter stays unchanged.
        assertEquals(1, AdPreferences.getSplashCount(app));
        assertEquals(AdPreferences.maxCount, AdPreferences.getRewardCount(app));
    }
}
