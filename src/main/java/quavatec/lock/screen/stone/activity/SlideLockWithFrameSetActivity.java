/*
 * Lets the user set up the slide lock screen: it shows the saved wallpaper with an adjustable blur
 * and, when frame lock is on, a photo cut to the shape of a chosen frame. onCreate reads the
 * screen size, loads the wallpaper into backgroundBitmap and then restores the saved blur, frame
 * position and photo URI in setupFrameState. Picking a photo goes through the gallery, then the
 * crop screen, then onActivityResult, which composes the photo with the current frame. The frame
 * list's clicks and the crop result share selectedFrame, and both read and write the same
 * preference keys. Done and Back may show an ad, driven by counters kept in AdPreferences.
 */
package quavatec.lock.screen.stone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;

import quavatec.lock.screen.stone.ImageCropper.CropImage;
import quavatec.lock.screen.stone.ImageCropper.CropImageView;
import quavatec.lock.screen.stone.MitUtils.AdPreferences;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.BlurEffect;
import quavatec.lock.screen.stone.utils.PrefsHelper;
import quavatec.lock.screen.stone.ImageCropper.CropFileUtils;

public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {


    RelativeLayout photoFrameLayout;
    ImageView backgroundView, maskView, doneButton;
    SeekBar blurSeekBar;


    DisplayMetrics displayMetrics;
    int screenHeight, screenWidth;


    FrameAdapter frameAdapter;
    RecyclerView recyclerView;

    /**
     * blurRadius starts at the saved radius (setupFrameState), so pressing Done without moving the
     * seek bar keeps it.
     */
    int selectedFrame, blurRadius=0;

    String selectedUri;
    String croppedUri;


    Bitmap photoBitmap, backgroundBitmap;


    /**
     * Boxed Booleans filled from PrefsHelper in setupFrameState; only frameLockEnabled is read, to
     * decide whether the frame area and frame list are set up.
     */
    Boolean slideLockEnabled, frameLockEnabled;

    ThemeImages backgroundProvider;

    //Ads

    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the preview is laid out without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);

        activity = SlideLockWithFrameSetActivity.this;
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs before the interstitial is requested, so the launch counter is updated whether or
        // not ads are enabled.
        updateLaunchCounter();
        adRequest = new AdRequest.Builder().build();
        // Views must be bound before loadBackground and setupFrameState, which write into
        // backgroundView, blurSeekBar and maskView.
        initViews();
        loadInterstitialAd();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Screen size must be known before loadBackground, because the solid-colour branch creates
        // a bitmap of exactly screenWidth by screenHeight.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Created before loadBackground and setupFrameState, which both take theme backgrounds,
        // masks or frames from it.
        backgroundProvider= new ThemeImages(this);
        loadBackground();
        // Must follow loadBackground: applying the saved blur reads backgroundBitmap.
        setupFrameState();

    }

    private void initViews() {


        photoFrameLayout = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);
        backgroundView = (ImageView) findViewById(R.id.imageview_Background);
        maskView = (ImageView) findViewById(R.id.imageview_Mask);
        recyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);
        doneButton = (ImageView) findViewById(R.id.btn_Done);


        photoFrameLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }


    /**
     * Picks one wallpaper source by preference flag, in the order gallery image, solid colour,
     * theme background by position, then the bundled drawable. The unblurred result stays in
     * backgroundBitmap so every blur starts again from the original.
     */
    private void loadBackground() {


        Boolean isGallerySet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        Boolean isColorSet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        Boolean isBackgroundSet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_background", false);


        if (isGallerySet) {
            String selectedGalleryImage = PrefsHelper.getString(getApplicationContext(), "prf_selected_gallery_img_uri", "");
            backgroundBitmap = BitmapLoader.loadBitmap(Uri.parse(selectedGalleryImage));

            backgroundView.setImageBitmap(backgroundBitmap);



        } else if (isColorSet) {
            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            // Fills the whole screen-sized bitmap with the saved ARGB colour; if no colour was
            // saved, the fallback is 0.
            backgroundBitmap.eraseColor(PrefsHelper.getInt(getApplicationContext(), "prf_background_img_color", 00000000));
            backgroundView.setImageBitmap(backgroundBitmap);




        } else if (isBackgroundSet){

           int selectedPosition = PrefsHelper.getInt(getApplicationContext(), "prf_background_img_position", 0);

           backgroundBitmap = backgroundProvider.getBackground(selectedPosition);

            backgroundView.setImageBitmap(backgroundBitmap);
        }

        else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 divides width and height by 8 (a 1080x1920 drawable decodes to
            // 135x240, 1/64 of the pixels), which keeps the fallback wallpaper small in memory.
            options.inSampleSize = 8;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundView.setImageBitmap(backgroundBitmap);

        }


    }




    private void setupFrameState() {


        slideLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        frameLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);

        selectedFrame = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);

        // Defaults to null, which means no photo has been cropped yet, so no frame preview is
        // drawn below.
        selectedUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri", null);


        SeekBar.OnSeekBarChangeListener blurListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur is only applied when the drag ends, not on every progress change, so it
                // is computed once per drag.
                blurRadius = blurSeekBar.getProgress();


                if (blurRadius > 0) {
                    // Always blurs the unblurred backgroundBitmap and only shows the result, so
                    // moving the bar from 10 to 5 gives a radius-5 blur, not a second blur on top
                    // of the first.
                    Bitmap blurred = BlurEffect.with(getApplicationContext())
                            .setScale(200.0F)
                            .setRadius(blurRadius).blur(backgroundBitmap);

                    backgroundView.setImageBitmap(blurred);

                } else {
                    backgroundView.setImageBitmap(backgroundBitmap);
                }


            }
        };
        blurSeekBar.setOnSeekBarChangeListener(blurListener);
        // setProgress does not trigger onStopTrackingTouch, so the listener is called by hand on
        // the next line. This shows the saved blur and sets blurRadius to it.
        blurSeekBar.setProgress(PrefsHelper.getInt(getApplicationContext(), "prf_set_frame_blur_radius", 0));
        blurListener.onStopTrackingTouch(blurSeekBar);

        // When frame lock is off, the frame area's visibility is left as the layout defines it and
        // the frame list gets no adapter.
        if (frameLockEnabled) {

            photoFrameLayout.setVisibility(View.VISIBLE);


            if (selectedUri != null) {
                applyFramePreview();
            }


            frameAdapter = new FrameAdapter(this, AppConstants.FRAME_MASKS);

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(frameAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());


        }


    }

    /**
     * Rebuilds the framed photo from the saved cropped URI and the mask and frame at
     * selectedFrame; callers must make sure selectedUri is non-null.
     */
    private void applyFramePreview() {

        Bitmap maskBitmap = backgroundProvider.getFrameMask(selectedFrame);
        Bitmap frameBitmap = backgroundProvider.getFrame(selectedFrame);
        Bitmap masked = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(selectedUri)), maskBitmap, frameBitmap);
        maskView.setImageBitmap(masked);


    }


    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.rellayout_PhotoFrame:

                pickImageFromGallery();

                break;

            // Only the lock flag and the blur radius are saved here; the frame position and photo
            // URI are saved as soon as they are chosen.
            case R.id.btn_Done:

                PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_lock", true);

                PrefsHelper.putInt(getApplicationContext(), "prf_set_frame_blur_radius", blurRadius);

                showAdIfDue();

                // finish runs before the toast; the toast uses the application context, so it
                // still shows once the activity closes.
                finish();

                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;

        }


    }


    private void pickImageFromGallery() {

        try {

            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            // Request code 1002 tells onActivityResult that this result is a gallery pick that
            // still has to be cropped.
            startActivityForResult(i, 1002);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A picked image is not used directly: it goes to the crop screen, and its result comes
        // back through the branch below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    Uri selectedImageUri = intent.getData();
                    startCrop(selectedImageUri);


                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

        }


        // 203: result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(intent);

            if (resultCode == Activity.RESULT_OK) {
                try {

                    Uri resultUri = result.getUri();
                    // The cropped file is copied into the app cache, and that copy's URI is the
                    // one stored and reloaded later by applyFramePreview and the frame list.
                    croppedUri = CropFileUtils.copyToCache(getApplicationContext(), resultUri.getPath());

                    PrefsHelper.putString(getApplicationContext(), "prf_selected_uri", croppedUri);

                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(croppedUri));

                    Bitmap maskBitmap = backgroundProvider.getFrameMask(selectedFrame);
                    Bitmap frameBitmap = backgroundProvider.getFrame(selectedFrame);

                    Bitmap masked = BackgroundBitmaps.applyMask(photoBitmap, maskBitmap, frameBitmap);

                    maskView.setImageBitmap(masked);
                    // The frame list checks this flag before letting a frame be chosen, so frames
                    // can only be picked after one crop has succeeded.
                    PrefsHelper.putBoolean(getApplicationContext(), "prf_is_set_uri", true);
                }

                catch (Exception exp){
                    exp.printStackTrace();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();

            }
        }


    }

    private void startCrop(Uri selectedImageUri) {

        // A fixed 13:13 aspect ratio makes every crop square, whatever the source image's shape.
        CropImage.activity(selectedImageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }



    //Ads

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        showAdIfDue();

        finish();
    }

    /**
     * interstitialAd is only created when isAdVisible is true; showAdIfDue checks the same flag
     * before using it.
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
                public void onAdFailedToLoad(int i) {


                }
            });
        }
    }

    /**
     * Counts launches only while the count read by getMitSplashCount is below 10. When the splash
     * count equals defaultCount it is reset to 0; otherwise the splash is disabled and the count
     * goes up by one. Showing an interstitial resets getMitSplashCount to 0, so counting starts
     * again.
     */
    private void updateLaunchCounter() {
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
     * A loaded interstitial always wins and resets getMitSplashCount. Its reward-G counter goes up
     * by one per show and is reset to 0 when it already equals rewardCount. With no interstitial
     * loaded, a rewarded video is shown once the reward count reaches maxCount. Otherwise a
     * StartApp ad is loaded and, when it arrives, shown, and both the reward and launch counts go
     * up.
     */
    public void showAdIfDue() {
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
                if (AdPreferences.getRewardCount(activity) == AdPreferences.maxCount) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
                        @Override
                        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                            startAppAd.showAd();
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

    /**
     * A new StartAppAd is used for the rewarded video. The reward count goes back to 0 only if the
     * video is received, so a failed load leaves it at maxCount and the next call tries again.
     */
    private void showRewardedVideo() {
        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new com.startapp.android.publish.adsCommon.adListeners.AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad1) {
                ad.showAd();
                AdPreferences.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }


    /**
     * Lists frame thumbnails horizontally. The same position picks the thumbnail in maskResIds and
     * the mask and frame from backgroundProvider, so both must be in the same order.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        private Integer[] maskResIds;
        Context context;

        public FrameAdapter(Context context, Integer[] maskResIds) {

            this.context = context;
            this.maskResIds = maskResIds;

        }


        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View  view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_mask_frame_view, parent, false);

            return new FrameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, int position) {

            holder.thumbnail.setImageResource(maskResIds[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                	   // The photo URI is read again from preferences at click time, so a photo
                	   // cropped after this row was bound is used.
                	   String croppedUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri", "");
                    boolean isUriSet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri", false);

                    if (isUriSet) {
                        if (croppedUri != null) {
                            // getAdapterPosition is used instead of the bound position because it
                            // gives the row's current position at click time.
                            Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(croppedUri)), backgroundProvider.getFrameMask(holder.getAdapterPosition()), backgroundProvider.getFrame(holder.getAdapterPosition()));
                            maskView.setImageBitmap(bitmap);

                        }

                        // The assignment inside the call updates both the field and the
                        // preference, so a later crop result is framed with this choice. The
                        // choice is only kept when a photo has already been set.
                        PrefsHelper.putInt(getApplicationContext(), "prf_selected_frame_position", selectedFrame = holder.getAdapterPosition());

                    } else {

                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();

                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            // One row per mask resource, so the row count follows the length of the array passed
            // to the constructor.
            return maskResIds.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public FrameViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);

            }
        }
    }

}
