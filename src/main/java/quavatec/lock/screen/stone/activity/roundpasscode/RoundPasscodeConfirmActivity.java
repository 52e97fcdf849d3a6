/*
 * Second step of setting a round-shape passcode. It builds the same photo-and-key screen again,
 * takes a second four-digit entry and compares it with the PIN the first screen saved in
 * preferences. On a match it turns the round-shape lock on and the other lock types off, shows an
 * ad and finishes. On a mismatch it clears the entry for another try. onCreate sets up the
 * StartApp and interstitial ad objects before laying out the keys. showAd runs on success, Cancel
 * and Back, and chooses between an interstitial, a rewarded video and a plain StartApp ad using
 * counters kept in AdPreferences.
 */
package quavatec.lock.screen.stone.activity.roundpasscode;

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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class RoundPasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener{

    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLayout;

    int screenWidth;
    int screenHeight;


    EditText pinField;
    TextView clearButton;
    TextView cancelButton;
    String pinToConfirm;

    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;

    int shapePosition;

    ImageView backgroundView;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages shapeProvider;



    /**
     * Set at the start of onCreate. The ad SDK calls and every AdPreferences counter in this class
     * use it, so it must be assigned before any of them.
     */
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code_confirm);

        activity = RoundPasscodeConfirmActivity.this;

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        adManager = new StartAppAd(activity);
        countLaunches();


        // Must be built before loadInterstitial, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitial();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The keys are laid out for 540, 720 and 1080 pixel wide screens.
        screenWidth = AppConstants.keypadWidth(displayMetrics.widthPixels);
        screenHeight = displayMetrics.heightPixels;

        backgroundBitmaps = new BackgroundBitmaps(this);
        shapeProvider = new ThemeImages(this);
        initViews();
        setupKeypad();
    }

        /**
         * Needs the layout inflated by setContentView. The view ids match the entry screen's
         * layout, except the parent, which is rel_round_pin_confirm.
         */
        private void initViews() {
            pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_confirm);
            pinField = (EditText) findViewById(R.id.edt_round_pin_code);
            pinField.setVisibility(View.GONE);

            clearButton = (TextView) findViewById(R.id.txt_Clear);
            cancelButton = (TextView) findViewById(R.id.txt_Cancel);


            pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);

            backgroundView = (ImageView) findViewById(R.id.img_RoundPinLock_Background);

            clearButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        ImageView[] photoSlots = new ImageView[10];
        ImageView[] keyButtons = new ImageView[10];

        /**
         * Builds the screen the same way as the entry screen. Here, though, the shape key, the
         * photo list name and the margin tables are fixed to the round values rather than read
         * from fields.
         */
        private void setupKeypad() {

            backgroundView.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

            shapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

            // Read from the "Pin" extra sent by the entry screen. The match below is checked
            // against the preference that screen saved, not against this value.
            pinToConfirm = getIntent().getStringExtra("Pin");

            // Slots and keys are laid out for 540, 720 and 1080 pixel wide screens (see screenWidth)
            for (int i = 0; i < photoSlots.length; i++) {
                photoSlots[i] = new ImageView(this);
                photoSlots[i].setId(i);
                photoSlots[i].setTag(i);

                // Squares of 75, 135 or 210 pixels for widths 540, 720 and 1080. Any other width
                // adds the view with default parameters.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.roundLeft720[i], AppConstants.roundTop720[i], 0, 0);
                    photoSlots[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                    photoLayoutParam.setMargins(AppConstants.roundLeft1080[i], AppConstants.roundTop1080[i], 0, 0);
                    photoSlots[i].setLayoutParams(photoLayoutParam);
                }

                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.roundLeft540[i], AppConstants.roundTop540[i], 0, 0);
                    photoSlots[i].setLayoutParams(photoLayoutParam);
                }

                pinLayout.addView(photoSlots[i]);
            }
            // Entry i goes into slot i, so at most ten entries may be stored. Null entries leave a
            // slot empty.
            String[] photoArray = loadStringArray("URI_PATH_ARRAY", getApplicationContext());

            if (photoArray.length > 0) {
                int i = 0;

                while (true) {
                    if (i >= photoArray.length) {
                        break;
                    } else if (photoArray[i] == null) {
                        photoSlots[i].setImageBitmap(null);
                        i++;
                    } else {
                        Bitmap bitmap = BitmapLoader.loadBitmap(Uri.parse(photoArray[i]));
                        Bitmap maskedBitmap = BackgroundBitmaps.applyMask(bitmap, shapeProvider.getHeartMask(shapePosition));
                        photoSlots[i].setImageBitmap(maskedBitmap);
                        i++;
                    }
                }
            }

            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i] = new ImageView(this);

                // getFrames must return at least ten bitmaps in digit order.
                ArrayList<Bitmap> bitmaps = shapeProvider.getFrames(shapePosition);

                keyButtons[i].setImageBitmap(bitmaps.get(i));

                keyButtons[i].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
                keyButtons[i].setId(i);
                keyButtons[i].setTag(i);
                keyButtons[i].setClickable(true);


                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.roundLeft720[i], AppConstants.roundTop720[i], 0, 0);
                    keyButtons[i].setLayoutParams(photoLayoutParam);
                }


                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                    photoLayoutParam.setMargins(AppConstants.roundLeft1080[i], AppConstants.roundTop1080[i], 0, 0);
                    keyButtons[i].setLayoutParams(photoLayoutParam);
                }

                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.roundLeft540[i], AppConstants.roundTop540[i], 0, 0);
                    keyButtons[i].setLayoutParams(photoLayoutParam);

                }
                // Keys are added after the slots at the same margins, so each key draws on top of
                // its photo.
                pinLayout.addView(keyButtons[i]);
                keyButtons[i].setOnClickListener(new View.OnClickListener() {
                    // Appends the key's digit (its view id) while fewer than four are held, then
                    // updates the dots. Only the fourth digit triggers the comparison.
                    public void onClick(View view) {

                        switch (view.getId()) {
                            case 0:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("0");
                                }
                                break;

                            case 1:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("1");
                                }
                                break;

                            case 2:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("2");
                                }
                                break;

                            case 3:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("3");
                                }
                                break;

                            case 4:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("4");
                                }
                                break;

                            case 5:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("5");
                                }
                                break;

                            case 6:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("6");
                                }
                                break;

                            case 7:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("7");
                                }
                                break;

                            case 8:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("8");
                                }
                                break;

                            case 9:
                                if (pinField.getText().length() < PIN_LENGTH) {
                                    pinField.append("9");
                                }
                                break;
                        }
                        updateDots(pinField.getText().length());

                        if (pinField.getText().length() == PIN_LENGTH) {

                            // Compares the entry, ignoring case, with the PIN the entry screen
                            // wrote under prf_set_round_pin_code. For example, a first entry of
                            // 3072 and a second of 3072 match, while 3027 does not.
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_round_pin_code", "")
                                    .equalsIgnoreCase(pinField.getText().toString())) {
                                // Makes the round-shape pin lock the active one: the general pin
                                // flag and the round flag become true, and every other lock-type
                                // flag written here becomes false.
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_pin", true);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", true);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
                                PrefsHelper.putBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
                                // The ad is requested before finish. The toast uses the
                                // application context so it still shows after the activity ends.
                                showAd();
                                finish();
                                Toast.makeText(getApplicationContext(), "Set Passcode Successfully", Toast.LENGTH_SHORT).show();

                            } else {
                                // clearPin already empties pinField, so the next press starts a
                                // fresh four-digit entry. The PIN saved by the entry screen stays
                                // in place for the next try.
                                clearPin();
                                pinField.setText("");
                                Toast.makeText(getApplicationContext(), "Passcode not matched. Try again", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                });
            }


        }

        /**
         * Same count-plus-numbered-keys reader as the entry screen: a missing count gives an empty
         * array, and a missing entry gives null.
         */
        public String[] loadStringArray(String arrayName, Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
            int size = sharedPreferences.getInt(arrayName + "_size", 0);
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = sharedPreferences.getString(arrayName + "_" + i, null);
            }
            return array;
        }


        /**
         * Fills only the dot for the new length and leaves earlier dots full. After a mismatch,
         * clearPin empties them all before the next attempt.
         */
        public void updateDots(int length) {

            if (length == 1) {
                pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
            } else if (length == 2) {
                pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
            } else if (length == 3) {
                pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
            } else if (length == 4) {
                pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);

            }
        }

        /**
         * Resets the dots and the buffer after a mismatch or a Clear press.
         */
        public void clearPin() {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
            pinField.setText("");
        }

        /**
         * Cancel shows an ad and leaves without setting any lock flag, although the PIN saved by
         * the entry screen stays stored.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.txt_Cancel:
                    pinField.setText("");
                    showAd();
                    finish();

                    break;

                case R.id.txt_Clear:
                    clearPin();

                    break;

                default:
                    break;
            }
        }

    /**
     * Back also calls showAd, as Cancel and a successful match do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();

    }



    /**
     * Loads an interstitial only when the isAdVisible boolean resource is true; otherwise
     * interstitialAd stays null. showAd checks the same flag before touching it. The listener
     * callbacks do nothing, so the load state is read later through isLoaded.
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
                public void onAdFailedToLoad(int errorCode) {

                }
            });

        }
    }



    /**
     * Runs once per onCreate and only while MitSplashCount is below 10. A splash count equal to
     * AdPreferences.defaultCount is reset to 0. Any other value disables the StartApp splash again
     * and is raised by one. Each plain StartApp ad shown raises MitSplashCount and each
     * interstitial resets it, so ten plain ads with no interstitial between them stop this
     * counting.
     */
    private void countLaunches() {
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
     * Does nothing unless isAdVisible is true. A loaded interstitial takes priority. Otherwise a
     * rewarded video is tried when RewardCount equals maxCount, and a plain StartApp ad is loaded
     * in every other case. Each plain ad that arrives raises RewardCount by one, so counting from
     * 0, a rewarded video is tried once maxCount plain ads have been shown.
     */
    public void showAd() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // RewardGCount counts interstitials shown. At rewardCount it goes back to 0,
                // otherwise it is raised by one after the show. Both branches show the ad and
                // reset MitSplashCount to 0.
                if (AdPreferences.getRewardGCount(activity) == AdPreferences.rewardCount) {
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdPreferences.setMitSplashCount(activity, 0);
                    AdPreferences.setRewardGCount(activity, AdPreferences.getRewardGCount(activity) + 1);

                }

            } else if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                showRewardedAd();

            } else {
                // Fall back to a StartApp ad when the interstitial is not ready
                adManager.loadAd(new AdEventListener() {


                    // Called once the ad has loaded, which can be after the caller has already
                    // finished the activity. Counters change only when an ad actually arrives, so
                    // failed loads leave them as they were.
                    @Override
                    public void onReceiveAd(Ad ad) {
                        adManager.showAd();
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


    /**
     * Builds a new StartAppAd on each call and loads a rewarded video. Only a received video
     * resets RewardCount to 0. On failure the count stays at maxCount, so the next showAd without
     * a loaded interstitial tries a rewarded video again. The completion callback is empty, so
     * finishing the video grants nothing here.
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
