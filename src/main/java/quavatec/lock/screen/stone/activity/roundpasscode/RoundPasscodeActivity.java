/*
 * Runs the first step of setting a round-shape passcode. It draws a background, ten photo slots
 * and ten digit keys at fixed pixel positions, collects a four-digit PIN, and passes it on to a
 * confirm screen. onCreate must inflate the layout and build the bitmap helpers before initViews
 * and setupKeypad, because those two methods read them. Key presses append digits to a hidden
 * EditText that holds the PIN, and updateDots mirrors its length in four dot views. When the
 * fourth digit arrives, the PIN is written to preferences under pinKey and confirmScreen is
 * started with it.
 */
package quavatec.lock.screen.stone.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.BitmapLoader;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * This listener handles only the Clear and Cancel labels; each digit key gets its own anonymous
 * listener in setupKeypad.
 */
public class RoundPasscodeActivity extends AppCompatActivity  implements View.OnClickListener{


    /**
     * updateDots knows only four dot views, so changing this length means changing it too.
     */
    public static final int PIN_LENGTH = 4;
    /**
     * Parent of every generated slot and key. No layout rules are set on them, so their margins
     * act as pixel offsets from this layout's top-left corner.
     */
    RelativeLayout pinLayout;

    int screenWidth;
    int screenHeight;


    /**
     * Hidden in initViews and used only as a text buffer. Its length drives the four-digit limit,
     * the dots and the hand-off to the confirm screen.
     */
    EditText pinField;
    TextView clearButton;
    TextView cancelButton;

    /**
     * Dot n turns full when the PIN reaches n digits and stays full until clearPin runs.
     */
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    /**
     * Index of the chosen shape, read under shapeKey. It selects the photo mask, the key frames
     * and the key background from shapeProvider.
     */
    int shapePosition;

    ImageView backgroundView;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages shapeProvider;

