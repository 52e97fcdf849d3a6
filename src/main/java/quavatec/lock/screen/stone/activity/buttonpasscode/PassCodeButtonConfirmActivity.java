/*
 * Second step of setting the button passcode. The same hidden-field keypad collects four digits
 * and compares them with the value stored under "prf_set_pin_code". A match turns on the button
 * PIN lock flags, turns off the other lock-type flags, tries to show an ad and finishes. A
 * mismatch clears the entry and shakes the keypad so the user can try again. Cancel and back also
 * try to show an ad before finishing. Ads come from an AdMob interstitial when one is loaded;
 * otherwise counters in AdPreferences choose between a regular and a rewarded StartApp ad.
 */
package quavatec.lock.screen.stone.activity.buttonpasscode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PassCodeButtonConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int PIN_LENGTH = 4;
    /**
     * Holds this activity as the context for StartApp, AdMob and the preference writes.
     */
    Activity activity;
    TableLayout buttonTable;
    EditText pinInput;
    private TextView oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
    TextView clearButton, cancelButton;

    ImageView pinDot1, pinDot2, pinDot3, pinDot4, backgroundImage;

    int screenWidth, screenHeight;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages buttonBackgrounds;
    /**
     * Created only when the isAdVisible resource is true; showInterstitialAd checks the same flag
     * before using it, so it is not dereferenced when ads are off.
     */
    InterstitialAd interstitialAd;
    /**
     * StartApp helper used for the fallback ad when no AdMob interstitial is loaded.
     */
    StartAppAd adHelper;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_confirm);
        activity = this;
        // StartApp is initialised before adHelper is built and before updateAdCounter, which may
        // disable its splash again.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);        //Initialization by id on start
        StartAppAd.disableSplash();
        adHelper = new StartAppAd(activity);
        updateAdCounter();

        // The request must be built before loadInterstitialAd, which passes this field to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundBitmaps = new BackgroundBitmaps(activity);
        buttonBackgrounds = new ThemeImages(activity);

        // bindViews must come before setupViews, which uses the views it finds.
        bindViews();
        setupViews();

    }

    private void bindViews() {
        pinInput = findViewById(R.id.edt_pass);
        pinInput.setVisibility(View.GONE);

        buttonTable = findViewById(R.id.activity_login_pad_table_layout);

        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);

        oneButton = findViewById(R.id.one_button);
        twoButton = findViewById(R.id.two_button);
        threeButton = findViewById(R.id.three_button);
        fourButton = findViewById(R.id.four_button);
        fiveButton = findViewById(R.id.five_button);
        sixButton = findViewById(R.id.six_button);
        sevenButton = findViewById(R.id.seven_button);
        eightButton = findViewById(R.id.eight_button);
        nineButton = findViewById(R.id.nine_button);
        zeroButton = findViewById(R.id.zero_button);

        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);

        // Only the background view id differs from the setup screen; the keypad and dot ids are
        // the same.
        backgroundImage = findViewById(R.id.img_PinLockConfirm_Background);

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

    private void setupViews() {
        backgroundImage.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

        /*************For button design that is choosed from preference******* */

        int position = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        oneButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        twoButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        threeButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        fourButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        fiveButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        sixButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        sevenButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        eightButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        nineButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        zeroButton.setBackground(buttonBackgrounds.getButtonDrawable(position));

        applyTextColor(PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));

        // clearPin runs before the watcher is attached, so this reset does not reach
        // afterTextChanged.
        clearPin();
        setupTextWatcher();
    }

    private void applyTextColor(int position) {

        // Only style index 6 switches the digits to black; other indexes keep the layout's color.
        if (position == 6) {
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View view) {

        // Digit keys append their label text while the field is below PIN_LENGTH, so the entry
        // never exceeds four characters.
        switch (view.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(oneButton.getText());
                }
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(zeroButton.getText());
                }
                break;
            // Cancel tries to show an ad and then finishes. On the StartApp path, the ad appears
            // later from a load callback. The PIN written by the setup screen stays stored, but no
            // lock flag is set.
            case R.id.txt_Cancel:
                showInterstitialAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void setupTextWatcher() {

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Runs after every change; for the empty text set by clearPin, the length is 0
                    // and nothing happens.
                    updatePinDots((pinInput.getText().length()));

                    if (pinInput.getText().length() == PIN_LENGTH) {
                        // At four characters, the entry is compared with the PIN saved by
                        // PassCodeButtonActivity; digits have no case, so equalsIgnoreCase matches
                        // them exactly. For example, saved "1234" and entered "1234" enable the
                        // lock, while entered "1243" goes to the else branch.
                        if (PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "")
                                .equalsIgnoreCase(pinInput.getText().toString())) {
                            /** Enable the button passcode lock */
                            PrefsHelper.putBoolean(activity, "prf_set_pin", true);
                            // Three flags are set true and the seven below are set false, so after
                            // a match the button passcode is the only lock type recorded as on.
                            PrefsHelper.putBoolean(activity, "prf_set_regular_pin_lock", true);
                            PrefsHelper.putBoolean(activity, "prf_is_set_button_pin_lock", true);
                            //disable the other security lock types
                            PrefsHelper.putBoolean(activity, "prf_is_set_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_polygon_shape_pin_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(activity, "prf_pin_lock_photo", false);

                            // The ad call comes before finish; the toast uses the application
                            // context, so it can still appear after the activity closes.
                            showInterstitialAd();
                            finish();

                            Toast.makeText(getApplicationContext(),
                                    "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // The watcher re-enters with length 0 and does nothing; the saved PIN
                            // is kept, so the user just repeats the confirmation.
                            clearPin();
                            pinInput.setText("");
                            // The keypad shake is the only feedback for a mismatch; no message is
                            // shown.
                            shakeInput();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot for the new length; since the text grows one character at a time and
     * shrinks only through clearPin, earlier dots are already full.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        pinInput.setText("");
    }

    /**
     * Plays the shake animation on the keypad table layout.
     */
    public void shakeInput() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        buttonTable.startAnimation(shake);
    }

    /**
     * Back, like Cancel, tries an ad before finishing and leaves the lock flags unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void loadInterstitialAd() {
        // Builds the interstitial and starts loading it only when ads are enabled. The listener is
        // empty, so load results change nothing, and showInterstitialAd just checks isLoaded.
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
     * Runs once per creation of this screen, and only while the count read by getMitSplashCount is
     * below 10. That count rises with each StartApp fallback ad and resets after each AdMob ad.
     * Each time, the splash counter goes up by one, with StartApp's splash disabled, until it
     * equals AdPreferences.defaultCount; the next opening resets it to 0.
     */
    private void updateAdCounter() {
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
     * With ads enabled, a loaded AdMob interstitial always takes priority.
     */
    public void showInterstitialAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // The interstitial is shown in both branches, and the count read by
                // getMitSplashCount resets to 0 in both. The reward G counter goes up by one per
                // show and wraps to 0 once it equals AdPreferences.rewardCount.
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
                // With no interstitial, a reward counter at AdPreferences.maxCount triggers a
                // rewarded video. Otherwise a StartApp ad is loaded and shown when it arrives, and
                // each shown ad raises both counters by one. For example, with the reward counter
                // one below maxCount, the next fallback shows a regular ad and reaches maxCount,
                // so the call after that tries the rewarded video. A failed load changes no
                // counter.
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {
                    adHelper.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            adHelper.showAd();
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
     * Uses a new StartAppAd in rewarded-video mode. Only a received ad resets the reward counter
     * to 0, so after a failed load the next call tries the rewarded video again. The completion
     * listener is empty, so finishing the video changes nothing here.
     */
    private void showRewardedAd() {
        final StartAppAd rewardAdHelper = new StartAppAd(activity);
        rewardAdHelper.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardAdHelper.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardAdHelper.showAd();
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

}
