/*
 * Collects the first entry of a four-digit photo passcode on a keypad whose digit buttons show
 * images the user picked. onCreate looks up the views and then calls loadImages, which reads the
 * chosen image URIs and mask positions from PrefsHelper, masks the bitmaps and attaches a text
 * watcher. Digit clicks append to a hidden EditText that serves as the entry buffer. The watcher
 * fills the matching dot and, at four digits, saves the code under "prf_set_photo_pin_code" and
 * hands over to PhotoPasscodeConfirmActivity. Touch events only swap each button between its
 * normal and pressed bitmap.
 */
package quavatec.lock.screen.stone.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String LOG_TAG = "PinLockFragment_";
    /**
     * Caps the buffer in onClick and triggers the save in afterTextChanged; updateDots has
     * branches for lengths 1 to 4 only, matching the four dot views.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout keypadTable;
    /**
     * Hidden in initViews and used only as the digit buffer; its text length decides how many dots
     * are filled and when the code is saved.
     */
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
    /**
     * Masked images for a held and a released digit button; onTouch swaps between them, and
     * normalBitmap is also set on all ten buttons at load.
     */
    Bitmap pressedBitmap;
    Bitmap normalBitmap;
    /**
     * Positions read from preferences (default 0) that select the mask passed to
     * ThemeImages.getPatternMask.
     */
    int pressedShape;
    int normalShape;

    BackgroundBitmaps imageHelper;
    ThemeImages shapeHelper;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Get screen size
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Both helpers must exist before loadImages, which asks them for the background bitmap and
        // the shape masks.
        imageHelper = new BackgroundBitmaps(this);
        shapeHelper = new ThemeImages(this);
        // initViews must run first, because loadImages writes into the views it looks up.
        initViews();
        loadImages();
    }

    /**
     * Registers this activity as both click and touch listener on the ten digit buttons, but only
     * as click listener on Clear and Cancel, so onTouch, which casts its view to ImageView, only
     * ever sees digit buttons.
     */
    private void initViews() {
        pinInput = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // The field stays in the layout only as a buffer; the dots show progress instead.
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
     * Each button image is a bitmap loaded from a stored URI and masked with the shape at the
     * stored position; the normal image goes onto all ten buttons at once, while the pressed one
     * is kept for onTouch.
     */
    private void loadImages() {
        backgroundImage.setImageBitmap(imageHelper.getBackgroundBitmap());
        normalShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMask(normalShape));
        setButtonImages(normalBitmap);
        pressedShape = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMask(pressedShape));
        // clearPin runs before the watcher is attached, so its setText("") empties the buffer and
        // resets the dots without reaching afterTextChanged.
        clearPin();
        addTextWatcher();
    }

    @Override
    public void onClick(View v) {
        // Every digit case works the same way: append only while fewer than PIN_LENGTH digits are
        // buffered, so a fifth press is ignored; the appended text reaches the watcher, which does
        // all dot and save work.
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
            // Cancel leaves without storing anything; only a complete entry writes the code.
            case R.id.txt_Cancel:
                finish();
                break;
            // Clear empties the buffer and all dots so a fresh entry can start.
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void addTextWatcher() {
        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each append or clear. Example: pressing 5, 2, 8 calls updateDots with
                // 1, 2 and 3, filling the dots one by one; pressing 4 next fills dot four, writes
                // "5284" to preferences, opens the confirm screen and finishes this one, so Back
                // from the confirm screen does not return here.
                try {
                    updateDots(pinInput.getText().length());
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_photo_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception from the dots, preferences or startActivity is only logged,
                    // and the entry is left as it stands.
                    Log.e(LOG_TAG, "" + e);
                }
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
    public void onBackPressed() {
        // Back leaves without saving, like Cancel.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The cast holds because only the ten digit ImageViews register this listener.
        ImageView btnSelectedImage = (ImageView) view;
        // ACTION_MASK removes the pointer-index bits before comparing; only DOWN and UP swap the
        // image, and other actions leave whichever bitmap is showing.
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

        // Returns the Activity's own onTouchEvent result rather than true; when that is false, the
        // button goes on to handle the touch itself, which is what still delivers onClick for the
        // digit.
        return super.onTouchEvent(motionEvent);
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
     * Fills only the dot whose position equals length and never empties one. Earlier dots stay
     * filled from earlier calls, so this relies on digits arriving one at a time and on clearPin
     * resetting all four; length 0 changes nothing.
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
        // Once the watcher is attached, emptying the text calls afterTextChanged with length 0,
        // for which updateDots does nothing and no save happens, so the empty dots set above stay.
        pinInput.setText("");
    }
}
