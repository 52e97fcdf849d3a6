/*
 * Robolectric tests of the overlay lock screen. Each case turns the lock on, stores lock settings
 * through PrefsHelper and calls lock(). lock() broadcasts screen-off, checks that
 * NewLockscreenViewService was started and feeds it a start command. lockView() then finds the
 * overlay among the views held by the shadow window manager. The test unlocks by swiping, pressing
 * keys, drawing a pattern or typing the recovery word, and checks that the overlay is gone. One
 * service controller serves all lock() calls in a test, and starts tracks its start ids so the
 * stop id can be checked against the newest start.
 */
package quavatec.lock.screen.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavatec.lock.screen.stone.Screens.assertKeysApart;
import static quavatec.lock.screen.stone.Screens.draw;
import static quavatec.lock.screen.stone.Screens.png;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

import quavatec.lock.screen.stone.MitUtils.LoadMakSekure;
import quavatec.lock.screen.stone.MitUtils.imageloader.EncryptedAssetLoader;
import quavatec.lock.screen.stone.activity.PermissionActivity;
import quavatec.lock.screen.stone.receiver.TimeDateReceiver;
import quavatec.lock.screen.stone.serviceUtils.LockscreenService;
import quavatec.lock.screen.stone.serviceUtils.NewLockscreenViewService;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.LockStateStore;
import quavatec.lock.screen.stone.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    /**
     * Photo keypad ids in digit order, so PHOTO_KEYS[d] is the key for digit d.
     */
    private static final int[] PHOTO_KEYS = {R.id.zero_button_img, R.id.one_button_img, R.id.two_button_img,
            R.id.three_button_img, R.id.four_button_img, R.id.five_button_img, R.id.six_button_img,
            R.id.seven_button_img, R.id.eight_button_img, R.id.nine_button_img};
    /**
     * Button keypad ids in digit order; press() relies on the index being the digit.
     */
    private static final int[] KEYS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    private Application app;
    /**
     * Built on the first lock() call and then reused, so every screen-off in a test reaches one
     * service instance.
     */
    private ServiceController<NewLockscreenViewService> service;
    /**
     * Start id passed to the latest startCommand; it is incremented before each call, so the ids
     * run 1, 2, 3 and so on.
     */
    private int starts;

    /**
     * Runs before each test: turns the lock on and creates LockscreenService, which lock() needs
     * to answer the screen-off broadcast.
     */
    @Before
    public void lockOn() {
        app = RuntimeEnvironment.getApplication();
        // The store is initialised with the application before the flag is written.
        LockStateStore.init(app);
        LockStateStore.putBoolean("ISLOCK", true);
        Robolectric.buildService(LockscreenService.class).create();
    }

    @Test
    public void lockScreenShowsBackgroundTimeNameAndFramedPhotoAndSwipeUnlocks() throws Exception {
        // The slide page in the chosen style; a swipe to the empty page unlocks.
        PrefsHelper.putBoolean(app, "prf_is_set_datetime", true);
        // fontNames[2] is used for the time and date and fontNames[1] for the name, so swapped
        // fonts would fail the assertSame checks below.
        PrefsHelper.putString(app, "prf_set_date_font_name", AppConstants.fontNames[2]);
        PrefsHelper.putInt(app, "prf_set_color_code", Color.RED);
        PrefsHelper.putString(app, "prf_set_dis_lock_name", "Anna");
        PrefsHelper.putString(app, "prf_set_name_font_style", AppConstants.fontNames[1]);
        PrefsHelper.putInt(app, "prf_set_name_color", Color.GREEN);
        // A real PNG file URI for the framed photo, shown with the frame at position 1.
        PrefsHelper.putString(app, "prf_selected_uri", photo());
        PrefsHelper.putInt(app, "prf_selected_frame_position", 1);
        // lock is called twice: the second screen-off must not add a second overlay, which
        // lockView asserts, or a second time receiver, which the count of 1 below checks.
        lock(true);
        View lock = lock(true);
        assertEquals(1, timeReceivers());

        assertNotNull(((ImageView) lock.findViewById(R.id.imgview_main_background)).getDrawable());
        // assertSame needs createFromAsset to return the very Typeface object for this asset that
        // the lock screen got.
        Typeface dateFont = Typeface.createFromAsset(app.getAssets(), AppConstants.fontNames[2]);
        for (int id : new int[]{R.id.txtview_time, R.id.txtview_date}) {
            TextView text = (TextView) lock.findViewById(id);
            assertTrue(text.getText().length() > 0);
            assertEquals(Color.RED, text.getCurrentTextColor());
            assertSame(dateFont, text.getTypeface());
        }
        TextView name = (TextView) lock.findViewById(R.id.txt_Shimmer);
        assertEquals("Anna", name.getText().toString());
        assertEquals(Color.GREEN, name.getCurrentTextColor());
        assertSame(Typeface.createFromAsset(app.getAssets(), AppConstants.fontNames[1]), name.getTypeface());
        ImageView framed = (ImageView) lock.findViewById(R.id.imageview_service_mask);
        assertTrue(framed.isShown());
        assertNotNull(framed.getDrawable());

        ((ViewPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertNull(lockView());
        // Unlocking stops the service with its newest start; the system then destroys it.
        assertEquals(starts, shadowOf(service.get()).getStopSelfId());
        // Destroying the service must unregister the time receiver, leaving none.
        service.destroy();
        assertEquals(0, timeReceivers());
    }

    // Rule: on a screen of another width (1440 px) the round and polygon keys still sit apart.
    @Test
    @Config(qualifiers = "w480dp-h853dp-xxhdpi")
    public void roundAndPolygonKeysSitApartOnOtherWidths() {
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        PrefsHelper.putBoolean(app, "prf_set_round_shape_pin_lock", true);
        // The round pad is checked first, then its flag is cleared before the polygon flag is set,
        // so only one pad style is active.
        assertKeysApart((ViewGroup) lock(true).findViewById(R.id.rel_round_Pinlayout));
        PrefsHelper.putBoolean(app, "prf_set_round_shape_pin_lock", false);
        PrefsHelper.putBoolean(app, "prf_set_polygon_shape_pin_lock", true);
        assertKeysApart((ViewGroup) lock(true).findViewById(R.id.rel_polygon_Pinlayout));
    }

    @Test
    public void pinLockUnlocksWithTheRightCodeAndClearsAndShakesOnAWrongOne() {
        // The button PIN on the first page; swiping there no longer unlocks.
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        PrefsHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PrefsHelper.putBoolean(app, "prf_is_set_button_pin_lock", true);
        // With button style position 6 the keys are expected to get a state-list background and
        // black text, as the assertions below check.
        PrefsHelper.putInt(app, "prf_selected_pinlock_button_position", 6);
        PrefsHelper.putString(app, "prf_set_pin_code", "1234");
        View lock = lock(true);
        TextView one = (TextView) lock.findViewById(R.id.one_button);
        assertTrue(one.getBackground() instanceof StateListDrawable);
        assertEquals(Color.BLACK, one.getCurrentTextColor());

        ((ViewPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // With the wrong code 1235 the overlay stays, the pad gets a shake animation and the first
        // dot returns to the empty drawable.
        press(lock, KEYS, "1235");
        assertNotNull(lockView());
        assertNotNull(lock.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        // Comparing constant states checks that the dot shows the empty drawable without needing
        // the same Drawable object.
        assertSame(app.getDrawable(R.drawable.pin_code_round_empty).getConstantState(),
                lock.findViewById(R.id.pin_code_round1).getBackground().getConstantState());
        press(lock, KEYS, "1234");
        assertNull(lockView());
    }

    @Test
    public void patternLocksSayWrongPatternAndUnlockWithTheRightOne() {
        // Shape, button and photo pattern locks.
        String[][] locks = {{"prf_set_shape_pattern_lock", "prf_shape_pattern_style"},
                {"prf_set_button_pattern_lock", "prf_button_pattern_style"},
                {"prf_set_photo_pattern_lock", "prf_photo_pattern_style"}};
        // Rows line up with locks: the pattern view for each lock and the text view that shows its
        // error message.
        int[][] views = {{R.id.lock_9_view, R.id.txtViewShapeWPattern},
                {R.id.buttonlock_9_view, R.id.txtViewButtonWPattern},
                {R.id.Photolock_9_view, R.id.txtViewPhotoWPattern}};
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        for (int k = 0; k < locks.length; k++) {
            for (String[] other : locks) {
                // Only the current lock's flag is true; comparing references picks out the current
                // row itself.
                PrefsHelper.putBoolean(app, other[0], other == locks[k]);
            }
            // The stored 1235 must be matched by the path through cells 0, 1, 2 and 4, and the
            // path 0, 3, 6, 7 must be rejected.
            PrefsHelper.putString(app, locks[k][1], "1235");
            View lock = lock(true);
            View pattern = lock.findViewById(views[k][0]);
            assertTrue(pattern.isShown());
            draw(pattern, 0, 3, 6, 7);
            assertEquals("Wrong Pattern", ((TextView) lock.findViewById(views[k][1])).getText().toString());
            assertNotNull(lockView());
            draw(pattern, 0, 1, 2, 4);
            assertNull(lockView());
        }
    }

    @Test
    public void roundPolygonAndPhotoPinsUnlockOnlyWithTheRightCode() throws Exception {
        // The round, polygon and photo keypads.
        String[][] locks = {{"prf_set_round_shape_pin_lock", "prf_set_round_pin_code"},
                {"prf_set_polygon_shape_pin_lock", "prf_set_polygon_pin_code"},
                {"prf_pin_lock_photo", "prf_set_photo_pin_code"}};
        // Keypad containers in the same order as locks.
        int[] pads = {R.id.rel_round_Pinlayout, R.id.rel_polygon_Pinlayout, R.id.rel_photoPinLock};
        // The normal and pressed key images for the photo pad are both the same blue PNG.
        PrefsHelper.putString(app, "prf_selected_uri_normal_pin", photo());
        PrefsHelper.putString(app, "prf_selected_uri_pressed_pin", photo());
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        for (int k = 0; k < locks.length; k++) {
            for (String[] other : locks) {
                PrefsHelper.putBoolean(app, other[0], other == locks[k]);
            }
            // Every pad gets the same code 2580, tried first wrong as 2581 and then right.
            PrefsHelper.putString(app, locks[k][1], "2580");
            View lock = lock(true);
            ViewGroup pad = (ViewGroup) lock.findViewById(pads[k]);
            assertTrue(pad.isShown());
            for (String code : new String[]{"2581", "2580"}) {
                // The overlay must still be up before each attempt, so the wrong code must not
                // have unlocked.
                assertNotNull(lockView());
                for (char digit : code.toCharArray()) {
                    // Round and polygon pads hold their ten digit keys as the last ten children,
                    // in digit order, so digit d is child count minus 10 plus d; for digit 2 in a
                    // pad of 14 children that is child 6. The photo pad is looked up by id
                    // instead.
                    int d = digit - '0';
                    (k < 2 ? pad.getChildAt(pad.getChildCount() - 10 + d) : pad.findViewById(PHOTO_KEYS[d])).performClick();
                }
            }
            assertNull(lockView());
        }
    }

    @Test
    public void forgotPasswordBoxUnlocksWithTheStoredWordButNeverWithNoneStored() {
        // The recovery box of the lock screen.
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        PrefsHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PrefsHelper.putString(app, "prf_set_pin_code", "1234");
        // Tried with a stored word and with none; an empty stored word must never unlock, even
        // when an empty string is typed.
        for (String stored : new String[]{"rose", ""}) {
            PrefsHelper.putString(app, "prf_set_forget_password", stored);
            View lock = lock(true);
            lock.findViewById(R.id.forget_password).performClick();
            // The recovery box replaces the main layout.
            assertFalse(lock.findViewById(R.id.rel_main_layout).isShown());
            assertTrue(lock.findViewById(R.id.rel_forgetpwd).isShown());
            EditText word = (EditText) lock.findViewById(R.id.edt_password);
            word.setText("tulip");
            lock.findViewById(R.id.btn_confirm).performClick();
            assertNotNull(lockView());
            // Typed in upper case, so a match with rose shows the comparison ignores case; for the
            // empty word this types an empty string, and the lock stays.
            word.setText(stored.toUpperCase());
            lock.findViewById(R.id.btn_confirm).performClick();
            // The overlay remains exactly when no word is stored.
            assertEquals(stored.isEmpty(), lockView() != null);
        }
    }

    @Test
    public void withoutDrawOverAppsItAsksEachTimeAndShowsOnceGranted() {
        // Refused at the first screen-off, asked again at the second, then granted.
        PrefsHelper.putBoolean(app, "prf_set_pin", true);
        PrefsHelper.putBoolean(app, "prf_set_regular_pin_lock", true);
        PrefsHelper.putString(app, "prf_set_pin_code", "1234");
        for (boolean grant : new boolean[]{false, true}) {
            // Without overlay permission no lock view is added; PermissionActivity is started
            // instead, in a new task because it is launched from a service.
            assertNull(lock(false));
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
            assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            // The permission screen opens the overlay settings page for a result.
            PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
            ShadowSettings.setCanDrawOverlays(grant);
            // The result code is cancelled in both rounds; whether canDrawOverlays is true when
            // the result arrives decides if the lock view is shown.
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper();
            assertEquals(grant, lockView() != null);
            // The permission screen finishes whether or not permission was granted.
            assertTrue(activity.isFinishing());
        }
        // Once granted, the shown overlay is the real PIN lock, and the right code clears it.
        View lock = lockView();
        ((ViewPager) lock.findViewById(R.id.pager)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        press(lock, KEYS, "1234");
        assertNull(lockView());
    }

    @Test
    public void encryptedArtDecodesWithTheRightKeyOnly() throws Exception {
        // Rule: EncryptedAssetLoader with the right and a wrong key.
        String key = new LoadMakSekure(app).xsdjzfrop();
        assertNotNull(EncryptedAssetLoader.loadBitmap(app, "frame1.png", "frame", key));
        Bitmap wrong;
        // A wrong key may either throw or return null; the test treats both as a failed decode.
        try {
            wrong = EncryptedAssetLoader.loadBitmap(app, "frame1.png", "frame", "WrongKeyWrongKey");
        } catch (Exception e) {
            wrong = null;
        }
        assertNull(wrong);
        // The returned map is keyed by file name, and entries are expected only for names that
        // decoded; shape4.png must have none.
        Map<String, Bitmap> cache = EncryptedAssetLoader.loadBitmaps(app,
                new String[]{"shape3.png", "shape9.png", "none.png", "shape4.png"}, "shape", key);
        assertNotNull(cache.get("shape3.png"));
        assertNotNull(cache.get("shape9.png"));
        assertFalse(cache.containsKey("shape4.png"));
        // A wrong key must give no entries rather than throw, since nothing here catches an
        // exception.
        cache = EncryptedAssetLoader.loadBitmaps(app, new String[]{"shape5.png", "shape6.png"}, "shape", "short key");
        assertFalse(cache.containsKey("shape5.png") || cache.containsKey("shape6.png"));
    }

    /**
     * Simulates one screen-off: the broadcast must start NewLockscreenViewService, and overlay
     * permission is set before the start command runs.
     */
    private View lock(boolean canDrawOverlays) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewLockscreenViewService.class.getName(), started.getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        // Created once per test; later calls only send a new start command.
        if (service == null) {
            service = Robolectric.buildService(NewLockscreenViewService.class, started).create();
        }
        // Each start gets the next id, so starts always equals the newest id.
        service.startCommand(0, ++starts);
        ShadowLooper.idleMainLooper();
        return lockView();
    }

    /** The lock screen's overlay, of which there is never more than one. */
    private View lockView() {
        // The shadow window manager lists every view added as an overlay.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View lock = null;
        for (View view : windowManager.getViews()) {
            // The pager marks the lock screen; assertNull fails if a second one is found.
            if (view.findViewById(R.id.pager) != null) {
                assertNull(lock);
                lock = view;
            }
        }
        return lock;
    }

    /**
     * Counts registered TimeDateReceiver instances, to check that the service registers one and
     * unregisters it on destroy.
     */
    private int timeReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.getBroadcastReceiver() instanceof TimeDateReceiver ? 1 : 0;
        }
        return count;
    }

    /**
     * Clicks the key for each digit; digit - '0' indexes the key array, so '4' presses keys[4].
     */
    private static void press(View lock, int[] keys, String code) {
        for (char digit : code.toCharArray()) {
            lock.findViewById(keys[digit - '0']).performClick();
        }
    }


    /**
     * Writes a 300 by 300 blue PNG through Screens.png and returns its file URI as a string for
     * the photo preferences.
     */
    private String photo() throws Exception {
        return Uri.fromFile(png(app, "photo.png", 300, 300, Color.BLUE)).toString();
    }
}
