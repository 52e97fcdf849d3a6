/*
 * First step of setting a four-digit button passcode. A keypad of ten digit labels appends to a
 * hidden EditText, and a TextWatcher on that field shows the entered length as four dot images.
 * When the field reaches four characters, the value is saved under "prf_set_pin_code",
 * PassCodeButtonConfirmActivity is started and this screen finishes. The text changes only through
 * bounded appends in onClick and through clearPin, and the dot logic relies on that. The
 * background and key styles come from BackgroundBitmaps and ThemeImages, picked by the saved
 * button style index.
 */
package quavatec.lock.screen.stone.activity.buttonpasscode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PrefsHelper;

public class PassCodeButtonActivity extends AppCompatActivity implements View.OnClickListener {

    TableLayout buttonTable;
    /**
     * Holds the digits typed so far and is the only record of the entry; its watcher drives both
     * the dots and the hand-off to the confirm screen.
     */
    EditText pinInput;
    TextView clearButton, cancelButton;
    /**
     * The exact PIN size: onClick stops appending at this length and the watcher acts when the
     * length equals it; updatePinDots and clearPin handle exactly four dots, so changing this also
     * means changing them.
     */
    public static final int PIN_LENGTH = 4;

    private TextView oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;

    ImageView pinDot1, pinDot2, pinDot3, pinDot4, backgroundImage;

    int screenWidth, screenHeight;

    BackgroundBitmaps backgroundBitmaps;
    ThemeImages buttonBackgrounds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pass_code_button);

        // Hides the status bar so the keypad screen covers the full display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Both helpers must exist before setupViews, which reads the background bitmap and key
        // drawables from them.
        backgroundBitmaps = new BackgroundBitmaps(this);
        buttonBackgrounds = new ThemeImages(this);

        // bindViews must run first, because setupViews and clearPin dereference the views it looks
        // up.
        bindViews();
        setupViews();

    }

    private void bindViews() {
        pinInput = findViewById(R.id.edt_pass);
        // The field stays hidden, so the user sees only the dots and never the digits.
        pinInput.setVisibility(View.GONE);

        buttonTable = findViewById(R.id.activity_login_pad_table_layout);

        clearButton = findViewById(R.id.txt_Clear);
        cancelButton = findViewById(R.id.txt_Cancel);

        oneButton = findViewById(R.id.one_button);
        twoButton = findViewById(R.id.two_button);
        threeButton = findViewById(R.id.three_button);
        fourButton = findViewById(R.id.four_button);
        fiveButton = findViewById(R.id.five_button);
        sixButton = findViewById(R.id.six_button);
        sevenButton = findViewById(R.id.seven_button);
        eightButton = findViewById(R.id.eight_button);
        nineButton = findViewById(R.id.nine_button);
        zeroButton = findViewById(R.id.zero_button);

        pinDot1 = findViewById(R.id.pin_code_round1);
        pinDot2 = findViewById(R.id.pin_code_round2);
        pinDot3 = findViewById(R.id.pin_code_round3);
        pinDot4 = findViewById(R.id.pin_code_round4);

        backgroundImage = findViewById(R.id.img_PinLockSet_Background);

        // Every key shares this activity as its listener, and onClick tells them apart by view id.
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

    private void setupViews() {
        backgroundImage.setImageBitmap(backgroundBitmaps.getBackgroundBitmap());

        /*************For button design that is choosed from preference******* */

        int position = PrefsHelper.getInt(getApplicationContext(),"prf_selected_pinlock_button_position",0);

        // The saved style index, which is 0 when none was saved, picks the drawable for all ten
        // digit keys.
        oneButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        twoButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        threeButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        fourButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        fiveButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        sixButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        sevenButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        eightButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        nineButton.setBackground(buttonBackgrounds.getButtonDrawable(position));
        zeroButton.setBackground(buttonBackgrounds.getButtonDrawable(position));

        // Reads the same preference again, so the text color matches the drawables chosen above.
        applyTextColor(PrefsHelper.getInt(getApplicationContext(),"prf_selected_pinlock_button_position",0));

        // clearPin runs before the watcher is attached, so emptying the field here does not reach
        // afterTextChanged.
        clearPin();
        setupTextWatcher();
    }

    private void applyTextColor(int position) {

        // Only style index 6 switches the digits to black; any other index keeps the text color
        // set by the layout.
        if(position == 6){
            setButtonTextBlack();
        }
    }

    private void setButtonTextBlack() {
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

    @Override
    public void onClick(View view) {
        // Each digit key appends its own label text, so the stored PIN is whatever the keys
        // display. The length guard keeps the field at PIN_LENGTH characters or fewer. For
        // example, after 1, 2 and 3, pressing 4 gives "1234", and the watcher then acts on it.
        switch (view.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(oneButton.getText());
                }
                break;

            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(zeroButton.getText());
                }
                break;
            // Cancel closes the screen, and nothing is saved, because the save happens only when
            // four digits are reached.
            case R.id.txt_Cancel:
                finish();
                break;
            // Starts the entry over with empty dots and empty text.
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    private void setupTextWatcher() {

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Runs after every change, including the empty text set by clearPin; for
                    // length 0 updatePinDots changes nothing.
                    updatePinDots((pinInput.getText().length()));

                    // At exactly four characters, the entry is stored for the confirm screen to
                    // compare against, and control passes to that screen.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        PrefsHelper.putString(getApplicationContext(), "prf_set_pin_code",
                                pinInput.getText().toString());

                        Intent intent = new Intent(getApplicationContext(),
                                PassCodeButtonConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Any exception in this block is printed and swallowed, and the field and dots
                    // keep their current state.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills only the dot at position pinLength and never empties one. This works because the text
     * grows by one character per append and shrinks only through clearPin, which empties all four.
     * For example, going from 2 to 3 digits fills pinDot3, while pinDot1 and pinDot2 stay full
     * from earlier calls.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Empties every dot before clearing the text, so the watcher's call that follows with length 0
     * finds them already reset.
     */
    public void clearPin() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        pinInput.setText("");
    }


    /**
     * Back leaves the setup without writing anything, the same as Cancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
