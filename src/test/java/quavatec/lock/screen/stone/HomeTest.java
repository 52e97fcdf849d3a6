/*
 * Robolectric tests of the home screen (MainActivity) and of the recovery-word and settings
 * screens it leads to. Each test builds a fresh activity, clicks views by id, drains the main
 * looper and then reads the next started intent from the activity's shadow. click() bundles those
 * three steps, so an intent posted from a click handler is already queued when it is read. State
 * passes between steps through PrefsHelper preferences, LockStateStore, shadowed Settings and
 * permission grants, so the order of writes inside a test matters: for example, the recovery word
 * must be stored before Start is clicked for Settings to open.
 */
package quavatec.lock.screen.stone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.GridAppInfo;
import quavatec.lock.screen.stone.activity.DateTimeSetActivity;
import quavatec.lock.screen.stone.activity.ForgetPwdRecoveryActivity;
import quavatec.lock.screen.stone.activity.LockerStyleActivity;
import quavatec.lock.screen.stone.activity.MainActivity;
import quavatec.lock.screen.stone.activity.NameStyleActivity;
import quavatec.lock.screen.stone.activity.RuntimePermissionsActivity;
import quavatec.lock.screen.stone.activity.SettingActivity;
import quavatec.lock.screen.stone.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.stone.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.stone.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.stone.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.stone.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.stone.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.stone.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.stone.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.stone.serviceUtils.LockscreenService;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.LockStateStore;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Every test runs on a 360 by 640 dp screen at xxhdpi, and native graphics mode lets views really
 * draw and hold bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Prefix of a store app link; the tests append a package name to get the expected Rate Us or
     * grid item URI.
     */
    private static final String STORE = "market://details?id=";
    /**
     * Permission list and matching grant results passed to onRequestPermissionsResult to fake a
     * user who allowed storage access; the two arrays line up index by index.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    /**
     * The application under test; its shadow records granted permissions, started activities and
     * started or stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity and runs it through create, start and resume, so its views and listeners
     * are ready to click.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the view with the given id, runs whatever the click posted to the main looper, then
     * pops the next started activity intent, or null when nothing was started. Because the intent
     * is popped, a later call does not see the same intent again.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Class name of the component an intent targets; an implicit intent with no component makes
     * this throw NullPointerException, so it is only used where an explicit screen is expected.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * With nothing granted, Start asks for storage and opens the overlay settings page for the
     * app's own package with OVERLAY_REQUEST_CODE. Once both are granted, the permission result
     * opens the recovery screen while no word is stored, and with a word stored Start goes
     * straight to settings.
     */
    @Test
    public void startAsksBothPermissionsThenOpensRecoveryFirstAndSettingsLater() {
        MainActivity main = home();
        main.findViewById(R.id.btn_Start).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.intent.getDataString());
        assertEquals(MainActivity.OVERLAY_REQUEST_CODE, overlay.requestCode);
        // Cleared so the overlay intent is not mistaken for the screen opened by the permission
        // result below.
        shadowOf(main).clearNextStartedActivities();

        // Both grants are in place before the callback fires, so the callback sees them as the
        // current state.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(STORAGE);
        // Replays the request with the same code and permissions the activity asked for, now
        // answered as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, GRANTED);
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));

        // A non-empty recovery word, stored under the same key the recovery screen writes, makes
        // Start skip the recovery screen.
        PrefsHelper.putString(app, "prf_set_forget_password", "stone");
        assertEquals(SettingActivity.class.getName(), target(click(main, R.id.btn_Start)));
        // Exactly one screen opens for that click.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // A refused or interrupted request or another code opens nothing; an empty word counts as unset
    @Test
    public void refusedPermissionOpensNothingAndEmptyWordStillAsksForRecovery() {
        MainActivity main = home();
        // The request code the activity answers to; code + 1 below stands for any other code.
        int code = RuntimePermissionsActivity.REQUEST_PERMISSIONS;
        // A word is stored first so that, if any of the three results below were accepted,
        // Settings would open and the null check would catch it.
        PrefsHelper.putString(app, "prf_set_forget_password", "stone");
        main.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty permission and result arrays are what an interrupted request delivers.
        main.onRequestPermissionsResult(code, new String[0], new int[0]);
        main.onRequestPermissionsResult(code + 1, STORAGE, GRANTED);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The empty word is set after the failures, so the final granted result shows that an
        // empty string counts as no word at all.
        PrefsHelper.putString(app, "prf_set_forget_password", "");
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(code, STORAGE, GRANTED);
        assertEquals(ForgetPwdRecoveryActivity.class.getName(), target(shadowOf(main).getNextStartedActivity()));
    }

    // Share, rate, privacy policy and more apps when online
    @Test
    public void shareAndLinksOpenWhenOnline() {
        MainActivity main = home();
        // Share goes through a chooser, and the actual send intent sits inside it as EXTRA_INTENT.
        Intent chooser = click(main, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        // LinkedHashMap keeps the buttons in insertion order, so a failure points at the same
        // button on every run.
        Map<Integer, String> links = new LinkedHashMap<>();
        links.put(R.id.btn_Rate_US, STORE + app.getPackageName());
        links.put(R.id.btn_Privacy_Policy, app.getString(R.string.privacy_url));
        // More Apps opens a store search by publisher rather than a single app page.
        links.put(R.id.btn_More_App, "market://search?q=pub:Quavatec");
        for (Map.Entry<Integer, String> link : links.entrySet()) {
            Intent view = click(main, link.getKey());
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link.getValue(), view.getDataString());
        }
    }

    // Offline (no network or a disconnected one) the links only say so
    @Test
    public void linksShowNoInternetWhenOffline() {
        MainActivity main = home();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network that exists but is disconnected; this is the second offline case beside
        // having no active network at all (null).
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // Running count of toasts; each click must add exactly one, so a button that stays silent
        // or toasts twice fails.
        int shown = 0;
        for (NetworkInfo network : new NetworkInfo[]{null, down}) {
            shadowOf(cm).setActiveNetworkInfo(network);
            for (int id : new int[]{R.id.btn_Rate_US, R.id.btn_Privacy_Policy, R.id.btn_More_App}) {
                // Offline, a link opens no activity.
                assertNull(click(main, id));
                assertEquals(++shown, ShadowToast.shownToastCount());
                assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    // With no store app the store links fall back to the web page
    @Test
    public void storeLinkFallsBackToWebPage() {
        MainActivity main = home();
        // Web page of the app's store listing; the Rate Us click is expected to fall back to it.
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // A made-up browser activity is registered for the web URI only, so the store URI resolves
        // to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so the store URI fails and the test expects the handler to retry with
        // the web page.
        shadowOf(app).checkActivities(true);
        assertEquals(web, click(main, R.id.btn_Rate_US).getDataString());
    }

    // Hot apps dialog; Exit button and Back through the exit dialog
    @Test
    public void hotAppsAndExitDialogs() {
        MainActivity main = home();
        click(main, R.id.btn_hotapp);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismissed so it does not stay on top of the exit dialog shown next.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(main, R.id.btn_Exit_App);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button closes the dialog and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // Back shows the same exit dialog instead of finishing at once.
        main.onBackPressed();
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The positive button finishes the activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    // The promoted-apps grid shows the list and a tap opens that app's store page
    @Test
    public void promotedAppsGridShowsAppsAndOpensTheTappedOne() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.ads_gridview);
        // The grid stays hidden until the promoted-apps list arrives.
        assertEquals(View.GONE, grid.getVisibility());

        // A small blank icon is enough, since the test only checks names and the click.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ArrayList<GridAppInfo> apps = new ArrayList<>();
        apps.add(new GridAppInfo("com.example.one", "One", icon));
        apps.add(new GridAppInfo("com.example.two", "Two", icon));
        // Feeds the list the way the ad loader's callback would, then drains the looper so the
        // grid lays out its children.
        main.onAdsLoaded2(apps);
        ShadowLooper.idleMainLooper();
        assertTrue(grid.isShown());
        // Two items give two child views; the screen is large enough to show both.
        assertEquals(2, grid.getChildCount());
        View second = grid.getChildAt(1);
        assertEquals("Two", ((TextView) second.findViewById(R.id.txt_grid_app_name)).getText().toString());

        // Position 1 picks the second item, and its package name goes into the store URI.
        grid.performItemClick(second, 1, grid.getItemIdAtPosition(1));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + "com.example.two", store.getDataString());
    }

    /**
     * Typing a word and pressing recover stores it under the key MainActivity reads, opens
     * settings and finishes the recovery screen.
     */
    @Test
    public void recoveryScreenSavesTheWordAndOpensSettings() {
        ForgetPwdRecoveryActivity recovery = Robolectric.buildActivity(ForgetPwdRecoveryActivity.class).setup().get();
        ((EditText) recovery.findViewById(R.id.edt_password)).setText("granite");
        Intent next = click(recovery, R.id.btn_recover);
        assertEquals("granite", PrefsHelper.getString(app, "prf_set_forget_password", ""));
        assertEquals(SettingActivity.class.getName(), target(next));
        assertTrue(recovery.isFinishing());
    }

    // The switch turns the lock screen on and off
    @Test
    public void settingsSwitchTurnsLockScreenOnAndOff() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat lock = settings.findViewById(R.id.switch_LockScreen);
        // Off at first, since nothing in this test has set ISLOCK.
        assertFalse(lock.isChecked());

        // Turning the switch on stores ISLOCK as true and starts LockscreenService.
        lock.performClick();
        assertTrue(LockStateStore.getBoolean("ISLOCK"));
        assertEquals(LockscreenService.class.getName(), target(shadowOf(app).getNextStartedService()));
        // A second settings screen reads the stored flag and shows the switch on, without starting
        // the service again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_LockScreen)).isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        // Turning the switch off clears the flag and stops the service.
        lock.performClick();
        assertFalse(LockStateStore.getBoolean("ISLOCK"));
        assertEquals(LockscreenService.class.getName(), target(shadowOf(app).getNextStoppedService()));
    }

    // Each row opens its screen
    @Test
    public void settingsRowsOpenTheirScreens() {
        // Each settings row id is mapped to the screen it must open, and the rows are checked in
        // this fixed order.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.row_LockerStyle, LockerStyleActivity.class);
        rows.put(R.id.row_DateTime, DateTimeSetActivity.class);
        rows.put(R.id.row_NameStyle, NameStyleActivity.class);
        rows.put(R.id.row_PasscodeShape, PasscodeShapeSetActivity.class);
        rows.put(R.id.row_PasscodeButton, PassCodeButtonSetActivity.class);
        rows.put(R.id.row_PatternLock, PatternLockSetActivity.class);
        rows.put(R.id.row_ButtonPattern, ButtonPatternSetActivity.class);
        rows.put(R.id.row_PhotoPattern, PatternLockImageSetActivity.class);
        rows.put(R.id.row_PhotoPasscode, PhotoPasscodeSetActivity.class);
        rows.put(R.id.row_RoundPasscode, RoundPasscodeActivity.class);
        rows.put(R.id.row_PolygonPasscode, PolygonPasscodeActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            // The row must be visible, not just present, before it is clicked.
            assertTrue(settings.findViewById(row.getKey()).isShown());
            assertEquals(row.getValue().getName(), target(click(settings, row.getKey())));
        }
    }
}
