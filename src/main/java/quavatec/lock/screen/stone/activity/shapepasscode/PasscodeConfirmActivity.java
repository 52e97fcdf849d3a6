/*
 * Confirms a four-digit passcode by having it typed a second time, and on a match switches the app
 * to the shape PIN lock, then may show an ad. Its input uses the same button, hidden-field and dot
 * scheme as PasscodeActivity. The text watcher compares a completed entry with "prf_set_pin_code".
 * A match writes a set of lock-type flags, calls showAd and finishes; a mismatch clears the entry
 * and shakes the keypad. onCreate prepares both ad sources before any view work. showAd picks
 * between a loaded interstitial, a StartApp ad and a rewarded video, using counters kept in
 * AdPreferences.
 */
package quavatec.lock.screen.stone.activity.shapepasscode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Shares its layout-driven input flow with PasscodeActivity; only the watcher's completion step
 * and the ad handling differ.
 */
public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String logTag = "PinLockFragment_";

    /**
     * Hidden in initViews, so only onClick appends and clearPin change it.
     */
    EditText passwordField;
    TableLayout padTableLayout;
    TextView clearButton, cancelButton;
    ImageView dot1, dot2, dot3, dot4, backgroundImage;
    int screenWidth, screenHeight;
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;

    /**
     * Must equal the length PasscodeActivity saved, since a stored PIN is compared only when this
     * many characters are present.
     */
    public static final int pinLength = 4;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages shapeStyles;

    /**
     * Set to this in onCreate before any ad call, because the ad helpers and AdPreferences calls
     * all use it as their context.
     */
    Activity activity;
    /**
     * Remains null when R.bool.isAdVisible is false; showAd checks the same flag before touching
     * it.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_confirm);

        // Must come before the StartApp setup and loadInterstitialAd, which read activity.
        activity = this;

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Splash counters are adjusted before any ad is requested on this screen.
        updateAdCounter();
        // The request is built before loadInterstitialAd, which passes it to the interstitial's
        // loadAd.
        adRequest = new AdRequest.Builder().build();

        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundBitmaps = new BackgroundBitmaps(this);
        shapeStyles = new ThemeImages(this);

        initViews();
        // initViews must precede setupStyles, which uses the views it looks up.
        setupStyles();
    }

    private void initViews() {
        passwordField = (EditText) findViewById(R.id.edt_pass);
        passwordField.setVisibility(View.GONE);
        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);
        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockConfirm_Background);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setupStyles() {

        //Set Background
        backgroundImage.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

        //Set Button Shape
        int id = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        oneButton.setBackground(shapeStyles.getShapeDrawable(id));
        twoButton.setBackground(shapeStyles.getShapeDrawable(id));
        threeButton.setBackground(shapeStyles.getShapeDrawable(id));
        fourButton.setBackground(shapeStyles.getShapeDrawable(id));
        fiveButton.setBackground(shapeStyles.getShapeDrawable(id));
        sixButton.setBackground(shapeStyles.getShapeDrawable(id));
        sevenButton.setBackground(shapeStyles.getShapeDrawable(id));
        eightButton.setBackground(shapeStyles.getShapeDrawable(id));
        nineButton.setBackground(shapeStyles.getShapeDrawable(id));
        zeroButton.setBackground(shapeStyles.getShapeDrawable(id));
        // Runs before the watcher is attached, so this reset does not reach afterTextChanged.
        clearPin();
        setupPinWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Digits beyond the fourth are ignored, so the watcher sees at most four
                // characters.
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(twoButton.getText());
                }

                break;
            case R.id.three_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(zeroButton.getText());
                }
                break;
            // Cancel gives up the confirmation without writing any preference, but it still goes
            // through showAd first.
            case R.id.txt_Cancel:
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    /**
     * All matching and preference writes happen here, triggered by the append of the fourth digit.
     */
    private void setupPinWatcher() {
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    updateDots(passwordField.getText().length());
                    if (passwordField.getText().length() == pinLength) {
                        // Defaults to "" when nothing was saved, so a four-character entry cannot
                        // match and is treated as a mismatch.
                        String actualPin = PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "");
                        // The comparison ignores case, which makes no difference for digit-only
                        // labels.
                        if (actualPin.equalsIgnoreCase(passwordField.getText().toString())) {
                            // Marks a PIN as set and selects the shape PIN lock, then switches off
                            // every other lock style listed so that only this one stays active.
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);

                            // The ad is requested before finish and the toast after it; finish
                            // does not stop the toast from showing.
                            showAd();
                            finish();
                            Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            // clearPin empties the dots and re-enters this watcher with length 0,
                            // which does nothing; the following setText("") triggers the watcher
                            // once more with the same result.
                            clearPin();
                            passwordField.setText("");
                            // Shakes the keypad table so the mismatch is visible.
                            shakePinField();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from matching, preference writes or ads are logged and swallowed,
                    // and the screen stays open.
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    /**
     * Only fills a dot, never empties one; clearPin is the only reset, so positions rise 1 to 4
     * and a length of 0 changes nothing.
     */
    public void updateDots(int position) {
        if (position == 1) {
            dot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            dot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            dot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            dot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passwordField.setText("");
    }

    /**
     * Plays the R.anim.shake animation on the keypad table, not on the hidden field.
     */
    public void shakePinField() {
        Animation shake = AnimationUtils.
                loadAnimation(this, R.anim.shake);
        padTableLayout.startAnimation(shake);
    }

    /**
     * Backing out abandons the confirmation, but shows an ad as Cancel does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Only when R.bool.isAdVisible is true is the interstitial created and its load started, so
     * showAd can later find it loaded. Both listener callbacks are empty, so a failed load only
     * leaves isLoaded false.
     */
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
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

    /**
     * Only acts while the MitSplash counter is below 10. If the splash counter equals
     * AdPreferences.defaultCount it is reset to 0. Otherwise the splash is disabled again and the
     * counter goes up by one.
     */
    private void updateAdCounter() {
        if (AdPreferences.getMitSplashCount(activity) < 10) {
            if (AdPreferences.getSplashCount(activity) == AdPreferences.defaultCount)
                AdPreferences.setSplashCount(activity, 0);
            else {
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(activity, AdPreferences.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * With ads enabled, a loaded interstitial always wins. Both of its branches show it and reset
     * the MitSplash counter. The RewardG counter goes back to 0 once it equals rewardCount and
     * otherwise rises by one.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
                // Without a loaded interstitial, the Reward counter chooses the path: at maxCount
                // a rewarded video is tried, otherwise a StartApp ad is loaded.
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount)
                    showRewardedAd();
                else {
                    // Counters change only when an ad arrives. If the Reward counter sits one
                    // below maxCount, a received ad raises it to maxCount, so the next call
                    // without an interstitial takes the rewarded path.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdPreferences.setRewardCount(activity, AdPreferences.getRewardCount(activity) + 1);
                            AdPreferences.setMitSplashCount(activity, AdPreferences.getMitSplashCount(activity) + 1);
                        }

                        // A failed StartApp load leaves every counter unchanged, so the same path
                        // is taken next time.
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Loads and shows a StartApp rewarded video; the video-completed callback is empty, so
     * finishing the video changes nothing.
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
                // Resetting the Reward counter to 0 on receipt returns later showAd calls to the
                // ordinary StartApp ad path.
                AdPreferences.setRewardCount(activity, 0);
            }

            // If the video fails to load the Reward counter stays at maxCount, so the next showAd
            // without an interstitial tries a rewarded video again.
            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }


        });

    }
}