    // PolygonPasscodeActivity runs this screen with the polygon's preferences, key positions and
    // confirm step.
    protected String shapeKey = "prf_selected_roundpinlock_shape_position";
    /**
     * Name prefix of the stored photo URI list: loadStringArray reads the count under the prefix
     * plus "_size" and entry i under the prefix plus "_i".
     */
    protected String photoArrayName = "URI_PATH_ARRAY";
    protected String pinKey = "prf_set_round_pin_code";
    protected String pinExtra = "Pin";
    protected Class<?> confirmScreen = RoundPasscodeConfirmActivity.class;
    /**
     * Margin tables are indexed by digit 0 to 9, so each one needs at least ten entries. The left
     * values give x offsets and the top values give y offsets, in pixels.
     */
    protected int[] left540 = AppConstants.roundLeft540, top540 = AppConstants.roundTop540;
    protected int[] left720 = AppConstants.roundLeft720, top720 = AppConstants.roundTop720;
    protected int[] left1080 = AppConstants.roundLeft1080, top1080 = AppConstants.roundTop1080;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
         // The keys are laid out for 540, 720 and 1080 pixel wide screens.
         screenWidth = AppConstants.keypadWidth(displayMetrics.widthPixels);
         screenHeight = displayMetrics.heightPixels;

        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);


        // setupKeypad uses both helpers, so they are built before it. initViews also has to run
        // first, because setupKeypad draws into backgroundView and pinLayout.
        backgroundBitmaps = new BackgroundBitmaps(this);
        shapeProvider = new ThemeImages(this);


        initViews();

        setupKeypad();
    }

    /**
     * Must run after setContentView, or the lookups find nothing to return.
     */
    private void initViews() {
        pinLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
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

    /**
     * One entry per digit. Slot i and key i get the same size and margins, so each photo sits
     * exactly under its key.
     */
    ImageView[] photoSlots = new ImageView[10];
    ImageView[] keyButtons = new ImageView[10];

    /**
     * Photo slots are added before the keys. A RelativeLayout draws later children on top, so this
     * order keeps the keys above the photos. Each key's view id is its digit, which the click
     * listener turns back into text.
     */
    private void setupKeypad() {


        backgroundView.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

        shapePosition = PrefsHelper.getInt(getApplicationContext(), shapeKey, 0);


        // Slots and keys are laid out for 540, 720 and 1080 pixel wide screens (see screenWidth)
        for (int i = 0; i < photoSlots.length; i++) {
            photoSlots[i] = new ImageView(this);
            photoSlots[i].setId(i);
            photoSlots[i].setTag(i);

            // The square grows with width: 75, 135 and 210 pixels for 540, 720 and 1080. For any
            // other screenWidth none of the three branches runs, and the view is added with the
            // layout's default parameters.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                photoLayoutParam.setMargins(left720[i], top720[i], 0, 0);
                photoSlots[i].setLayoutParams(photoLayoutParam);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                photoLayoutParam.setMargins(left1080[i], top1080[i], 0, 0);
                photoSlots[i].setLayoutParams(photoLayoutParam);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                photoLayoutParam.setMargins(left540[i], top540[i], 0, 0);
                photoSlots[i].setLayoutParams(photoLayoutParam);
            }

            pinLayout.addView(photoSlots[i]);
        }
        // When nothing was stored the array is empty, the loop below is skipped and every slot
        // stays blank.
        String[] photoArray = loadStringArray(photoArrayName, getApplicationContext());

        if (photoArray.length > 0) {
            int i = 0;


            // Entry i fills slot i, so the stored list must hold at most ten entries. A null entry
            // (a missing key) leaves the slot without an image. Any other entry is parsed as a
            // URI, loaded, and cut to the selected shape's mask.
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

            // getFrames must return at least ten bitmaps, one per digit in index order.
            ArrayList<Bitmap> bitmaps = shapeProvider.getFrames(shapePosition);

            // Key i shows frame i, so the picture on a key matches the digit its id appends.
            keyButtons[i].setImageBitmap(bitmaps.get(i));

            keyButtons[i].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            keyButtons[i].setId(i);
            keyButtons[i].setTag(i);
            keyButtons[i].setClickable(true);

            if (screenWidth == 720) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                photoLayoutParam.setMargins(left720[i], top720[i], 0, 0);
                keyButtons[i].setLayoutParams(photoLayoutParam);
            }


            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                photoLayoutParam.setMargins(left1080[i], top1080[i], 0, 0);
                keyButtons[i].setLayoutParams(photoLayoutParam);
            }

            if (screenWidth == 540) {
                RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                photoLayoutParam.setMargins(left540[i], top540[i], 0, 0);
                keyButtons[i].setLayoutParams(photoLayoutParam);

            }

            pinLayout.addView(keyButtons[i]);
            // The view id is the key's digit, so each press appends that digit while fewer than
            // four are held. For example, pressing 3, 0, 7, 2 builds "3072" and fills dots 1 to 4
            // in turn.
            keyButtons[i].setOnClickListener(new View.OnClickListener() {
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
                    // This runs even when no digit was appended; updateDots then only repaints an
                    // already full dot.
                    updateDots(pinField.getText().length());

                    // The PIN is saved before it is confirmed and is also passed on under the name
                    // pinExtra. Finishing here keeps back from returning to this screen.
                    if (pinField.getText().length() == PIN_LENGTH) {

                        PrefsHelper.putString(getApplicationContext(),
                                pinKey,
                                pinField.getText().toString());

                        Intent intent = new Intent(getApplicationContext(), confirmScreen);
                        intent.putExtra(pinExtra, pinField.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }


    }

    /**
     * Reads a list stored as a count plus numbered keys in the private preference file
     * "preferencename". A missing count gives an empty array, and a missing entry comes back as
     * null. For example, a stored size of 2 yields the values under the "_0" and "_1" keys.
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
     * Fills only the dot that matches the new length and never empties one, so the dots stay right
     * only if it runs after every single-digit step. Lengths 0 and above 4 change nothing.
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
     * Empties all four dots and the buffer, so the next key press counts from length 0 again.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinField.setText("");
    }

    /**
     * Cancel leaves without writing anything, because the PIN is saved only when the fourth digit
     * is entered.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_Cancel:
                pinField.setText("");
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
     * Like Cancel, this leaves without saving the digits typed so far.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
