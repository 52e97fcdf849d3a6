package quavatec.lock.screen.stone.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.utils.PermissionManager;

/**
 * Opened by the lock-screen service when it may not draw over other apps (API 23 and up only). It
 * opens the system setting and, once the permission is granted, tells PermissionManager.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends AppCompatActivity {

    public static final int OVERLAY_REQUEST_CODE = 501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            // The settings screen gives no result code, so the permission itself is checked again.
            if (Settings.canDrawOverlays(this)) {
                PermissionManager.getInstance(this).onPermissionGranted();
            }
            finish();
        }
    }
}
