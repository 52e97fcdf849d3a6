/*
 * First step of setting the photo pattern: the user draws a pattern on the nine-point view. A
 * pattern string shorter than four characters is rejected with a toast. Any longer pattern is
 * passed as "STR_PATTERN" to PhotoPatternConfirmActivity, and this screen finishes, so backing out
 * of confirmation does not return here.
 */
package quavatec.lock.screen.stone.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {

    BackgroundBitmaps backgroundHelper;
    ImageView backgroundImage;
    ImageView backButton;
    TextView cancelText;
    PhotoLock9View lockView;
    int screenWidth;
    int screenHeight;
    private static final String LOG_TAG = "SetPatternLockActivity_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        backgroundHelper = new BackgroundBitmaps(this);
        bindViews();
        setupLockView();
    }


    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        lockView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }


    private void setupLockView() {

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            lockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {
                    // Checks the length of the string the view reports: three characters shows the
                    // toast and four moves on.
                    if(pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Intent intent = new Intent(PhotoPatternLockActivity.this.getApplicationContext(), PhotoPatternConfirmActivity.class);
                        intent.putExtra("STR_PATTERN",pattern);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while registering the callback is only logged under LOG_TAG, leaving a
            // view that never reacts.
            Log.e(LOG_TAG, "" + e);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_PhotoCancelSetPattern:
                finish();
                break;

            case R.id.btn_back:
                // The back arrow goes through onBackPressed, so it takes the same path as the
                // system back key.
                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
