/*
 * onCreate sets full-screen mode, inflates the layout and initializes LockStateStore before
 * anything reads it. initViews must run before initLockSwitch, because initLockSwitch uses the
 * switch that initViews finds. Toggling the switch stores ISLOCK and starts or stops
 * LockscreenService in the same handler, so the flag and the service change together. Row clicks
 * all reach onClick, which picks the screen to start by view id.
 */
package quavatec.lock.screen.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.stone.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.stone.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.stone.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.stone.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.stone.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.stone.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.stone.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.stone.serviceUtils.LockscreenService;
import quavatec.lock.screen.stone.utils.LockStateStore;

/**
 * Settings screen. The switch turns the lock screen on and off ("ISLOCK", read by the lock-screen
 * service) and each row opens one setting screen.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        // Must run before initLockSwitch reads ISLOCK from the store.
        LockStateStore.init(getApplicationContext());

        initViews();
        initLockSwitch();
    }

    private void initViews() {
        // The switch is kept in a field because initLockSwitch reads and listens to it after this
        // method returns.
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_LockScreen);

        // Every row shares this activity as listener; onClick tells the rows apart by view id.
        findViewById(R.id.row_LockerStyle).setOnClickListener(this);
        findViewById(R.id.row_DateTime).setOnClickListener(this);
        findViewById(R.id.row_NameStyle).setOnClickListener(this);
        findViewById(R.id.row_PasscodeShape).setOnClickListener(this);
        findViewById(R.id.row_PasscodeButton).setOnClickListener(this);
        findViewById(R.id.row_PatternLock).setOnClickListener(this);
        findViewById(R.id.row_ButtonPattern).setOnClickListener(this);
        findViewById(R.id.row_PhotoPattern).setOnClickListener(this);
        findViewById(R.id.row_PhotoPasscode).setOnClickListener(this);
        findViewById(R.id.row_RoundPasscode).setOnClickListener(this);
        findViewById(R.id.row_PolygonPasscode).setOnClickListener(this);
    }

    private void initLockSwitch() {
        // The stored state is shown before the listener is attached, so it is not written back.
        lockSwitch.setChecked(LockStateStore.getBoolean("ISLOCK"));

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before the service is started or stopped, so the service sees the new
                // value when it reads ISLOCK.
                LockStateStore.putBoolean("ISLOCK", isChecked);
                // The application context is used so the intent does not depend on this screen
                // staying alive.
                Intent intent = new Intent(getApplicationContext(), LockscreenService.class);
                if (isChecked) {
                    // Starting a service that already runs delivers the intent to the running
                    // instance instead of creating a second one.
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids with no case here are ignored.
        switch (view.getId()) {
            case R.id.row_LockerStyle:
                startActivity(new Intent(getApplicationContext(), LockerStyleActivity.class));
                break;
            case R.id.row_DateTime:
                startActivity(new Intent(getApplicationContext(), DateTimeSetActivity.class));
                break;
            case R.id.row_NameStyle:
                startActivity(new Intent(getApplicationContext(), NameStyleActivity.class));
                break;
            case R.id.row_PasscodeShape:
                startActivity(new Intent(getApplicationContext(), PasscodeShapeSetActivity.class));
                break;
            case R.id.row_PasscodeButton:
                startActivity(new Intent(getApplicationContext(), PassCodeButtonSetActivity.class));
                break;
            case R.id.row_PatternLock:
                startActivity(new Intent(getApplicationContext(), PatternLockSetActivity.class));
                break;
            case R.id.row_ButtonPattern:
                startActivity(new Intent(getApplicationContext(), ButtonPatternSetActivity.class));
                break;
            case R.id.row_PhotoPattern:
                startActivity(new Intent(getApplicationContext(), PatternLockImageSetActivity.class));
                break;
            case R.id.row_PhotoPasscode:
                startActivity(new Intent(getApplicationContext(), PhotoPasscodeSetActivity.class));
                break;
            case R.id.row_RoundPasscode:
                startActivity(new Intent(getApplicationContext(), RoundPasscodeActivity.class));
                break;
            case R.id.row_PolygonPasscode:
                startActivity(new Intent(getApplicationContext(), PolygonPasscodeActivity.class));
                break;
        }
    }
}
