/*
 * A full-screen editor for the text shown on the lock screen: its wording, font and colour, each
 * saved in preferences. The label and the colour swatch are loaded from preferences during
 * onCreate. A tap on the label, the font row or the colour row opens a dialog that writes the new
 * value back and, for the name and colour, refreshes the preview. Leaving through the back button
 * or the back key tries to show an interstitial ad, falling back to StartApp ads and,
 * periodically, to a rewarded video; counters in AdPreferences decide which. The StartApp SDK is
 * initialised and the splash counter updated before any view or ad is set up.
 */
package quavatec.lock.screen.stone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.a.a_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.adapter.FontListAdapter;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class NameStyleActivity extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    RelativeLayout nameLayout, fontStyleLayout, colorLayout;
    ImageView colorPreview, backButton;
    TextView nameText;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    NativeExpressAdView nativeAdView;
    /**
     * This is the shared StartApp instance used for fallback interstitials. showRewardedAd builds
     * its own separate instance.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindow();
        setContentView(R.layout.activity_lock_screen_name_style);
        activity = this;
        // Init SDK
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // This runs before loadAds, so the counter is updated for this visit before any ad can be
        // shown.
        updateAdCounter();
        adRequest = new AdRequest.Builder().build();
        initViews();
        loadAds();
    }

    private void requestWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initViews() {
        nativeAdView = (NativeExpressAdView) findViewById(R.id.native_adsview);
        nameLayout = (RelativeLayout) findViewById(R.id.rel_SetName);
        fontStyleLayout = (RelativeLayout) findViewById(R.id.rel_SetNameFontStyle);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_SetNameColor);
        colorPreview = (ImageView) findViewById(R.id.img_SelNameColor);
        nameText = (TextView) findViewById(R.id.txt_SetName);
        backButton = (ImageView) findViewById(R.id.btn_back);

        nameText.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        loadSavedName();
        updateColorPreview();
    }

    private void loadSavedName() {

        // A missing or empty stored name falls back to the fixed text "Slide To Unlock", the same
        // default that showNameDialog uses.
        String savedName = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
        if (savedName.length() != 0) {
            nameText.setText(savedName);
        } else {
            nameText.setText("Slide To Unlock");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // showInterstitialAd only starts or shows ads. finish runs right after it without
                // waiting for the ad.
                showInterstitialAd();
                finish();
                break;

            case R.id.txt_SetName:
                showNameDialog();
                break;

            case R.id.rel_SetNameFontStyle:
                showFontDialog();
                break;

            case R.id.rel_SetNameColor:
                showColorPicker();
                break;
        }
    }

    public void showNameDialog() {
        // Any exception while building the dialog is caught and logged, so a failure leaves the
        // screen without a dialog.
        try {
            final Dialog dialog = new Dialog(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);
            final EditText nameInput = (EditText) dialog.findViewById(R.id.edt_displayName);
            TextView okButton = (TextView) dialog.findViewById(R.id.dialogbtnok);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.dialogbtncan);

            // The input is pre-filled with the stored name or the default text. Pressing OK
            // without editing therefore saves "Slide To Unlock" as a real stored value, not as an
            // empty one.
            String savedName = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            if (savedName.length() != 0) {
                nameInput.setText(savedName);
            } else {
                nameInput.setText("Slide To Unlock");
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String nameVal = nameInput.getText().toString();
                    // Empty input clears the stored name, so the label shows the default text.
                    if (nameVal.length() != 0) {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_dis_lock_name", nameVal);
                        nameText.setText(nameVal);
                        Toast.makeText(getApplicationContext(), "Set Name Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_dis_lock_name", "");
                        nameText.setText("Slide To Unlock");
                    }
                    dialog.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog; neither the preference nor the label changes.
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFontDialog() {

        try {
            final Dialog fontDialog = new Dialog(this);
            fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontDialog.setContentView(R.layout.dlg_name_sel_font);

            ListView fontList = (ListView) fontDialog.findViewById(R.id.lvNameFont);
            // The adapter receives the whole fontNames array, so list positions line up with the
            // array indices used in the click handler.
            fontList.setAdapter(new FontListAdapter(this, AppConstants.fontNames));

            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // The font string itself is stored, not the index. Reordering fontNames
                    // keeps earlier choices, but a stored value that is no longer in the array
                    // will match no entry.
                    PrefsHelper.putString(getApplicationContext(), "prf_set_name_font_style", AppConstants.fontNames[index]);
                    // Only the preference changes. This screen does not apply the font to
                    // nameText, so no view is refreshed.
                    fontDialog.dismiss();
                }
            });

            fontDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {

        // The picker starts from the stored colour, or 0 when nothing is stored. Only the OK
        // handler saves; the int callback and the Cancel handler return without doing anything.
        try {
            com.flask.colorpicker.a.b.a(this).a("Choose color")
                    .a(PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0))
                    .a(ColorPickerView.a_2.FLOWER)
                    .b(12)
                    .a(false)
                    .a(new com.flask.colorpicker.d() {
                        @Override
                        public void a(int selectedColor) {
                            return;
                        }
                    })
                    .a("OK", new a_2() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // After saving, updateColorPreview repaints the swatch from the stored
                            // value. A chosen colour of exactly 0 is replaced with white there.
                            PrefsHelper.putInt(getApplicationContext(), "prf_set_name_color", selectedColor);
                            updateColorPreview();
                        }
                    })
                    .a("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .d()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateColorPreview() {
        try {
            // A stored 0, which is also the read default when nothing is stored, counts as unset
            // and is overwritten with Color.WHITE (0xFFFFFFFF). For example, on first launch the
            // preference becomes white and the swatch shows white; a picked fully transparent 0
            // turns white in the same way.
            if (PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0) == 0) {
                PrefsHelper.putInt(getApplicationContext(), "prf_set_name_color", Color.WHITE);
            }
            // This re-reads the preference instead of using a local value, so the swatch matches
            // whatever was just written, including the white substitution.
            colorPreview.setBackgroundColor(PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void loadAds() {
        // The native ad and the interstitial are created only when isAdVisible is true.
        // showInterstitialAd checks the same flag before touching interstitialAd, which stays null
        // otherwise.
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

            // The interstitial is loaded once here. showInterstitialAd shows it only if loading
            // has finished by the time the user leaves.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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

    private void updateAdCounter() {

        // Update the splash counter while fewer than 10 ads have been shown
        if (AdPreferences.getMitSplashCount(activity) < 10) {
            // At 10 or more, nothing changes. Below that, SplashCount wraps to 0 when it equals
            // defaultCount and otherwise rises by one. For example, with a defaultCount of 3 and a
            // start at 0, successive visits store 1, 2, 3, then 0.
            if (AdPreferences.getSplashCount(activity) == AdPreferences.defaultCount) {
                AdPreferences.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdPreferences.setSplashCount(activity, AdPreferences.getSplashCount(activity) + 1);
            }
        }
    }

    // Admob and StartApp interstitial helper
    public void showInterstitialAd() {
        // There are three paths. A loaded interstitial is shown and the counters are adjusted.
        // Otherwise, if RewardCount has reached maxCount, a rewarded video is requested.
        // Otherwise, a StartApp ad is requested and shown as soon as it arrives.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset MitSplashCount to 0. RewardGCount
                // counts up to rewardCount and then returns to 0; for example, with a rewardCount
                // of 2 and a start at 0, successive shows store 1, 2, then 0.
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

                // Show a rewarded ad once the reward count reaches its limit
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedAd();

                } else {
                    // A new StartApp ad is loaded on each fallback. The counters rise only when an
                    // ad is received, so a failed load changes nothing.
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            startAppAd.showAd();
                            // RewardCount rises by one per StartApp ad until it equals maxCount,
                            // which routes the next fallback to showRewardedAd. MitSplashCount
                            // also rises, and updateAdCounter stops advancing the splash counter
                            // once it reaches 10.
                            AdPreferences.setRewardCount(activity, AdPreferences.getRewardCount(activity) + 1);
                            AdPreferences.setMitSplashCount(activity, AdPreferences.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                        }
                    });
                }
            }
        }
    }

    // Show Rewarded Video Ad
    private void showRewardedAd() {
        // This is a fresh instance, separate from the startAppAd field, so the video listener is
        // attached only to this rewarded load.
        final StartAppAd startAppAd = new StartAppAd(activity);
        // Video listener
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // Load a rewarded video and show it once received
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd();
                // Resetting RewardCount to 0 starts a new cycle of StartApp ads before the next
                // rewarded video. If the load fails, the count stays at maxCount, so the next exit
                // tries a rewarded video again.
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }
}
