/*
 * A full-screen settings screen that lets the user pick one of two lock screen styles, default
 * slide or frame, and records the choice as a pair of boolean preferences before opening
 * SlideLockWithFrameSetActivity. onCreate sets the window flag, inflates the layout, builds one
 * AdRequest that it reuses, wires the click listeners and then loads a native ad. The ad is
 * requested only when the isAdVisible resource is true, and its listener hides or shows the ad
 * view depending on whether the load succeeds.
 */
package quavatec.lock.screen.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class LockerStyleActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    Activity activity;
    RelativeLayout defaultLockLayout, frameLockLayout;
    NativeExpressAdView nativeAdView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the window is already full screen when the layout is
        // inflated.
        this.requestWindow();
        setContentView(R.layout.activity_locker_style);
        activity = this;
        // This is built before loadNativeAd, which reads the field. Reversing the two calls would
        // hand a null request to loadAd.
        adRequest = new AdRequest.Builder().build();
        initViews();
        loadNativeAd();
    }

    private void requestWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initViews() {

        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        defaultLockLayout = (RelativeLayout) findViewById(R.id.rel_DefaultLockScreen);
        frameLockLayout = (RelativeLayout) findViewById(R.id.rel_FrameLockScreen);
        backButton = (ImageView) findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
        defaultLockLayout.setOnClickListener(this);
        frameLockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each style branch writes both flags, one true and one false, so this screen never leaves
        // both of them set. Both choices then open the same setup activity, which can tell them
        // apart only through these preferences.
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.rel_DefaultLockScreen:
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", true);
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
                this.startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;

            case R.id.rel_FrameLockScreen:
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_frame_lock", true);
                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
                this.startActivity(new Intent(getApplicationContext(), SlideLockWithFrameSetActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadNativeAd() {
        // When isAdVisible is false, no ad is requested and the ad view keeps whatever visibility
        // the layout gives it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            nativeAdView.loadAd(adRequest);
            // The listener is attached after loadAd. The view is switched to GONE on failure and
            // to VISIBLE on success.
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    nativeAdView.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    nativeAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
