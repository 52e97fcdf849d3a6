/*
 * Second step of setting a polygon-shaped PIN: it shows the user's saved photos, masked to the
 * chosen shape, beneath a ten-key pad, then checks four typed digits against the passcode handed
 * over in the intent. onCreate sets up the Google Mobile Ads and StartApp SDKs and a launch
 * counter, then initViews binds the layout views and setupPad builds the photo and key views at
 * fixed pixel positions. Each key appends its digit to a hidden text field and updatePinDots fills
 * the matching dot. At four digits, a match writes the lock-type preferences and closes the
 * screen, while a mismatch clears the entry. Success, Cancel and Back all pass through
 * showAdIfDue, which picks an interstitial, a StartApp ad or a rewarded video from counters kept
 * in AdPreferences.
 */
package quavatec.lock.screen.stone.activity.polygonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PolygonPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * updatePinDots knows only four dot views, so it must change together with this value.
     */
    public static final int PASSCODE_LENGTH = 4;
    @SuppressWarnings("unused")
    private static final String TAG_PREFIX = "CirclePinLockActivity_";

    /**
     * Parent layout that setupPad fills with twenty generated views: the ten photo views first,
     * then the ten keys.
     */
    RelativeLayout confirmLayout;

    /**
     * screenWidth holds the value returned by AppConstants.keypadWidth rather than the raw pixel
     * width, and setupPad compares it with 720, 1080 and 540 to pick the view size and margin
     * tables.
     */
    int screenWidth, screenHeight;

    /**
     * Buffer for the digits typed so far; its text length drives the dots and the four-digit
     * check.
     */
    EditText passcodeField;


    TextView clearButton, cancelButton;

    ImageView pinDot1, pinDot2, pinDot3, pinDot4;

    /**
     * Passcode to confirm, read from the "CirclePin" intent extra in setupPad and compared
     * ignoring case once four digits are typed.
     */
    String pinCode;

    /**
     * Saved shape selection (default 0) that selects the photo mask and the key frames and hover
     * drawable.
     */
    int shapeIndex;

    ImageView backgroundImage;

    BackgroundBitmaps backgroundHelper;

    ThemeImages shapeHelper;


    /**
     * Index i of both arrays gets the same size and margins, so key i sits exactly over photo i;
     * the keys are added afterwards and are therefore drawn on top.
     */
    ImageView[] photoViews = new ImageView[10];
    ImageView[] padViews = new ImageView[10];


    Activity activity;


    /**
     * Built once in onCreate before loadInterstitialAd runs, because that method passes it to
     * loadAd.
     */
    AdRequest adRequest;
    /**
     * Stays null when the isAdVisible flag is false; showAdIfDue checks the same flag before
     * touching it.
     */
    InterstitialAd interstitialAd;


    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow()
                .setFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);

        setContentView(R.layout.activity_polygon_passcode_confirm);

        // Assigned before the ad setup because the SDK calls and AdPreferences helpers below take
        // it as their context.
        activity = this;


        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);


        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Updates the stored splash counters on every launch of this screen; see
        // incrementLaunchCount.
        incrementLaunchCount();

        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();

        // STEP : Getting device's width and height.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The keys are laid out for 540, 720 and 1080 pixel wide screens.
        screenWidth = AppConstants.keypadWidth(displayMetrics.widthPixels);
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BackgroundBitmaps(this);
        shapeHelper = new ThemeImages(this);



        // initViews must run before setupPad, which reads confirmLayout, backgroundImage and
        // passcodeField.
        initViews();

        setupPad();

    }

    private void initViews() {

        confirmLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin_confirm);

        passcodeField = (EditText) findViewById(R.id.edt_circle_pin_code);
        // Never shown; it only collects digits from the drawn keys.
        passcodeField.setVisibility(View.GONE);


        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);

        backgroundImage = (ImageView) findViewById(R.id.img_PolygonPinLock_Background);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

    }


    private void setupPad() {

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // The same key is read by the shape-selection screen's preference, so the keys here match
        // the shape the user picked.
        shapeIndex = PrefsHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        pinCode = getIntent().getStringExtra("CirclePin");

        // initialize photo views with blank images
        for (int photoIndex = 0; photoIndex < photoViews.length; photoIndex++) {
            // The id and tag equal the slot index 0 to 9, which also selects the margin entry.
            photoViews[photoIndex] = new ImageView(this);
            photoViews[photoIndex].setId(photoIndex);
            photoViews[photoIndex].setTag(photoIndex);


            // screenWidth is always 720, 1080 or 540 (see onCreate). Each margin table needs at
            // least 10 entries.
            if (screenWidth == 720) {

                // On the 720 layout each slot is a 135-pixel square placed by the left and top
                // margins stored for this index.
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);

                photoLayoutParam.setMargins(AppConstants.polygonLeft720[photoIndex],
                        AppConstants.polygonTop720[photoIndex], 0, 0);
                photoViews[photoIndex].setLayoutParams(photoLayoutParam);
            }

            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);

                photoLayoutParam.setMargins(AppConstants.polygonLeft1080[photoIndex],
                        AppConstants.polygonTop1080[photoIndex], 0, 0);
                photoViews[photoIndex].setLayoutParams(photoLayoutParam);
            }

            if (screenWidth == 540) {

                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);

                photoLayoutParam.setMargins(AppConstants.polygonLeft540[photoIndex],
                        AppConstants.polygonTop540[photoIndex], 0, 0);
                photoViews[photoIndex].setLayoutParams(photoLayoutParam);
            }


            confirmLayout.addView(photoViews[photoIndex]);
        }

        // get the array of images(with and without shape mask)
        String[] photoArray = loadStringArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
        // set photo on each photo view
        if (photoArray.length > 0) {
            // The array length comes from the stored size, and entry i fills photo view i.
            for (int photoIndex = 0; photoIndex < photoArray.length; photoIndex++) {

                // if no photo assigned then load empty image
                if (photoArray[photoIndex] == null) {

                    // A slot with no stored URI is left without an image.
                    photoViews[photoIndex].setImageBitmap(null);
                } else {

                    // Loads the image at the stored URI and cuts it with the mask for shapeIndex,
                    // so the photo takes the chosen polygon outline.
                    Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(photoArray[photoIndex])), shapeHelper.getHeartMask(shapeIndex));
                    photoViews[photoIndex].setImageBitmap(bitmap);
                }
            }
        }

        // STEP : initialize de buttons style
        for (int buttonIndex = 0; buttonIndex < padViews.length; buttonIndex++) {
            padViews[buttonIndex] = new ImageView(this);
            // The frame list is indexed by key number and must hold at least ten bitmaps; frame i
            // becomes the face of key i.
            ArrayList<Bitmap> bitmapArray = shapeHelper.getFrames(shapeIndex);

            // set style (image and background to image view)
            padViews[buttonIndex].setImageBitmap(bitmapArray.get(buttonIndex));
            padViews[buttonIndex].setBackground(shapeHelper.getShapeHoverDrawable(shapeIndex));


            // STEP : set ids to the views
            padViews[buttonIndex].setId(buttonIndex);
            padViews[buttonIndex].setTag(buttonIndex);
            // for interaction
            padViews[buttonIndex].setClickable(true);



            if (screenWidth == 720) {

                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);

                photoLayoutParam.setMargins(AppConstants.polygonLeft720[buttonIndex],
                        AppConstants.polygonTop720[buttonIndex], 0, 0);

                padViews[buttonIndex].setLayoutParams(photoLayoutParam);

            }

            if (screenWidth == 1080) {

                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);

                photoLayoutParam.setMargins(AppConstants.polygonLeft1080[buttonIndex],
                        AppConstants.polygonTop1080[buttonIndex], 0, 0);

                padViews[buttonIndex].setLayoutParams(photoLayoutParam);


            }


            if (screenWidth == 540) {

                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);

                photoLayoutParam.setMargins(AppConstants.polygonLeft540[buttonIndex],
                        AppConstants.polygonTop540[buttonIndex], 0, 0);

                padViews[buttonIndex].setLayoutParams(photoLayoutParam);


            }



            // STEP : add the button to the layout
            confirmLayout.addView(padViews[buttonIndex]);


            // set interaction
            padViews[buttonIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Each case appends its digit only while fewer than four are typed; for
                    // example, tapping key 7 after "12" gives "127", length 3, and dot 3 fills.
                    switch (v.getId()) {
                        case 0:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("0");
                            }
                            break;


                        case 1:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("1");
                            }
                            break;


                        case 2:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("2");
                            }
                            break;


                        case 3:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("3");
                            }
                            break;


                        case 4:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("4");
                            }
                            break;


                        case 5:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("5");
                            }
                            break;


                        case 6:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("6");
                            }
                            break;


                        case 7:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("7");
                            }
                            break;


                        case 8:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("8");
                            }
                            break;


                        case 9:
                            if (passcodeField.getText().length() < PASSCODE_LENGTH) {
                                passcodeField.append("9");
                            }
                            break;

                    }


                    //// update pin dots
                    updatePinDots(passcodeField.getText().length());

                    // Reached on the fourth digit; with pinCode "2580", typing 2, 5, 8, 0 matches,
                    // and any other sequence clears the entry.
                    if (passcodeField.getText().length() == PASSCODE_LENGTH) {
                        if (pinCode.equalsIgnoreCase(passcodeField.getText().toString())) {
                            // On a match, the pin flag and the polygon-shape flag become true and
                            // every other lock-type flag written here becomes false, so only this
                            // lock style stays selected among them.
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", true);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);

                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                            PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);


                           //after setting code , showing ad
                            showAdIfDue();

                            // The toast uses the application context, so it still appears after
                            // finish closes the screen.
                            finish();
                            Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();

                        } else {

                            // reset pin indicator
                            clearPin();
                            passcodeField.setText("");
                            // display toast passcode not matched.
                            Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();
                        }



                    }


                }
            });
        }

    }


    // -----------------------------------------------------------------------------------

    /**
     * Returns image array
     */
    public String[] loadStringArray(String key, Context context) {
        // Reads from the "preferencename" file, with the count stored under key + "_size" and item
        // i under key + "_" + i; for example, a size of 3 reads POLYGON_URI_PATH_ARRAY_0 to _2.
        SharedPreferences prefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        // A missing size gives 0 and an empty array, so setupPad skips the photo loop. A missing
        // item stays null.
        int size = prefs.getInt(key + "_size", 0);
        String photoArray[] = new String[size];
        for (int i = 0; i < size; i++)
            photoArray[i] = prefs.getString(key + "_" + i, null);
        return photoArray;
    }

    // -----------------------------------------------------------------------------------

    /**
     * Updates pin's dot
     */
    public void updatePinDots(int pinLength) {
        // Only the dot for the new length is filled; earlier dots stay filled from earlier taps,
        // because the entry only shrinks through clearPin, which empties all four. Typing two
        // digits fills dot 1 and then dot 2.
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

    // -----------------------------------------------------------------------------------

    /**
     * Resets pin's dot.
     */
    public void clearPin() {
        // Empties all dots and the field, so the next key tap starts again at dot 1.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeField.setText("");
    }

    // -----------------------------------------------------------------------------------

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {

            // Clear wipes the whole entry; there is no single-digit delete.
            case R.id.txt_Clear:
                clearPin();

                break;

            case R.id.txt_Cancel:
                // Cancel leaves without writing any lock preference.
                showAdIfDue();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; showAdIfDue still runs afterwards.
        super.onBackPressed();

        showAdIfDue();
        finish();
    }


    // *************************************************************************************************//
    // ads functions

    private void loadInterstitialAd() {

        // With the flag off, no interstitial is created and showAdIfDue does nothing.
        if (getResources().getBoolean(R.bool.isAdVisible)) {


            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));


            interstitialAd.loadAd(adRequest);


            // Both callbacks do nothing. If loading fails, isLoaded stays false and showAdIfDue
            // takes its StartApp branches instead.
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


    private void incrementLaunchCount() {

        // common Mit Splash Count


        if (AdPreferences.getMitSplashCount(activity) < 10) {
            if (AdPreferences.getSplashCount(activity) == AdPreferences.defaultCount) {
                AdPreferences.setSplashCount(activity, 0);
            } else {


                // The splash is turned off again on this path, in addition to the call in
                // onCreate.
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(activity, AdPreferences.getSplashCount(activity) + 1);


            }


        }
    }


    public void showAdIfDue() {

        // The whole selection is skipped when ads are switched off by resource.
        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {

                // Both branches show the interstitial and reset the Mit splash count. The reward G
                // count rises by one per show and wraps to 0 on the show after it reaches
                // rewardCount.
                if (AdPreferences.getRewardGCount(activity) == AdPreferences.rewardCount) {

                    AdPreferences.setMitSplashCount(activity, 0);  // setting mit count 0 if adshown

                    AdPreferences.setRewardGCount(activity, 0);    // setting reward count 0 if adShown

                    interstitialAd.show();

                } else {
                    interstitialAd.show();
                    AdPreferences.setMitSplashCount(activity, 0);  // setting mit count 0 if adshown


                    AdPreferences.setRewardGCount(activity, AdPreferences.getRewardGCount(activity) + 1);


                }
            } else if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                // Taken only when no interstitial is loaded and the reward count has reached
                // maxCount.
                showRewardedVideo();

            } else {


                // Loading is asynchronous. The reward and Mit counters grow by one only when an ad
                // arrives and is shown, and a failed load changes nothing.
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


    private void showRewardedVideo() {
        // A separate StartAppAd instance is loaded in rewarded-video mode, apart from the
        // startAppAd field used for ordinary ads.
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
                // The reward count is reset only after a video is received. If loading fails, it
                // stays at maxCount, so the next due call tries a video again.
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });

    }


}
