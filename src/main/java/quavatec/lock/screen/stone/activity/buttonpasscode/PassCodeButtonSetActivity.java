/*
 * Screen where the user picks a shape for the ten digit buttons of a PIN pad. In onCreate the
 * stored shape index is read from PrefsHelper (0 if none is saved), each digit button is painted
 * with that shape, and the text colour is set to match. A horizontal RecyclerView then shows 21
 * shape thumbnails taken from ThemeImages. Tapping a thumbnail fades every button out, swaps its
 * background and text colour, fades it back in, and saves the tapped position under the same
 * preference key, so the next launch opens with that shape. The edit and back-shape buttons switch
 * between the shape panel and the menu, and done moves on to PassCodeButtonActivity.
 */
package quavatec.lock.screen.stone.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PinLockTextFont;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Horizontal thumbnail strip; its layout manager and animator are set in findViews, and its
     * adapter in setupShapeList.
     */
    RecyclerView shapeList;

    /**
     * The tap handler casts all ten to PinLockTextFont, so the layout must inflate them as that
     * view type.
     */
    private TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
    ImageView backShapeButton, backgroundImage, backButton, doneButton, editButton;
    LinearLayout menuLayout, shapeLayout;
    ShapeAdapter shapeAdapter;
    int screenWidth, screenHeight;
    BackgroundBitmaps backgroundHelper;
    ThemeImages themeImages;
    /**
     * Shape index read once in onCreate and used to paint the buttons at startup; a later tap
     * writes the new index to preferences but does not change this field.
     */
    int selectedPosition;
    Activity activity;

    /**
     * Filled once with 21 bitmaps, where list position i holds shape i; the adapter keeps this
     * same list reference.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is shown full screen from the
        // start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);

        activity = PassCodeButtonSetActivity.this;
        // Must run first, because applyButtonBackgrounds and setupShapeList dereference the views
        // it looks up.
        findViews();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Both helpers must exist before applyButtonBackgrounds and setupShapeList, which read
        // backgrounds and shapes through them.
        backgroundHelper = new BackgroundBitmaps(activity);
        themeImages = new ThemeImages(activity);

        // Same key that the thumbnail click handler writes, so a shape chosen earlier is restored
        // here.
        selectedPosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        // Paints the buttons with the saved shape before the list is built, so the pad is shown in
        // its current state.
        applyButtonBackgrounds();
        setupShapeList();
    }

    //pin view find by id
    private void findViews() {
        shapeList = (RecyclerView) findViewById(R.id.shape_recyclerview);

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

        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);


        // Only these four views use the activity as click listener; onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        //recyclerView
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        // HORIZONTAL with reverseLayout false lays the thumbnails out left to right in index
        // order.
        shapeList.setLayoutManager(mLayoutManager);
        shapeList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Asks themeImages for a drawable once per button, all for the same index, then sets the text
     * colour for that index.
     */
    private void applyButtonBackgrounds() {

        // pin buttons with selected shape
        oneButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        twoButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        threeButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        fourButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        fiveButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        sixButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        sevenButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        eightButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        nineButton.setBackground(themeImages.getButtonDrawable(selectedPosition));
        zeroButton.setBackground(themeImages.getButtonDrawable(selectedPosition));

        // Colour follows the same index rule as a tap: index 6 gives black text and any other
        // index gives white.
        applyTextColor(selectedPosition);

    }

    private void setupShapeList() {

        //set selected background
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        //get bitmaps from themeImage
        if (shapeBitmaps.isEmpty()) {
            // Loop indices 0 to 20 are passed straight to getButton, so a thumbnail's adapter
            // position is the same index that getButtonDrawable takes on the next launch.
            for (int i = 0; i < 21; i++) {
                shapeBitmaps.add(themeImages.getButton(i));
            }
        }
        // attach shape list to show on screen
        if (shapeBitmaps != null) {
            // The adapter receives the list itself, so its item count tracks this list.
            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            shapeList.setAdapter(shapeAdapter);
        }
    }

    // horizontal list of button shapes; tapping one applies it to the pin buttons
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        /**
         * Shared with the activity's shapeBitmaps; position i is shape i.
         */
        private ArrayList<Bitmap> bitmaps;

        /**
         * Holds the single ImageView of one raw_shape_list_view row.
         */
        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }

        /**
         * Stores the given list reference without copying it.
         */
        public ShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflation is delegated to inflateViewHolder, which uses the parent's context.
            return inflateViewHolder(parent, viewType);
        }

        public ShapeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds item views to itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_shape_list_view, parent, false);

            return new ShapeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // Wraps the bitmap for the holder's current adapter position in a drawable built with
            // the activity's resources.
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));

            // The shape is set as the background rather than as the image content of the
            // thumbnail.
            holder.thumbnail.setBackground(drawable);

            //set click listener
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                // Reads holder.getAdapterPosition() at tap time, so a recycled holder reports the
                // item it currently shows, not the one it was first bound to.
                @Override
                public void onClick(View v) {
                    //set selected button
                    BitmapDrawable selectedDrawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));

                    // The same drawable instance goes to all ten buttons, and each button runs its
                    // own fade pair; the position decides the text colour inside
                    // applyShapeToButton.
                    applyShapeToButton((PinLockTextFont) oneButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) twoButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) threeButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) fourButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) fiveButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) sixButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) sevenButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) eightButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) nineButton, selectedDrawable, holder.getAdapterPosition());
                    applyShapeToButton((PinLockTextFont) zeroButton, selectedDrawable, holder.getAdapterPosition());

                    //save selected shape position to show in future
                    PrefsHelper.putInt(getApplicationContext(), "prf_selected_pinlock_button_position", holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count equals the list size, which is 21 once setupShapeList has filled it.
            return bitmaps.size();
        }

    }

    // apply shape on button with fading animation
    public void applyShapeToButton(final PinLockTextFont button, final Drawable background, final int pos) {

        //fading animation, a pair for each button
        final Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        // A new fade-out and fade-in pair is loaded on every call, so the ten buttons never share
        // Animation objects or listeners.
        final Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // Background and colour change in onAnimationEnd, once the button has faded out, so the
        // swap is not seen.
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setBackground(background);

                // Same rule as applyTextColor: tapping index 6 gives black text, while index 5 or
                // 7 gives white.
                if (pos == 6) {
                    button.setTextColor(Color.BLACK);
                } else {
                    button.setTextColor(Color.WHITE);
                }
                // Fade-in listener callbacks are empty, so nothing runs after the button
                // reappears.
                fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                // Fade-in starts only after the new background is in place.
                button.startAnimation(fadeInAnim);
            }
        });
        // Returns at once; the background swap happens later in the fade-out end callback.
        button.startAnimation(fadeOutAnim);
    }

    @Override
    public void onClick(View view) {
        // Handles only the four ids registered in findViews; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaves without a further save; any tapped shape was already written to
                // preferences.
                finish();
                break;
            case R.id.btn_back_shape:
                // Back from the shape panel hides the thumbnail strip and shows the menu again.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                // Edit shows the thumbnail strip in place of the menu.
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PinLockShapeDone:
                // Done opens PassCodeButtonActivity and closes this screen; the shape was already
                // saved when it was tapped.
                Intent i = new Intent(getApplicationContext(), PassCodeButtonActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }

    // shape 6 gets black text, every other shape white text
    private void applyTextColor(int pos){
        if (pos == 6) {
            setTextBlack();
        } else {
            setTextWhite();
        }
    }

    /**
     * Sets all ten digit buttons to black text.
     */
    private void setTextBlack() {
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

    /**
     * Sets all ten digit buttons to white text.
     */
    private void setTextWhite() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
