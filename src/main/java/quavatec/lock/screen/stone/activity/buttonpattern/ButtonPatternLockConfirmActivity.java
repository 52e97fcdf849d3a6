/*
 * Second step of setting a button-pattern lock: the first pattern arrives in the STR_PATTERN
 * intent extra, and the user must enter it again on the Button9LockView. On a case-insensitive
 * match, it writes preference flags so that button pattern is the only active lock type, stores
 * the pattern, shows an ad and finishes; on a mismatch it shows a toast and waits for another try.
 * Reset goes back to ButtonPatternSetActivity. In onCreate it also starts StartApp, adjusts splash
 * counters and loads an interstitial when R.bool.isAdVisible is true. showAd then chooses between
 * that interstitial, a rewarded video and a StartApp ad using counters kept in AdPreferences.
 */
package quavatec.lock.screen.stone.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.Button9LockView;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class ButtonPatternLockConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backgroundImage, backButton;
    Button9LockView patternView;
    TextView resetPatternText;
    int screenWidth, screenHeight;
    BackgroundBitmaps backgroundHelper;
    Activity activity;
    /**
     * First pattern from the STR_PATTERN extra; the match callback calls equalsIgnoreCase on it,
     * so this activity must be started with that extra.
     */
    String expectedPattern;

    /**
     * Created only when R.bool.isAdVisible is true; showAd checks the same flag before reading it.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_lock_confirm);

        activity = ButtonPatternLockConfirmActivity.this;
        //adview init
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        // Turns off the StartApp splash for this screen.
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs each time this screen is created, adjusting the splash counters in AdPreferences.
        updateAdCounter();

        // Must be built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BackgroundBitmaps(this);
        // Views are bound before setupPatternCallback, which sets the background on them and
        // attaches the callback.
        bindViews();
        setupPatternCallback();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        resetPatternText = (TextView) findViewById(R.id.txt_ButtonResetPattern);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);


        // Both views use the activity's onClick, which tells them apart by id.
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternCallback() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            // again check pattern
            PrefsHelper.patternSetInProgress = true;
            // Read before the callback is attached, so the first entered pattern compares against
            // it.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            // The try covers only attaching the callback. Exceptions thrown later inside
            // onPatternEntered are not caught by it.
            patternView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPatternEntered(String secondPattern) {

                    // Case-insensitive comparison: if the first entry was "1235", a second entry
                    // of "1235" matches and "1253" does not.
                    if (expectedPattern.equalsIgnoreCase(secondPattern)) {

                        //save which pin lock is active
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        // Stores the confirmed pattern string under prf_button_pattern_style.
                        PrefsHelper.putString(getApplicationContext(), "prf_button_pattern_style", secondPattern);

                        // The ad is requested before finish so it can be shown over the closing
                        // screen.
                        showAd();

                        finish();
                        // Uses the application context, so the toast still appears after finish.
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Nothing is saved on a mismatch; the pattern view stays up for another
                        // attempt.
                        Toast.makeText(getApplicationContext(), "Pattern not matched. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaving by the back button shows an ad and finishes without saving any pattern.
                showAd();
                finish();
                break;

            case R.id.txt_ButtonResetPattern:
                // Reset reopens the first step and finishes here, dropping the pattern in
                // expectedPattern.
                Intent i = new Intent(getApplicationContext(), ButtonPatternSetActivity.class);
                startActivity(i);
                finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Shows an ad as well when the user leaves with the system back key.
        super.onBackPressed();
        showAd();
        finish();
    }


    //load interstitial ad
    private void loadInterstitialAd() {
        // When the flag is false, no interstitial is created and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Loading runs in the background, so isLoaded in showAd stays false until the ad
            // arrives; the listener callbacks are empty.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    //check show ad counter
    private void updateAdCounter() {
        // The splash counter changes only while getMitSplashCount is below 10. When it equals
        // defaultCount it wraps to 0; otherwise it goes up by one, so a count of 2 becomes 3.
        if (AdPreferences.getMitSplashCount(activity) < 10) {
            if (AdPreferences.getSplashCount(activity) == AdPreferences.defaultCount) {
                AdPreferences.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(activity, AdPreferences.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * If an interstitial is loaded, it is shown and the ad count is reset. The rewardG count runs
     * up to AdPreferences.rewardCount and then restarts at 0. If no interstitial is loaded, a
     * rewarded video is used once the reward count reaches maxCount; otherwise another ad is
     * loaded and both counters grow in its onReceiveAd callback.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // interstitialAd is not null here, because the same isAdVisible flag guarded its
            // creation.
            if (interstitialAd.isLoaded()) {
                if (AdPreferences.getRewardGCount(activity) == AdPreferences.rewardCount) {
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, 0);
                    interstitialAd.show();

                } else {
                    interstitialAd.show();
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, AdPreferences.getRewardGCount(activity) + 1);
                }
            } else {
                // Once the reward count reaches maxCount, a rewarded video is used and
                // showRewardedAd resets the count.
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {
                    // The StartApp ad is loaded now and shown only in onReceiveAd, which also
                    // raises both counters; if loading fails, nothing changes.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdPreferences.setRewardCount(activity, AdPreferences.getRewardCount(activity) + 1);
                            AdPreferences.setMitSplashCount(activity, AdPreferences.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    //for rewarded ads
    private void showRewardedAd() {
        // A new StartAppAd is made on each call, separate from the shared startAppAd; the
        // video-completed callback is empty.
        final StartAppAd rewardAd = new StartAppAd(activity);
        rewardAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        // The video is shown only once it has loaded, and only then is the reward count reset to
        // 0; if loading fails, the count stays at maxCount and the next showAd tries a video
        // again.
        rewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAd.showAd();
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
