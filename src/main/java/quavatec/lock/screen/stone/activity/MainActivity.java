/*
 * The app's home screen is a full-screen menu. Its Start button requests runtime permissions and,
 * on Android M and later, the draw-over-other-apps permission; once permissions are granted, it
 * routes the user either to password-recovery setup or to the settings screen. The other buttons
 * rate the app, share a text, open the privacy page or a more-apps page, and show a trending-apps
 * dialog or an exit dialog. Rate, privacy and more-apps are each gated on
 * ConnectivityReceiver.isConnected. onCreate binds the views, seeds the date-time preference and
 * creates the ad helpers that the click handlers, the back key and the grid item listener use. A
 * grid ad callback fills a GridView whose item clicks record the package name and open it in the
 * store.
 */
package quavatec.lock.screen.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.GridAdapter;
import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.GridAppInfo;
import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.SplashAdsLoader;
import quavatec.lock.screen.stone.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import quavatec.lock.screen.stone.MitUtils.AdsNavigator;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.ConnectivityReceiver;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Permission results come back through onPermissionGranted and onPermissionDenied, which are
 * inherited from RuntimePermissionsActivity. The two loader interfaces deliver grid ad items to
 * onAdsLoaded and onAdsLoaded2.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.OnAdsLoadedListener, SplashAdsLoader.OnSplashAdsLoadedListener {

    TrendingAdsDialog hotAppAds;
    SplashAdsLoader homeAdsLoader;
    ArrayList<GridAppInfo> adsList;
    GridView adsGridView;
    ImageView headerImage, startButton, hotAppButton, rateUsButton;
    GridAdsLoader clickRecorder;
    BackAdsDialog exitAdsHelper;
    Activity activity;
    LinearLayout shareButton, privacyPolicyButton, moreAppButton, exitAppButton;

    /**
     * This request code ties the overlay settings screen launched by requestOverlayPermission to
     * its result in onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindow();
        setContentView(R.layout.activity_main);
        activity = this;
        bindViews();
        initDateTimeFlag();
        // The helpers are created once per activity and reused. onClick and onBackPressed
        // null-check the dialog helpers before showing them.
        clickRecorder = new GridAdsLoader(activity);
        exitAdsHelper = new BackAdsDialog(activity);
        homeAdsLoader = new SplashAdsLoader(activity);
        hotAppAds = new TrendingAdsDialog(activity);

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only REQUEST_PERMISSIONS is handled; any other request code falls through and does
        // nothing.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // A missing value reads as the empty default and sends the user to
                // ForgetPwdRecoveryActivity. Any non-empty stored value opens SettingActivity
                // instead.
                String setForgetPwdStatus = PrefsHelper.getString(getApplicationContext(), "prf_set_forget_password", "");
                if (setForgetPwdStatus.length() == 0) {
                    this.startActivity(new Intent(getApplicationContext(), ForgetPwdRecoveryActivity.class));
                } else {
                    this.startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void requestWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void bindViews(){
        startButton = (ImageView) findViewById(R.id.btn_Start);
        adsGridView = (GridView) findViewById(R.id.ads_gridview);

        hotAppButton = (ImageView) findViewById(R.id.btn_hotapp);
        rateUsButton = (ImageView) findViewById(R.id.btn_Rate_US);
        shareButton = (LinearLayout) findViewById(R.id.btn_share);
        privacyPolicyButton = (LinearLayout) findViewById(R.id.btn_Privacy_Policy);
        moreAppButton = (LinearLayout) findViewById(R.id.btn_More_App);
        exitAppButton = (LinearLayout) findViewById(R.id.btn_Exit_App);

        startButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        hotAppButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyPolicyButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        exitAppButton.setOnClickListener(this);
    }


    /**
     * A flag never written reads as true and is written as the default (on); a stored false stays.
     */
    private void initDateTimeFlag() {

        // Writing true back stores the default explicitly, so later reads see true even if they
        // pass a different default.
        boolean isSetDateTimeFlag = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        if (isSetDateTimeFlag) {
            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Start Button
            case R.id.btn_Start:
                // Both requests start without waiting for each other. Navigation happens only from
                // onPermissionGranted, not from the overlay result.
                requestAppPermissions();
                requestOverlayPermission();
                break;

            // Rate Us Button
            case R.id.btn_Rate_US:
                // An offline tap only shows a toast. The same check guards the privacy policy and
                // more-apps buttons.
                if (ConnectivityReceiver.isConnected()) {
                    AdsNavigator.rateApp(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            // Hot App Ads Icon
            case R.id.btn_hotapp:
                if (hotAppAds != null) {
                    hotAppAds.show();
                }
                break;

            case R.id.btn_share:
                // If startActivity throws, the exception is only logged, so the tap has no visible
                // effect.
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/*");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                    startActivity(Intent.createChooser(intent, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_Privacy_Policy:
                if (ConnectivityReceiver.isConnected()) {
                    // The URL is read from string resources and handed to whatever activity
                    // handles ACTION_VIEW for that URI.
                    String url = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            // More App Button
            case R.id.btn_More_App:
                if (ConnectivityReceiver.isConnected()) {
                    AdsNavigator.openMoreApps(activity);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;

            // Exit App Button
            case R.id.btn_Exit_App:
                if (exitAdsHelper != null) {
                    exitAdsHelper.show();
                }
                break;
        }
    }

    public void requestOverlayPermission() {
        // Below API 23, the overlay permission is granted at install time, so nothing is launched.
        // On API 23 and later, the system settings page for this package opens only while the
        // permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            //If the draw over permission is not available open the settings screen to grant the permission.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    // Now we can draw over other Apps.
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (exitAdsHelper != null) {
            exitAdsHelper.show();
        }
    }

    @Override
    public void onAdsLoaded2(final ArrayList<GridAppInfo> items) {

        // A null list leaves the grid with its layout visibility and no adapter.
        if (items != null) {
            adsGridView.setVisibility(View.VISIBLE);
            GridAdapter adapter = new GridAdapter(activity, R.layout.ads_griditem, items);
            adsGridView.setAdapter(adapter);

            // The captured final list is the same one the adapter shows, so index points at the
            // tapped entry. A click first records the package and then opens its store page.
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    String packageName = items.get(index).getPackageName();
                    clickRecorder.sendClick(packageName);
                    AdsNavigator.openAppInStore(activity, packageName);
                }
            });
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<GridAppInfo> items) {
        // This only stores the list in adsList; the grid itself is filled only by onAdsLoaded2.
        adsList = items;
    }
}
