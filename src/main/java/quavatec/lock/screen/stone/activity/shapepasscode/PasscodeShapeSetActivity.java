/*
 * Lets the user choose the key shape of the PIN lock screen and previews it on the ten digit keys.
 * onCreate builds the bitmap helpers, binds views and calls setupShapes, which reads the saved
 * shape index, paints every key with that shape and fills a horizontal RecyclerView with ten
 * thumbnails. Tapping a thumbnail stores its position in preferences right away and fades each key
 * over to the new shape through swapBackgroundWithFade. The edit and back-shape buttons toggle
 * between the menu and the shape picker, and Done opens PasscodeActivity.
 */
package quavatec.lock.screen.stone.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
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

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * selectedPosition holds the shape index read in setupShapes and is used only by
     * updateButtonBackgrounds; thumbnail taps write the preference directly and leave this field
     * unchanged.
     */
    int screenWidth, screenHeight,selectedPosition;


    RecyclerView shapeRecycler;

    ShapeAdapter adapter;
    /**
     * Shared with ShapeAdapter by reference, so list index i is both the adapter position and the
     * shape index that was passed to shapeLoader.getShape(i).
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    ImageView backShapeButton;
    ImageView backgroundImage;
    ImageView backButton;
    LinearLayout menuLayout;
    LinearLayout shapeLayout;

    ImageView editButton;
    ImageView doneButton;


    BackgroundBitmaps backgroundProvider;
    ThemeImages shapeLoader;
    Activity hostActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hides the status bar for this window; it is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pass_code_shape_set);
        // hostActivity is simply this activity, used as the Context for the two bitmap helpers
        // below.
        hostActivity = this;
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        backgroundProvider = new BackgroundBitmaps(hostActivity);
        shapeLoader = new ThemeImages(hostActivity);
        // bindViews must run before setupShapes, which draws into backgroundImage, the digit keys
        // and shapeRecycler; the two helpers above must also exist by then.
        bindViews();
        setupShapes();
    }

    private void bindViews() {
        shapeRecycler=(RecyclerView) findViewById(R.id.shape_recyclerview);
        oneButton=(TextView) findViewById(R.id.one_button);
        twoButton=(TextView) findViewById(R.id.two_button);
        threeButton=(TextView) findViewById(R.id.three_button);
        fourButton=(TextView) findViewById(R.id.four_button);
        fiveButton=(TextView) findViewById(R.id.five_button);
        sixButton=(TextView) findViewById(R.id.six_button);
        sevenButton=(TextView) findViewById(R.id.seven_button);
        eightButton=(TextView) findViewById(R.id.eight_button);
        nineButton=(TextView) findViewById(R.id.nine_button);
        zeroButton=(TextView) findViewById(R.id.zero_button);
        backShapeButton=(ImageView) findViewById(R.id.btn_back_shape);
        backgroundImage=(ImageView) findViewById(R.id.img_PinLock_Background);
        backButton=(ImageView) findViewById(R.id.btn_back);
        menuLayout=(LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout=(LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton=(ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton=(ImageView) findViewById(R.id.btn_PinLockShapeDone);
        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Paints all ten keys at once with no animation, using one BitmapDrawable instance for every
     * key; it sets the initial state, while thumbnail taps go through swapBackgroundWithFade
     * instead.
     */
    private void updateButtonBackgrounds(){
        BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), shapeLoader.getShape(selectedPosition));
        oneButton.setBackground(shapeDrawable);
        twoButton.setBackground(shapeDrawable);
        threeButton.setBackground(shapeDrawable);
        fourButton.setBackground(shapeDrawable);
        fiveButton.setBackground(shapeDrawable);
        sixButton.setBackground(shapeDrawable);
        sevenButton.setBackground(shapeDrawable);
        eightButton.setBackground(shapeDrawable);
        nineButton.setBackground(shapeDrawable);
        zeroButton.setBackground(shapeDrawable);
    }

    private void setupShapes(){
        // Reads the stored shape index, with 0 passed as the default for when nothing has been
        // saved yet.
        selectedPosition= PrefsHelper.getInt(getApplicationContext(),"prf_selected_pinlock_shape_position",0);
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        updateButtonBackgrounds();
        // Load the ten selectable shapes once
        if(shapeBitmaps.isEmpty())
            for(int i=0;i<10;i++){
                // Filling in index order keeps thumbnails aligned with stored positions: if the
                // user taps the fourth thumbnail, position 3 is saved, and on the next launch
                // updateButtonBackgrounds calls getShape(3), the same shape that thumbnail showed.
                shapeBitmaps.add(shapeLoader.getShape(i));
            }
        if (shapeBitmaps!=null){
            // Horizontal, non-reversed list, so position 0 is the leftmost thumbnail.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            shapeRecycler.setLayoutManager(linearLayoutManager);
            shapeRecycler.setItemAnimator(new DefaultItemAnimator());
            adapter=new ShapeAdapter(this,shapeBitmaps);
            shapeRecycler.setAdapter(adapter);
        }
    }



    /**
     * Extends the raw RecyclerView.Adapter, so the overrides take the base ViewHolder type; the
     * cast in onBindViewHolder holds because inflateHolder only ever creates ShapeViewHolder.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {
        Context context;
        private ArrayList<Bitmap> bitmaps;

        public class ShapeViewHolder extends RecyclerView.ViewHolder{
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail=(ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }

        public ShapeAdapter(Context context,ArrayList<Bitmap> bitmaps) {
            this.context=context;
            this.bitmaps=bitmaps;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; every row uses the same thumbnail layout.
            return inflateHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindShape((ShapeViewHolder) viewHolder,position);
        }

        public ShapeViewHolder inflateHolder(ViewGroup parent, int viewType) {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view,parent,false);
            return new ShapeViewHolder(view);
        }

        /**
         * The index comes from holder.getAdapterPosition() rather than from the position argument, both for the
         * thumbnail and inside the click listener.
         */
        public void bindShape(final ShapeViewHolder holder, int position) {

            holder.thumbnail.setBackground(new BitmapDrawable(getResources(),bitmaps.get(holder.getAdapterPosition())));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saving happens on tap, not on Done, so leaving through the back button still
                    // keeps the last tapped shape.
                    PrefsHelper.putInt(getApplicationContext(),"prf_selected_pinlock_shape_position",holder.getAdapterPosition());
                    // One drawable is built per tap and shared by all ten keys.
                    BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), bitmaps.get(holder.getAdapterPosition()));

                    // These casts require every digit key in the layout to be a PinLockTextFont; a
                    // plain TextView there would throw ClassCastException on the first tap.
                    swapBackgroundWithFade((PinLockTextFont) oneButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) twoButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) threeButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) fourButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) fiveButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) sixButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) sevenButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) eightButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) nineButton,shapeDrawable);
                    swapBackgroundWithFade((PinLockTextFont) zeroButton,shapeDrawable);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the size of the shared list, which is ten once setupShapes has filled it.
            return bitmaps.size();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Leaves without any further saving; the shape chosen so far is already stored.
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_back_shape:
                // Back-shape and edit are mirror images: this one shows the menu and hides the
                // picker, the edit case does the reverse.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;

            case R.id.btn_PinLockShapeDone:
                // Opens PasscodeActivity and closes this screen, so returning from there does not
                // come back here.
                startActivity(new Intent(getApplicationContext(), PasscodeActivity.class));
                finish();
                break;

        }
    }
    /**
     * Fades the key out, swaps its background once the fade-out ends, then fades it back in. The
     * shape therefore changes while the key is invisible. Each key gets its own pair of animations.
     */
    public void swapBackgroundWithFade(final PinLockTextFont textView, final Drawable drawable) {

        //Animation for fading out
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        //Animation for fading in
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setBackground(drawable);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {}
                });
                textView.startAnimation(fadeInAnimation);
            }
        });

        textView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
