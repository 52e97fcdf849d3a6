/*
 * First step of setting a button pattern: it shows the saved lock background and waits for a
 * pattern on the Button9LockView. A pattern string shorter than 4 characters is rejected with a
 * toast. A longer one is passed as the STR_PATTERN extra to ButtonPatternLockConfirmActivity, and
 * this screen finishes. Back and cancel simply close the screen without saving.
 */
package quavatec.lock.screen.stone.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.Button9LockView;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backgroundImage, backButton;
    Button9LockView patternView;
    TextView cancelPatternText;
    int screenWidth, screenHeight;
    BackgroundBitmaps backgroundHelper;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);

        activity = ButtonPatternSetActivity.this;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Created before setupPatternView, which reads the background bitmap from it.
        backgroundHelper = new BackgroundBitmaps(activity);

        // Views must be bound before setupPatternView uses them.
        findViews();
        setupPatternView();
    }

    private void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelPatternText = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);

        // Cancel and back both end up in onClick, where each one just finishes.
        cancelPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {

        //set selected background
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // The try covers only attaching the callback, not the code that runs later when a pattern
        // is entered.
        try {
            // first time set pattern
            patternView.setCallBack(new Button9LockView.PatternCallback() {

                @Override
                public void onPatternEntered(String firstPattern) {
                    // Checks the string's length: "123" is rejected and "1234" is accepted.
                    if (firstPattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(getApplicationContext(), ButtonPatternLockConfirmActivity.class);
                        // The extra key must match the one that ButtonPatternLockConfirmActivity
                        // reads into expectedPattern.
                        i.putExtra("STR_PATTERN", firstPattern);
                        startActivity(i);
                        // Finishing here means leaving the confirm screen does not return to this
                        // step.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_ButtonCancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
