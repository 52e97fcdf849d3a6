/*
 * Sets up a photo passcode by choosing one photo for the normal pin and one for the pressed pin,
 * cropping each to a square and masking it with one of ten shapes. Tapping a pin image records
 * which pin is being chosen and opens the gallery; the picked image goes to the cropper, and
 * saveCroppedPhoto caches the result, stores its path and an NP or PP flag in preferences, and
 * shows the masked bitmap. Two shape adapters share one list of masks, and tapping a shape
 * re-masks the saved photo and stores the shape position. The done button moves on to
 * PhotoPasscodeActivity only when both flags are set.
 */
package quavatec.lock.screen.stone.activity.photopasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.stone.ImageCropper.CropFileUtils;
import quavatec.lock.screen.stone.ImageCropper.CropImage;
import quavatec.lock.screen.stone.ImageCropper.CropImageView;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * Acts as the click listener for every button and pin image, and its inner adapters write straight
 * into this activity's pin views and index fields.
 */
public class PhotoPasscodeSetActivity extends AppCompatActivity implements View.OnClickListener {

    Boolean photoLockEnabled;
    ImageView backgroundImage, backButton, photoPinDoneButton, normalPinImage, pressedPinImage, normalPinBackButton, pressedPinBackButton, normalPinShapeEditButton, pressedPinShapeEditButton;
    LinearLayout pinMenuLayout, normalPinShapeLayout, pressedPinShapeLayout;
    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    BackgroundBitmaps pinBitmapHelper;
    ThemeImages pinShapeLoader;

    /**
     * The photo bitmaps hold the decoded cropped images; the pin bitmaps hold those photos after
     * the shape mask has been applied.
     */
    Bitmap normalPhotoBitmap, pressedPhotoBitmap, normalPinBitmap, pressedPinBitmap;
    /**
     * Both flags are set in onClick before the gallery opens, but only pickingNormalPin is read
     * later: false means the crop result belongs to the pressed pin.
     */
    boolean pickingNormalPin = false, pickingPressedPin = false;

    /**
     * Filled with ten masks, where entry i comes from getPatternMask(i), and handed to both
     * adapters, so a list position and a mask index are the same number.
     */
    ArrayList<Bitmap> pinShapeBitmaps = new ArrayList<>();
    /**
     * The strings stored under the uri keys are paths of the cached crop copies, parsed back with
     * Uri.parse when the photos are reloaded.
     */
    String normalPinPath, pressedPinPath, normalPinUri, pressedPinUri;
    /**
     * Positions in pinShapeBitmaps (0 to 9), saved to preferences whenever a shape is tapped.
     */
    int normalShapeIndex, pressedShapeIndex;
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop result may reach a screen made anew while the gallery or cropper was open.
        if (savedInstanceState != null) {
            pickingNormalPin = savedInstanceState.getBoolean("pickingNormalPin");
        }
        // Sets fullscreen before the layout is inflated, so the screen opens without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code_set);

