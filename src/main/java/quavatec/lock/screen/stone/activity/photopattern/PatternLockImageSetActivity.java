/*
 * Lets the user choose two photos, one for the normal image and one for the pressed image, and
 * frame each in a chosen shape. Tapping a preview sets a picking flag and opens the gallery. The
 * picked image goes through a square cropper. The crop is then copied to cache, its path and a
 * done flag ("N" or "P") are saved in preferences, and it is masked with the shape at the current
 * index and shown. Two horizontal lists share one list of shape masks and let the user re-mask a
 * photo already chosen. The done button moves on to drawing the pattern only once both flags are
 * set.
 */
package quavatec.lock.screen.stone.activity.photopattern;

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
 * Handles clicks for every view wired in bindViews except the done button, which has its own
 * anonymous listener.
 */
public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    BackgroundBitmaps backgroundHelper;
    ImageView backgroundImage;
    ImageView backButton;
    ThemeImages shapeBitmapSource;
    LinearLayout menuLayout;
    LinearLayout normalPatternLayout;
    LinearLayout pressedPatternLayout;
    ImageView normalShapeEditButton;
    ImageView pressedShapeEditButton;

    // Normal and pressed image views
    ImageView normalImage;
    ImageView pressedImage;
    ImageView doneButton;
    ImageView backNormalButton;
    ImageView backPressedButton;

    // selected photos
    Bitmap normalBitmap;
    Bitmap pressedBitmap;

    // photo combined with shape
    Bitmap normalPatternBitmap;
    Bitmap pressedPatternBitmap;

    // Shape list
    RecyclerView normalShapeList;
    RecyclerView pressedShapeList;

    // adapters
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;

    // paths and uri to pick and crop image from
    String normalPhotoUri;
    String pressedPhotoUri;
    /**
     * The path fields hold the cache copies written by applyCroppedPhoto. The URI fields hold the
     * strings read back from preferences, which are those same paths once a crop has been saved.
     */
    String normalPhotoPath;
    String pressedPhotoPath;

    // index selected by user
    int normalShapePosition;
    /**
     * Indices into shapeBitmaps and getPatternMask. They default to 0, are changed by taps in the
     * shape lists, and are read by applyCroppedPhoto when the next crop is masked.
     */
    int pressedShapePosition;

    // tracking which image is picked currently normal or pressed
    boolean pickingNormal = false;
    /**
     * applyCroppedPhoto branches on pickingNormal alone, so any crop that arrives while it is
     * false fills the pressed slot. Only pickingNormal is written to the saved state.
     */
    boolean pickingPressed = false;

    Activity activity;

    /**
     * Filled once with ten masks and shared by both adapters, so list position i always shows
     * getPatternMask(i).
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop result may reach a screen made anew while the gallery or cropper was open.
        if (savedInstanceState != null) {
            pickingNormal = savedInstanceState.getBoolean("pickingNormal");
        }
        // The fullscreen flag is set before setContentView, so the window is fullscreen when the
        // layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);
        activity = PatternLockImageSetActivity.this;
        // Both helpers must exist before setupShapeLists, which draws the background and builds
        // the masks from them. bindViews must run first because it assigns the views that
        // setupShapeLists fills.
        backgroundHelper = new BackgroundBitmaps(activity);
        shapeBitmapSource = new ThemeImages(activity);
        bindViews();
        setupShapeLists();
    }


    private void bindViews() {
        // ImageViews
        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        backNormalButton = (ImageView) findViewById(R.id.btn_back_Normal);
        backPressedButton = (ImageView) findViewById(R.id.btn_back_Pressed);

        // recyclerviews
        normalShapeList = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeList = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);

        normalPatternLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedPatternLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        normalShapeEditButton = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        pressedShapeEditButton = (ImageView) findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are read from preferences rather than from fields, so photos chosen
                // on an earlier visit count. With only the normal photo chosen, "N" is true and
                // "P" false, so the toast shows and the screen stays. On success finish() removes
                // this screen from the back stack.
                if (PrefsHelper.getBoolean(getApplicationContext(), "N", false) && PrefsHelper.getBoolean(getApplicationContext(), "P", false)) {
                    Intent setPatternIntent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                    startActivity(setPatternIntent);
                    finish();
                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(this);
        backPressedButton.setOnClickListener(this);
        backNormalButton.setOnClickListener(this);
        normalShapeEditButton.setOnClickListener(this);
        pressedShapeEditButton.setOnClickListener(this);
    }


    private void setupShapeLists() {

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        // Without saved values the shape indices start at 0 and the URIs at an empty string.
        normalShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        normalPhotoUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedPhotoUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        // Setting up normal and pressed shape list items
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeBitmapSource.getPatternMask(i));
            }
        }

        if (shapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Previews are restored only when both flags are set. If only one photo was chosen,
        // neither preview shows it on reopening.
        if (PrefsHelper.getBoolean(getApplicationContext(), "N", false) && PrefsHelper.getBoolean(getApplicationContext(), "P", false)) {
            loadSelectedPhotos();
        }

        // Each RecyclerView gets its own LinearLayoutManager because one layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager normalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeList.setLayoutManager(normalLayoutManager);
        normalShapeList.setAdapter(normalShapeAdapter);
        normalShapeList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager pressedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeList.setLayoutManager(pressedLayoutManager);
        pressedShapeList.setAdapter(pressedShapeAdapter);
        pressedShapeList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Decodes each saved photo and masks it with the saved shape index. This runs inside onCreate,
     * so decoding happens before the screen first draws.
     */
    private void loadSelectedPhotos() {

        // Setting up selected photos encapsulated in respective pattern shapes
        if (normalPhotoUri != null) {
            Bitmap normalNewImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPhotoUri)), shapeBitmapSource.getPatternMask(normalShapePosition));
            normalImage.setImageBitmap(normalNewImage);
        }
        if (pressedPhotoUri != null) {
            Bitmap pressedNewImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPhotoUri)), shapeBitmapSource.getPatternMask(pressedShapePosition));
            pressedImage.setImageBitmap(pressedNewImage);
        }
    }

    /**
     * Request code 1002 routes the gallery result to the first branch of onActivityResult. If the
     * launch throws, the trace is printed and nothing else changes.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are independent. A gallery result starts the cropper, and the cropper's
        // own result returns here later under CropImage's request code. A cancelled pick passes
        // neither check.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            try {
                Uri selectedImgUri = data.getData();
                startCrop(selectedImgUri);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked. Only the error code shows a
            // toast, so cancelling the cropper leaves the screen unchanged.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    applyCroppedPhoto(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The crop is copied into cache and that copy's path is what gets stored. Setting "N" or "P"
     * here is what unlocks both the done button and taps in the shape lists. The mask uses the
     * index current at crop time: after an earlier tap on the third shape, index 2 gives
     * getPatternMask(2).
     */
    private void applyCroppedPhoto(Uri resultUri) {
        if (pickingNormal) {
            // For Normal Image setup
            normalPhotoPath = CropFileUtils.copyToCache(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_normal", normalPhotoPath);
            PrefsHelper.putBoolean(getApplicationContext(), "N", true);

            // load the cropped photo and mask it with the selected shape
            normalBitmap = BitmapLoader.loadBitmap(Uri.parse(normalPhotoPath));
            Bitmap mask = shapeBitmapSource.getPatternMask(normalShapePosition);
            normalPatternBitmap = BackgroundBitmaps.applyMask(normalBitmap, mask);
            normalImage.setImageBitmap(normalPatternBitmap);
        } else {
            // For pressed image setup
            pressedPhotoPath = CropFileUtils.copyToCache(getApplicationContext(), resultUri.getPath());
            PrefsHelper.putString(getApplicationContext(), "prf_selected_uri_pressed", pressedPhotoPath);
            PrefsHelper.putBoolean(getApplicationContext(), "P", true);

            // now encapsulating photo bitmap into pattern shape
            pressedBitmap = BitmapLoader.loadBitmap(Uri.parse(pressedPhotoPath));
            Bitmap mask = shapeBitmapSource.getPatternMask(pressedShapePosition);
            pressedPatternBitmap = BackgroundBitmaps.applyMask(pressedBitmap, mask);
            pressedImage.setImageBitmap(pressedPatternBitmap);
        }
    }

    /**
     * A 13:13 ratio with setFixAspectRatio(true) holds the crop box square. Multi-touch is off, so
     * the box is resized one pointer at a time.
     */
    private void startCrop(Uri uri) {
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Each shape-edit button hides the menu and shows its own shape panel, and the matching back
     * button reverses that.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_Normal:
                normalPatternLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_Pressed:
                pressedPatternLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_NormalShapeEdit:
                normalPatternLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PressedShapeEdit:
                pressedPatternLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.img_Normal:
                // Both flags are set before the gallery opens, so applyCroppedPhoto knows which
                // slot to fill when the crop returns.
                pickingNormal = true;
                pickingPressed = false;
                pickImage();
                break;

            case R.id.img_Pressed:
                pickingPressed = true;
                pickingNormal = false;
                pickImage();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the target slot survives if the screen is
        // recreated while the gallery or cropper is in front.
        outState.putBoolean("pickingNormal", pickingNormal);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Row adapter for the normal shapes. Item i shows bitmaps.get(i), and tapping it re-masks the
     * saved normal photo with that shape.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        public class NormalShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public NormalShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNormalShapeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNormalShape((NormalShapeHolder) holder, position);
        }

        public NormalShapeHolder createNormalShapeHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeHolder(itemView);
        }

        public void bindNormalShape(final NormalShapeHolder holder, final int position) {
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is read from preferences at tap time because applyCroppedPhoto
                    // updates preferences and normalPhotoPath but not normalPhotoUri. That way a
                    // crop saved since onCreate is the one re-masked.
                    normalPhotoUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal", "");
                    // Without flag "N" nothing changes, and the toast asks for a photo first.
                    if(PrefsHelper.getBoolean(getApplicationContext(),"N",false)){
                        // Keeping the index in the field makes the next normal crop in
                        // applyCroppedPhoto use this shape.
                        normalShapePosition = position;
                        if (normalPhotoUri != null) {
                            Bitmap normalNewImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPhotoUri)), bitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(normalNewImage);
                        }
                        // The saved index comes from holder.getAdapterPosition(), not from position.
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    }
                    else{
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, which holds ten masks after setupShapeLists.
            return bitmaps.size();
        }

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }
    }

    /**
     * Mirror of NormalShapeAdapter for the pressed row, using its own layout, the "P" flag and the
     * pressed preference keys.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        public class PressedShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public PressedShapeHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPressedShapeHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPressedShape((PressedShapeHolder) holder, position);
        }

        public PressedShapeHolder createPressedShapeHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(itemView);
        }

        public void bindPressedShape(final PressedShapeHolder holder, final int position) {
            holder.thumbnail.setImageBitmap(bitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in the normal adapter, without flag "P" nothing changes.
                    pressedPhotoUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed", "");
                    if(PrefsHelper.getBoolean(getApplicationContext(),"P",false)){
                        // Keeping the index in the field makes the next pressed crop in
                        // applyCroppedPhoto use this shape.
                        pressedShapePosition = position;
                        if (pressedPhotoUri != null) {
                            Bitmap pressedNewImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPhotoUri)), bitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(pressedNewImage);
                        }
                        PrefsHelper.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    }
                    else {
                        Toast.makeText(context,"Please first choose photo from the gallery",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }
    }
}
