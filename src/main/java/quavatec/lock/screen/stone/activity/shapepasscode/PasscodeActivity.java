/*
 * Collects the first entry of a four-digit passcode and stores it for a second screen to confirm.
 * initViews wires the digit, Clear and Cancel buttons to onClick. setupStyles applies the
 * background and button shapes, resets the display, then registers the text watcher. Each digit
 * tap appends the button's label to a hidden EditText. The watcher reacts to each change by
 * filling the next dot; at four characters it saves the string under "prf_set_pin_code", opens
 * PasscodeConfirmActivity and closes this screen.
 */
package quavatec.lock.screen.stone.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

/**
 * The hidden passwordField is the only record of the digits typed so far; the four dot images only
 * mirror its length.
 */
public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String logTag = "PinLockFragment_";

    /**
     * Kept GONE in initViews, so the text can only change through onClick appends and clearPin,
     * never through the keyboard.
     */
    EditText passwordField;
    TableLayout padTableLayout;
    TextView clearButton, cancelButton;
    /**
     * dot1 to dot4 match positions 1 to 4 of the entry, one dot per allowed character under
     * pinLength.
     */
    ImageView dot1, dot2, dot3, dot4, backgroundImage;
    int screenWidth, screenHeight;
    private TextView oneButton,twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;

    /**
     * Caps input in onClick and triggers the save in the watcher; PasscodeConfirmActivity declares
     * its own equal constant.
     */
    public static final int pinLength = 4;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages shapeStyles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        backgroundBitmaps = new BackgroundBitmaps(this);
        shapeStyles = new ThemeImages(this);

        // initViews must run first because setupStyles and clearPin dereference the views it looks
        // up.
        initViews();
        setupStyles();
    }

    private void initViews() {
        passwordField = (EditText) findViewById(R.id.edt_pass);
        // Hiding the field leaves the on-screen pad as the only way to type.
        passwordField.setVisibility(View.GONE);
        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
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
        dot1 = (ImageView) findViewById(R.id.pin_code_round1);
        dot2 = (ImageView) findViewById(R.id.pin_code_round2);
        dot3 = (ImageView) findViewById(R.id.pin_code_round3);
        dot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        zeroButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Applies the themed look, then resets the entry and starts listening, in that order.
     */
    private void setupStyles() {

        //Set Background
        backgroundImage.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

        //Set Button Shape
        int id = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        // The shape index comes from preferences, falling back to 0 when none was chosen, and each
        // digit button gets its own getShapeDrawable call with that index.
        oneButton.setBackground(shapeStyles.getShapeDrawable(id));
        twoButton.setBackground(shapeStyles.getShapeDrawable(id));
        threeButton.setBackground(shapeStyles.getShapeDrawable(id));
        fourButton.setBackground(shapeStyles.getShapeDrawable(id));
        fiveButton.setBackground(shapeStyles.getShapeDrawable(id));
        sixButton.setBackground(shapeStyles.getShapeDrawable(id));
        sevenButton.setBackground(shapeStyles.getShapeDrawable(id));
        eightButton.setBackground(shapeStyles.getShapeDrawable(id));
        nineButton.setBackground(shapeStyles.getShapeDrawable(id));
        zeroButton.setBackground(shapeStyles.getShapeDrawable(id));
        // Runs before setupPinWatcher registers the watcher, so the setText("") inside clearPin
        // does not reach the listener.
        clearPin();
        setupPinWatcher();
    }

    /**
     * Digit buttons append their own label text, so what is stored is whatever the layout shows on
     * each button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_button:
                // Once four characters are present further digit taps are ignored; for example
                // after "1234" pressing 5 changes nothing.
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(twoButton.getText());
                }

                break;
            case R.id.three_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (passwordField.getText().length() < pinLength) {
                    passwordField.append(zeroButton.getText());
                }
                break;
            // Cancel closes the screen without storing anything, since only the watcher writes the
            // preference.
            case R.id.txt_Cancel:
                finish();
                break;
            // Clear empties both the dots and the text; there is no single-digit delete.
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    /**
     * The watcher is where the entry is acted on, because every append from onClick passes through
     * afterTextChanged.
     */
    private void setupPinWatcher() {
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Passes the new length, so typing "5", "2" fills dot1 and then dot2.
                    updateDots(passwordField.getText().length());
                    // Fires on the append that brings the length to exactly four, which onClick's
                    // cap makes the last possible append.
                    if (passwordField.getText().length() == pinLength) {
                        // Stores the entered digits for PasscodeConfirmActivity to compare
                        // against.
                        PrefsHelper.putString(getApplicationContext(), "prf_set_pin_code", passwordField.getText().toString());

                        Intent intent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so backing out of the
                        // confirm screen does not return here.
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception from the dot update, the preference write or the launch is
                    // logged and otherwise dropped, leaving the screen as it was.
                    Log.e(logTag, "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot at the given position and never empties one; this works because text
     * grows one character at a time and only clearPin shrinks it. Positions outside 1 to 4, such
     * as 0 after a clear, change nothing.
     */
    public void updateDots(int position) {
        if (position == 1) {
            dot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            dot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            dot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            dot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots to empty first, then clears the text.
     */
    public void clearPin() {
        dot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        dot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        // Once the watcher is registered this fires afterTextChanged with length 0, which updates
        // no dot and saves nothing.
        passwordField.setText("");
    }

    /**
     * Returns without saving the entry.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