        activity = this;
        // The helpers must exist before loadPinSettings runs, and initViews must run first because
        // loadPinSettings writes into the views it finds.
        pinBitmapHelper = new BackgroundBitmaps(activity);
        pinShapeLoader = new ThemeImages(activity);
        initViews();
        loadPinSettings();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving only this flag is enough to route a crop result after the screen is rebuilt,
        // because the false value already sends the result to the pressed pin.
        outState.putBoolean("pickingNormalPin", pickingNormalPin);
    }

    private void initViews() {
        normalPinImage = (ImageView) findViewById(R.id.img_NormalPin);
        pressedPinImage = (ImageView) findViewById(R.id.img_PressedPin);
        photoPinDoneButton = (ImageView) findViewById(R.id.btn_PhotoPinDone);
        normalPinBackButton = (ImageView) findViewById(R.id.btn_back_NormalPin);
        pressedPinBackButton = (ImageView) findViewById(R.id.btn_back_PressedPin);
        normalShapeRecycler = (RecyclerView) findViewById(R.id.shapeNormalPin_recyclerview);
        pressedShapeRecycler = (RecyclerView) findViewById(R.id.shapePressedPin_recyclerview);
        normalPinShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPinShape);
        pressedPinShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPinShape);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        pinMenuLayout = (LinearLayout) findViewById(R.id.layout_pin_menu);
        normalPinShapeEditButton = (ImageView) findViewById(R.id.btn_NormalPinShapeEdit);
        pressedPinShapeEditButton = (ImageView) findViewById(R.id.btn_PressedPinShapeEdit);

        normalPinImage.setOnClickListener(this);
        pressedPinImage.setOnClickListener(this);
        photoPinDoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pressedPinBackButton.setOnClickListener(this);
        normalPinBackButton.setOnClickListener(this);
        normalPinShapeEditButton.setOnClickListener(this);
        pressedPinShapeEditButton.setOnClickListener(this);
    }

    /**
     * Restores background, shape indices and photo paths from preferences, then builds the shape
     * lists; each preference falls back to false, 0 or "" when it has never been written.
     */
    private void loadPinSettings() {
        backgroundImage.setImageBitmap(pinBitmapHelper.getBackgroundBitmap());

        photoLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        normalShapeIndex = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        pressedShapeIndex = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);

        normalPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");
        pressedPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");

        // The emptiness check keeps the list at ten entries if this ever runs again on the same
        // instance.
        if (pinShapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                pinShapeBitmaps.add(pinShapeLoader.getPatternMask(i));
            }
        }

        if (pinShapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, pinShapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, pinShapeBitmaps);
        }

        // Saved photos are shown only when both pins have one; with only one saved, both views
        // keep their layout images.
        if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false) && PrefsHelper.getBoolean(getApplicationContext(), "PP", false)) {
            applySavedPins();
        }

        // Each shape row scrolls horizontally and gets its own layout manager, because a layout
        // manager cannot be shared between two RecyclerViews.
        LinearLayoutManager normalShapeLManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(normalShapeLManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager pressedShapeLManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(pressedShapeLManager);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    private void applySavedPins() {
        if (normalPinUri != null) {
            // Decodes the photo at the saved path and masks it with the stored shape, giving the
            // same image the user last saw for this pin.
            Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPinUri)), pinShapeLoader.getPatternMask(normalShapeIndex));
            normalPinImage.setImageBitmap(bitmap);
        }
        if (pressedPinUri != null) {
            Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPinUri)), pinShapeLoader.getPatternMask(pressedShapeIndex));
            pressedPinImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the image picker with request code 1002; a failure to start it, such as no app
     * handling the intent, is only printed.
     */
    private void pickImageFromGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes on to the cropper; a cancelled pick returns a result other than
        // RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                Uri selectedUri = data.getData();
                startCropping(selectedUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 203 is the crop screen's request code, 204 its error result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked, and its URI is used only
            // on success.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    saveCroppedPhoto(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The cropped file is copied into the cache and that copy's path is what gets saved, so the
     * pin does not depend on the cropper's output file. The mask uses the pin's current shape
     * index, so a shape picked earlier still applies to a new photo.
     */
    private void saveCroppedPhoto(Uri resultUri) {
        if (pickingNormalPin) {
            normalPinPath = CropFileUtils.copyToCache(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_normal_pin", normalPinPath);
            // Setting NP here is what unlocks the normal shape list and lets the done button
            // proceed.
            PrefsHelper.putBoolean(getApplicationContext(), "NP", true);
            normalPhotoBitmap = BitmapLoader.loadBitmap(Uri.parse(normalPinPath));
            Bitmap pinShape = pinShapeLoader.getPatternMask(normalShapeIndex);
            normalPinBitmap = BackgroundBitmaps.applyMask(normalPhotoBitmap, pinShape);
            normalPinImage.setImageBitmap(normalPinBitmap);
        } else {
            pressedPinPath = CropFileUtils.copyToCache(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_pressed_pin", pressedPinPath);
            // Setting PP mirrors NP and gates the pressed shape list and the done button in the
            // same way.
            PrefsHelper.putBoolean(getApplicationContext(), "PP", true);
            pressedPhotoBitmap = BitmapLoader.loadBitmap(Uri.parse(pressedPinPath));
            Bitmap pinShape = pinShapeLoader.getPatternMask(pressedShapeIndex);
            pressedPinBitmap = BackgroundBitmaps.applyMask(pressedPhotoBitmap, pinShape);
            pressedPinImage.setImageBitmap(pressedPinBitmap);
        }
    }

    private void startCropping(Uri selectedUri) {
        // A fixed 13 by 13 ratio forces a square crop box; multi-touch is off, so only
        // single-finger drags resize it.
        CropImage.activity(selectedUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false).setAspectRatio(13, 13).setFixAspectRatio(true)
                .start(PhotoPasscodeSetActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Pin taps start a pick, the edit buttons swap the menu for a shape panel, and the panel
        // back buttons swap the menu back.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_NormalPin:
                // Both flags are reset on each tap, so the latest tap decides which pin the next
                // crop replaces.
                pickingNormalPin = true;
                pickingPressedPin = false;
                pickImageFromGallery();
                break;
            case R.id.img_PressedPin:
                pickingPressedPin = true;
                pickingNormalPin = false;
                pickImageFromGallery();
                break;
            case R.id.btn_back_NormalPin:
                normalPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_PressedPin:
                pressedPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_NormalPinShapeEdit:
                normalPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PressedPinShapeEdit:
                pressedPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PhotoPinDone:
                // Re-reads the paths so the fields match whatever the latest crops stored before
                // the next screen takes over.
                normalPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");
                pressedPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");

                // Both photos are required; with one missing, the user stays on this screen and
                // sees a toast.
                if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false) && PrefsHelper.getBoolean(getApplicationContext(), "PP", false)) {
                    startActivity(new Intent(getApplicationContext(), PhotoPasscodeActivity.class));
                    finish();
                } else  {
                    Toast.makeText(this,"Please select both photos", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Lists the shape masks for the normal pin; each tap re-masks the saved normal photo with the
     * tapped shape.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        Context context;
        private ArrayList<Bitmap> shapes;

        public class NormalShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public NormalShapeHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shapeNormal_thumbnail);
            }
        }

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {
            // The thumbnail is the mask itself, so the user sees the exact shape that will be
            // applied.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes until a photo is chosen (NP is set).
                    normalPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", "");

                    if (PrefsHelper.getBoolean(getApplicationContext(), "NP", false)) {
                        // Example: tapping the third thumbnail sets the index to 2; on the next
                        // launch getPatternMask(2) masks the photo, the same shape, because list
                        // entry 2 was filled from getPatternMask(2).
                        normalShapeIndex = position;
                        if (normalPinUri != null) {
                            Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPinUri)), shapes.get(position));
                            normalPinImage.setImageBitmap(bitmap);
                        }
                        // Persists the tapped position so applySavedPins and later crops reuse
                        // this shape.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always ten items, the size of the shared list.
            return shapes.size();
        }
    }

    /**
     * Mirrors NormalShapeAdapter for the pressed pin, using the PP flag, the pressed path and the
     * pressed shape preference.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {
        Context context;
        private ArrayList<Bitmap> shapes;

        public class PressedShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PressedShapeHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shapePressed_thumbnail);
            }
        }

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {
            // Binds the same shared masks as the normal list, so the positions in both lists refer
            // to the same shapes.
            holder.thumbnail.setImageBitmap(shapes.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule applies as for the normal pin: nothing changes until a
                    // pressed photo exists.
                    pressedPinUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", "");

                    if (PrefsHelper.getBoolean(getApplicationContext(), "PP", false)) {
                        // Both the in-memory index and the saved position become the tapped
                        // position, so the next crop for this pin uses this shape.
                        pressedShapeIndex = position;
                        if (pressedPinUri != null) {
                            Bitmap bitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPinUri)), shapes.get(position));
                            pressedPinImage.setImageBitmap(bitmap);
                        }
                        // Stores the position under the pressed shape preference, which
                        // loadPinSettings reads back as pressedShapeIndex on the next launch.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Matches the normal list: ten entries from the shared mask list.
            return shapes.size();
        }
    }
}
