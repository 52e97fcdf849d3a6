/*
 * Lets the user draw a new lock pattern on a Lock9View and hands it to PatternLockConfirmActivity.
 * Patterns shorter than four characters are rejected with a toast; longer ones travel under the
 * "STR_PATTERN" extra and this screen finishes, while back and cancel just close it without saving
 * anything.
 */
package quavatec.lock.screen.stone.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener {

    //region Global Variables

    private static final String logTag="SetPatternLockActivity_";

    int screenWidth, screenHeight;

    BackgroundBitmaps backgroundHelper;

    ImageView backgroundImage,backButton;
    TextView cancelPatternText;
    Lock9View patternView;

    //endregion

    //region Overridden Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Contentview
        setContentView(R.layout.activity_pattern_lock_set);

        // Initializations
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        backgroundHelper=new BackgroundBitmaps(this);

        bindViews();

        setupPatternView();

    }

    private void bindViews() {
        backgroundImage=(ImageView) findViewById(R.id.img_PatternLockSet_Background);
        cancelPatternText=(TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton=(ImageView) findViewById(R.id.btn_back);
        patternView=(Lock9View) findViewById(R.id.lock_9_view);
        cancelPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView(){
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternEntered(String pattern) {

                    // Length is measured in characters of the string Lock9View reports: a length
                    // of 3 is rejected and the user stays on this screen, while 4 or more moves
                    // on.
                    if(pattern.length() < 4)
                        Toast.makeText(getApplicationContext(),"Please select 4 digit ",Toast.LENGTH_SHORT).show();
                    else{
                        Intent intent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        // This key must match the one PatternLockConfirmActivity reads.
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Finishing here means going back from the confirm screen does not return
                        // to this one; its reset link starts a fresh instance instead.
                        finish();
                    }

                }
            });
        }
        catch (Exception ex){
            // An exception while attaching the callback is only printed, leaving the screen open
            // with no pattern handling.
            ex.printStackTrace();

        }

    }

    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_back:
                finish();
                break;

            // Cancel behaves exactly like the back button, since nothing is stored until the
            // confirm screen accepts a match.
            case R.id.txt_CancelSetPattern:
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
