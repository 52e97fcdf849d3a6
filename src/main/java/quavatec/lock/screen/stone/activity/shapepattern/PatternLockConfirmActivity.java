/*
 * Confirms a lock pattern that the set screen passed in under the "STR_PATTERN" extra by asking
 * the user to draw it again. On a match it writes preference flags that make the shape pattern
 * lock the active lock, switches off the other pattern and PIN lock types, stores the pattern and
 * leaves; a mismatch only shows a toast. Leaving through back or after a match calls
 * showAdBeforeExit, which picks an AdMob interstitial, a StartApp interstitial or a StartApp
 * rewarded video from counters kept in AdPreferences. updateAdCounter advances a further counter
 * each time the screen is created.
 */
package quavatec.lock.screen.stone.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.Lock9View;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PatternLockConfirmActivity extends Activity implements View.OnClickListener {

    //region Global Variables

    private static final String logTag="ConfirmPatternActivity_";

    /**
     * Created only when the isAdVisible resource is true; showAdBeforeExit checks the same flag
     * before touching it, so the two checks must stay in step.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdRequest adRequest;
    String expectedPattern;

    int screenWidth, screenHeight;

    Activity hostActivity;

    BackgroundBitmaps backgroundHelper;

    ImageView backgroundImage,backButton;
    TextView resetPatternText;
    Lock9View patternView;

    //endregion

    //region Initializing Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Contentview
        setContentView(R.layout.activity_pattern_lock_confirm);

        // Initializations
        hostActivity=this;

        // StartApp is initialised before the StartAppAd below is created and before any ad is
        // loaded.
        StartAppSDK.init(hostActivity, "YOUR_STARTAPP_APP_ID", true);

        StartAppAd.disableSplash();

        startAppAd = new StartAppAd(hostActivity);

        // Runs once per creation of this screen, before any ad is requested.
        updateAdCounter();
        // Built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();

        //Load AdMob's Interstitial Ad
        loadInterstitialAd();

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        backgroundHelper=new BackgroundBitmaps(this);

        bindViews();

        initPatternConfirm();

    }

    private void bindViews() {
        backgroundImage=(ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton=(ImageView) findViewById(R.id.btn_back);
        resetPatternText=(TextView) findViewById(R.id.txt_ResetPattern);
        patternView=(Lock9View) findViewById(R.id.lock_9_view);
        resetPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initPatternConfirm(){
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try{
            // Sets a static flag on PrefsHelper each time this screen starts confirming.
            PrefsHelper.patternSetInProgress = true;

            // Read under the same key that PatternLockSetActivity writes.
            expectedPattern = getIntent().getStringExtra("STR_PATTERN");

            patternView.setCallBack(new Lock9View.PatternCallback() {

                @Override
                public void onPatternEntered(String pattern) {
                    // The drawn pattern is compared ignoring letter case against the one drawn on
                    // the set screen.
                    if(expectedPattern.equalsIgnoreCase(pattern)){

                        // These flags select the lock type: the general set flag and the shape
                        // pattern flag go true, and the button and photo pattern variants go
                        // false.
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", true);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);

                        //Pin Locks
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                        // Every PIN lock variant is switched off so only the pattern lock stays
                        // selected.
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                        PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                        // The drawn pattern, which has just matched the expected one, is stored
                        // under this key.
                        PrefsHelper.putString(getApplicationContext(), "prf_shape_pattern_style", pattern);

                        // The ad is requested before finish; a StartApp ad is shown only from its
                        // load callback, which can fire after this activity has closed.
                        showAdBeforeExit();

                        finish();
                        // The application context lets the toast show even though the activity has
                        // just finished.
                        Toast.makeText(getApplicationContext(),"Set Pattern Successfully ",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // There is no attempt limit; the expected pattern stays and the user can
                        // draw again.
                        Toast.makeText(getApplicationContext(),"Pattern not matched. Try again",Toast.LENGTH_SHORT).show();
                    }

                }

            });

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //endregion

    //region Overridden Methods

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_back:
                showAdBeforeExit();
                finish();
                break;

            case R.id.txt_ResetPattern:

                // Starts over on the set screen without showing an ad; the pattern carried here is
                // dropped.
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
            showAdBeforeExit();
        finish();
    }

    //endregion

    //region Ads Methods

    //Load AdMob Interstitial Ad
    private void loadInterstitialAd() {
        // With isAdVisible false no interstitial is created or loaded at all.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(hostActivity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    //Show Ad on Exit
    public void showAdBeforeExit() {
        // Uses the AdMob interstitial if it has loaded, otherwise StartApp. Every interstitial
        // shown resets MitSplashCount to 0. RewardGCount counts up to rewardCount and then goes
        // back to 0, so with rewardCount 3 it runs 0,1,2,3,0.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // isLoaded is false while the AdMob ad is still loading or after it failed, which
            // sends control to the StartApp branch.
            if (interstitialAd.isLoaded()) {
                // Both branches show the same interstitial; they differ only in whether
                // RewardGCount wraps to 0 or goes up by one.
                if (AdPreferences.getRewardGCount(hostActivity) == AdPreferences.rewardCount) {
                    //Reset both counters
                    AdPreferences.setMitSplashCount(hostActivity, 0);
                    AdPreferences.setRewardGCount(hostActivity, 0);
                    //Show AdMob Interstitial Ad
                    interstitialAd.show();
                } else {
                    //Show AdMob Interstitial Ad
                    interstitialAd.show();
                    //Reset the StartApp counter and increment RewardGCount by 1
                    AdPreferences.setMitSplashCount(hostActivity, 0);
                    AdPreferences.setRewardGCount(hostActivity, AdPreferences.getRewardGCount(hostActivity) + 1);
                }
            } else {
                //Show StartApp Rewarded Video Ad once the reward counter reaches its limit
                if (AdPreferences.getRewardCount(hostActivity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {
                    //Load StartApp Ad and show it when received
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdPreferences.setRewardCount(hostActivity, AdPreferences.getRewardCount(hostActivity) + 1);
                            // MitSplashCount counts StartApp interstitials since the last AdMob
                            // one, because every AdMob show sets it back to 0.
                            AdPreferences.setMitSplashCount(hostActivity, AdPreferences.getMitSplashCount(hostActivity) + 1);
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
     * Uses a fresh StartAppAd on each call; RewardCount is reset only when the video actually
     * loads, so a failed load leaves it at maxCount and the next exit tries the video again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedAd = new StartAppAd(hostActivity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();

                AdPreferences.setRewardCount(hostActivity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }


    //Update Ad Counter
    private void updateAdCounter() {
        // Counters only move while MitSplashCount is below 10. SplashCount then cycles from 0
        // up to defaultCount and back to 0.
        if (AdPreferences.getMitSplashCount(hostActivity) < 10) {
            // For example, with defaultCount 2 successive openings move SplashCount 0, 1, 2, 0;
            // once MitSplashCount reaches 10, openings stop changing it until an AdMob
            // interstitial resets MitSplashCount.
            if (AdPreferences.getSplashCount(hostActivity) == AdPreferences.defaultCount) {
                //Reset SplashCount to 0
                AdPreferences.setSplashCount(hostActivity, 0);
            } else {
                //Increment SplashCount
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(hostActivity, AdPreferences.getSplashCount(hostActivity) + 1);
            }
        }
    }

    //endregion
}
