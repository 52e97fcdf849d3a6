/*
 * Second step of setting a photo passcode: the same image keypad collects four digits again and
 * compares them with the code saved under "prf_set_photo_pin_code". onClick both buffers the digit
 * and, after every click, refreshes the dots and checks for a full entry; the text watcher
 * attached here does nothing. A match sets "prf_set_pin" and "prf_pin_lock_photo" and clears six
 * other lock-type flags, while a mismatch empties the entry and shakes the keypad. Success, Cancel
 * and Back all call showAd, which picks an interstitial, a StartApp ad or a rewarded video from
 * counters kept in AdPreferences.
 */
package quavatec.lock.screen.stone.activity.photopasscode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PhotoPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Must equal the length PhotoPasscodeActivity stores, since onClick compares only when the
     * buffer reaches this size.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout keypadTable;
    EditText pinInput;
    TextView clearButton;
    TextView cancelButton;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    ImageView backgroundImage;
    int screenWidth;
    int screenHeight;
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    int pressedShape;
    int normalShape;

    BackgroundBitmaps imageHelper;
    ThemeImages shapeHelper;

    /**
     * Set in onCreate before any SDK or AdPreferences call, all of which receive it as their
     * context.
     */
    Activity activity;
    private ImageView oneButton;
    private ImageView twoButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView fiveButton;
    private ImageView sixButton;
    private ImageView sevenButton;
    private ImageView eightButton;
    private ImageView nineButton;
    private ImageView zeroButton;


    /**
     * Built once in onCreate and used by loadInterstitialAd for the only load.
     */
    AdRequest adRequest;
    /**
     * Created only when R.bool.isAdVisible is true; showAd checks the same flag before touching
     * it.
     */
    InterstitialAd interstitialAd;

    /**
     * Regular StartApp ad that showAd loads when no interstitial is ready.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_confirm);

        activity = this;
        // The SDK is initialised before the StartAppAd instance below is constructed.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Adjusts the splash counters once each time this screen is created.
        updateAdCounter();

        // Build an ad request.
        adRequest = new AdRequest.Builder().build();
        // Needs adRequest from the line above; starting the load here lets the interstitial be
        // ready by the time showAd runs on leaving.
        loadInterstitialAd();


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Get screen size
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        imageHelper = new BackgroundBitmaps(this);
        shapeHelper = new ThemeImages(this);
        initViews();
        // initViews must precede loadImages, which fills the views it finds.
        loadImages();
    }

    /**
     * Same wiring as the entry screen: the ten digit ImageViews get click and touch listeners,
     * Clear and Cancel get only click listeners, so onTouch's ImageView cast only sees digit
     * buttons.
     */
    private void initViews() {
        pinInput = (EditText) findViewById(R.id.edt_PhotoPinConfirmPass);
        pinInput.setVisibility(View.GONE);
        keypadTable = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Uses the same preference keys as the entry screen, so both steps show the same buttons and
     * background; clearPin runs before the empty watcher is attached.
     */
    private void loadImages() {
        backgroundImage.setImageBitmap(imageHelper.getBackgroundBitmap());
        normalShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMask(normalShape));
        setButtonImages(normalBitmap);
        pressedShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMask(pressedShape));
        clearPin();
        addTextWatcher();
    }

    @Override
    public void onClick(View v) {
        // Digits are appended only while fewer than PIN_LENGTH are buffered, so a press on a full
        // buffer adds nothing.
        switch (v.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("1");
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("2");
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("3");
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("4");
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("5");
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("6");
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("7");
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("8");
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("9");
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append("0");
                }
                break;
            // Cancel shows an ad if one is due and finishes, but control still falls through to
            // the check below; the buffer is always shorter than four there, so nothing is stored.
            case R.id.txt_Cancel:
                showAd();
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
        // Runs after every click rather than in the watcher. Example: entering 1, 9, 9, 0 fills
        // dots 1 to 4 over four clicks, and the fourth click compares "1990" with the stored code.
        try {
            updateDots(pinInput.getText().length());
            if (pinInput.getText().length() == PIN_LENGTH) {
                String confirmPin = PrefsHelper.getString(getApplicationContext(), "prf_set_photo_pin_code", "");
                // equalsIgnoreCase behaves like equals here, because the keypad only produces
                // digits.
                if(confirmPin.equalsIgnoreCase(pinInput.getText().toString())) {
                    //Set pin lock
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", true);
                    // Clears every other lock style flag written here, so the photo pin is the
                    // only one of these lock types left enabled.
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);

                    showAd();
                    finish();
                    // The toast uses the application context, so it still appears after finish().
                    Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // A wrong entry empties the buffer and dots and shakes the keypad; the saved
                    // code is kept so the user can try again.
                    clearPin();
                    pinInput.setText("");
                    shakeKeypad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextWatcher() {
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cast is valid because only digit buttons register this listener; DOWN shows the
        // pressed bitmap and UP restores the normal one.
        ImageView btnSelectedImage = (ImageView) view;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                btnSelectedImage.setImageBitmap(pressedBitmap);
                btnSelectedImage.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                btnSelectedImage.setImageBitmap(normalBitmap);
                btnSelectedImage.invalidate();
                break;
        }

        // Returns the Activity's onTouchEvent result; when that is false, the button still handles
        // the touch and fires onClick.
        return super.onTouchEvent(motionEvent);
    }

    public void shakeKeypad() {
        // Plays the shake animation resource on the whole keypad table to signal a mismatch.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        keypadTable.startAnimation(shake);
    }

    private void setButtonImages(Bitmap normalImage) {
        oneButton.setImageBitmap(normalImage);
        twoButton.setImageBitmap(normalImage);
        threeButton.setImageBitmap(normalImage);
        fourButton.setImageBitmap(normalImage);
        fiveButton.setImageBitmap(normalImage);
        sixButton.setImageBitmap(normalImage);
        sevenButton.setImageBitmap(normalImage);
        eightButton.setImageBitmap(normalImage);
        nineButton.setImageBitmap(normalImage);
        zeroButton.setImageBitmap(normalImage);
    }

    /**
     * Fills only the dot at position length and never empties any; earlier dots stay from earlier
     * clicks. After Clear, onClick calls this with 0, which changes nothing because clearPin has
     * already reset all four.
     */
    public void updateDots(int length) {
        if (length == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3){
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4){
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; showAd still runs afterwards and may display
        // an ad.
        super.onBackPressed();
        showAd();
        finish();
    }

    private void loadInterstitialAd() {
        // A boolean resource switches ads on or off; when it is false, no interstitial is created.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // Both listener callbacks are empty; readiness is checked later by showAd through
            // isLoaded().
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                }
            });
        }
    }

    /**
     * Runs only while the mit splash count is under 10. Each creation raises the splash count by 1
     * until it equals AdPreferences.defaultCount, and the next creation resets it to 0; the splash
     * is disabled in onCreate either way.
     */
    private void updateAdCounter() {
        if ((AdPreferences.getMitSplashCount(activity)) < 10) {
            if ((AdPreferences.getSplashCount(activity)) == AdPreferences.defaultCount) {
                AdPreferences.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(activity, (AdPreferences.getSplashCount(activity)) + 1);
            }
        }
    }

    public void showAd() {
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            // An interstitial loaded since onCreate takes priority over StartApp ads.
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and set the mit splash count to 0. The
                // reward counter rises by 1 per show until it equals AdPreferences.rewardCount,
                // and the show at that value resets it to 0.
                if (AdPreferences.getRewardGCount(activity) == AdPreferences.rewardCount) {
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, 0);
                    interstitialAd.show();

                } else {
                    interstitialAd.show();
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, (AdPreferences.getRewardGCount(activity)) + 1);
                }

            } else {
                // With no interstitial ready, a rewarded video is tried once the reward count
                // equals AdPreferences.maxCount; below that, a regular StartApp ad is loaded
                // instead.
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {
                    // The onReceiveAd callback below raises both the reward count and the mit splash count,
                    // so those counters move only when it runs.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            AdPreferences.setRewardCount(activity, (AdPreferences.getRewardCount(activity)) + 1);
                            AdPreferences.setMitSplashCount(activity, (AdPreferences.getMitSplashCount(activity)) + 1);
                        }

                        // A failed load changes no counter, so the next call takes the same branch
                        // again.
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {
        // This is a separate StartAppAd instance from startAppAd. Its onReceiveAd callback resets the reward count
        // to 0, so the cycle in showAd starts over.
        final StartAppAd rewardedAd = new StartAppAd(activity);
        // The completion callback is empty, so finishing the video triggers no action here.
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        // The video is shown only once it loads; if loading fails, the reward count stays at
        // maxCount, so the next showAd without an interstitial tries a rewarded video again.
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
