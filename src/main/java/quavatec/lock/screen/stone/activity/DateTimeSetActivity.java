/*
 * Settings screen for the date and time shown on the lock screen, storing every choice through
 * PrefsHelper: the switch writes prf_is_set_datetime, the font dialog writes
 * prf_set_date_font_name and the colour picker writes prf_set_color_code. onCreate sets up
 * StartApp, builds one AdRequest, binds views, syncs the switch and loads ads, in that order
 * because later steps use fields the earlier ones fill. applyColor and ensureDefaultFont run at
 * start and again on every resume so the preview and defaults stay filled. Leaving through the
 * back button or system back calls showAd, which chooses among a Google interstitial, a StartApp
 * ad and a rewarded video using counters kept in AdPreferences.
 */
package quavatec.lock.screen.stone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.adapter.FontListAdapter;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class DateTimeSetActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView statusText;
    private SwitchCompat statusSwitch = null;
    RelativeLayout fontLayout, colorLayout;
    ImageView colorPreview, backButton;
    NativeExpressAdView nativeAdView;
    StartAppAd startAppAd;

    Activity activity;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the window before setContentView so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_date_time_theme_set);
        activity = this;

        // The SDK is initialised before the StartAppAd is constructed, and activity is already
        // assigned because updateAdCounter passes it to AdPreferences.
        StartAppSDK.init(activity  , "YOUR_STARTAPP_APP_ID" , true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        updateAdCounter();

        // One request object is reused for both the native and the interstitial load.
        adRequest = new AdRequest.Builder().build();

        // initStatusSwitch reads statusSwitch, statusText and colorPreview, and loadAds uses
        // nativeAdView, so both must follow initViews.
        initViews();
        initStatusSwitch();
        loadAds();
    }

    public void initViews() {
        nativeAdView = findViewById(R.id.native_adsview);
        fontLayout = findViewById(R.id.rel_DateTimeFont);
        statusSwitch = (SwitchCompat) findViewById(R.id.switch_LockDateTime);
        statusText = (TextView) findViewById(R.id.txt_DateTimeLockStatus);
        colorLayout = findViewById(R.id.rel_SetColor);
        colorPreview = findViewById(R.id.img_SelColor);
        backButton = (ImageView) findViewById(R.id.btn_back);

        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    public void initStatusSwitch() {
        // A missing preference counts as off. The stored state is applied before the listener is
        // attached, so this initial setChecked does not write the preference back.
        if (PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false)) {
            statusSwitch.setChecked(true);
            statusText.setText("Current Status : ON");
        } else {
            statusSwitch.setChecked(false);
            statusText.setText("Current Status : OFF");
        }

        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", true);
                    statusText.setText("Current Status : ON");
                } else {
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_datetime", false);
                    statusText.setText("Current Status : OFF");
                }
            }
        });

        applyColor();
        ensureDefaultFont();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // finish runs straight after this whether or not an ad actually appears.
                showAd();
                finish();
                break;
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;

            case R.id.rel_SetColor:
                showColorPicker();
                break;
        }
    }

    /**
     * Lists AppConstants.fontNames; tapping row i saves fontNames[i] and closes the dialog, while
     * dismissing it any other way leaves the stored font as it was. Any exception while building
     * the dialog is only printed.
     */
    private void showFontDialog() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);
            ListView lvFonts = (ListView) dialog.findViewById(R.id.lvFont);
            FontListAdapter fontListAdapter = new FontListAdapter(this, AppConstants.fontNames);
            lvFonts.setAdapter(fontListAdapter);
            lvFonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View view, int i, long l) {
                    PrefsHelper.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[i]);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Starts from the stored colour, or 0 when none is stored. The listener that receives
     * selectedColor together with the colour array saves it and calls applyColor so the preview
     * changes at once; the other two listeners do nothing.
     */
    public void showColorPicker() {
        try {
            com.flask.colorpicker.a.b.a(this).a("Choose color")
                    .a(PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0))
                    .a(ColorPickerView.a_2.FLOWER)
                    .b(12)
                    .a(false)
                    .a(new com.flask.colorpicker.d() {
                        @Override
                        public void a(int selectedColor) {
                        }
                    }).a("OK", new com.flask.colorpicker.a.a_2() {
                @Override
                public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    PrefsHelper.putInt(getApplicationContext(), "prf_set_color_code", selectedColor);
                    applyColor();
                }
            }).a("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).d().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 0 serves as the no-colour-yet marker and is replaced with Color.WHITE, so a stored fully
     * transparent black (0x00000000) also turns into white (0xFFFFFFFF).
     */
    public void applyColor() {

        try {
            if (PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0) == 0)
                PrefsHelper.putInt(getApplicationContext(), "prf_set_color_code", Color.WHITE);
            colorPreview.setBackgroundColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reapplies the colour preview and the font default each time the screen returns to the
     * foreground.
     */
    protected void onResume() {
        super.onResume();
        applyColor();
        ensureDefaultFont();
    }

    /**
     * A stored empty name means none was chosen; it is replaced with the first entry of
     * AppConstants.fontNames, so that array must not be empty.
     */
    private void ensureDefaultFont() {
        try {
            if (PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", "").equals(""))
                PrefsHelper.putString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * System back goes through the same showAd-then-finish path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Nothing is loaded when R.bool.isAdVisible is false, which leaves interstitialAd null; showAd
     * checks the same flag before touching it. The native view is hidden when its ad fails and
     * made visible when one arrives.
     */
    private void loadAds() {

        if (getResources().getBoolean(R.bool.isAdVisible)) {

            nativeAdView.loadAd(adRequest);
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

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }

    /**
     * Only acts while MitSplashCount is below 10. The splash counter climbs by one per visit, with
     * the StartApp splash disabled, until it equals AdPreferences.defaultCount, and the next visit
     * resets it to 0.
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
     * When the interstitial is ready it is shown and MitSplashCount is reset; RewardGCount counts
     * these showings and drops back to 0 once it has equalled rewardCount. Otherwise a StartApp ad
     * is loaded and, once received, shown while RewardCount and MitSplashCount each go up by one.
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
                // Each time RewardCount has reached maxCount, a rewarded video is tried instead of
                // the regular StartApp ad.
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();
                } else {

                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                            startAppAd.showAd();
                            AdPreferences.setRewardCount(activity, AdPreferences.getRewardCount(activity) + 1);
                            AdPreferences.setMitSplashCount(activity, AdPreferences.getMitSplashCount(activity) + 1);
                        }
                        @Override public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {}
                    });
                }
            }
        }
    }

    /**
     * A fresh StartAppAd is used for the video. RewardCount returns to 0 only when the video
     * loads; if loading fails it stays at maxCount, so the next showAd without a ready
     * interstitial tries a video again.
     */
    private void showRewardedAd() {
        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad loadedAd) {

                ad.showAd();
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad loadedAd) {
            }
        });
    }
}
