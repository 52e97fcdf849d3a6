/*
 * Second step of setting the photo pattern: the user redraws the pattern passed in from
 * PhotoPatternLockActivity. On a match it becomes the active lock: the photo pattern and pin flags
 * are set true, the other lock-type flags are cleared, the pattern string is stored, an ad is
 * attempted and the screen finishes. On a mismatch only a toast appears, so the user can draw
 * again. Leaving by the back arrow or the back key also attempts an ad. The reset text starts
 * again at the first step. Counters in AdPreferences decide between an interstitial, a StartApp ad
 * and a rewarded video.
 */
package quavatec.lock.screen.stone.activity.photopattern;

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
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PhotoLock9View;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PhotoPatternConfirmActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backgroundImage;
    ImageView backButton;
    TextView titleResetText;
    PhotoLock9View lockView;
    BackgroundBitmaps backgroundHelper;
    int screenWidth;
    int screenHeight;
    String expectedPattern;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_confirm);

        activity  = PhotoPatternConfirmActivity.this;
        // StartApp is initialised and its splash disabled before startAppAd is created for later
        // use in showAdIfReady.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        countLaunches();
        // adRequest must be built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundHelper = new BackgroundBitmaps(activity);
        bindViews();
        setupLockView();
    }

    private void bindViews() {
        backgroundImage = (ImageView)findViewById(R.id.img_PhotoPatternLockSet_Background);
        backButton = (ImageView)findViewById(R.id.btn_back);
        titleResetText = (TextView)findViewById(R.id.txt_PhotoResetPattern);
        lockView =(PhotoLock9View)findViewById(R.id.lock_9_view);

        titleResetText.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    private void setupLockView() {

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        try {
            PrefsHelper.patternSetInProgress = true;
            // "STR_PATTERN" is the extra that PhotoPatternLockActivity puts on the intent when it
            // opens this screen.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            lockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    // The comparison ignores case. A mismatch keeps the screen open with the same
                    // expected pattern.
                    if(expectedPattern.equalsIgnoreCase(pattern)){

                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(),"prf_set_photo_pattern_lock",true);

                        // Clearing these flags leaves the photo pattern as the only lock type set
                        // true among these keys.
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock",false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false );
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        PrefsHelper.putString(getApplicationContext(), "prf_photo_pattern_style", pattern);
                        // The ad is requested before finish(). Any StartApp ad shows later, from
                        // its load callback.
                        showAdIfReady();
                        finish();
                        Toast.makeText(getApplicationContext(), "Set pattern successfully ", Toast.LENGTH_SHORT).show();
                    }else {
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

        switch (view.getId()){

            case R.id.btn_back:
                showAdIfReady();
                finish();
                break;

            case R.id.txt_PhotoResetPattern:

                // Starting the first step again drops the current expected pattern.
                Intent setPatternIntent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                startActivity(setPatternIntent);
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAdIfReady();
        finish();
    }

    /**
     * interstitialAd is created only when isAdVisible is true, and showAdIfReady checks the same
     * flag before touching it. Both listener callbacks are empty.
     */
    private void loadInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                }
            });
        }
    }

    private void countLaunches() {
        // Runs only while the MitSplash count is below 10. If the splash count equals defaultCount
        // it resets to 0; otherwise it goes up by one, so 3 becomes 4 when defaultCount differs.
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
     * An interstitial that has loaded is shown first. Otherwise, a reward count at maxCount leads
     * to the rewarded video, and any other count loads a StartApp ad.
     */
    public void showAdIfReady() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and zero the MitSplash count. The RewardG
                // count is zeroed when it equals rewardCount and otherwise goes up by one.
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
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // The counters change only once the ad arrives, so a failed load
                            // leaves them as they were.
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

    /**
     * The reward count goes back to 0 only once the video arrives. A failed load leaves it at
     * maxCount, so the next call tries the video again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }


}
