package quavatec.lock.screen.stone.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Knows whether the app may draw over other apps and tells subscribers when PermissionActivity
 * learns that this permission was granted.
 */
public class PermissionManager {

    private static PermissionManager instance;
    private final Context context;
    private PublishSubject<Boolean> permissionSubject = PublishSubject.create();

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the app may draw over other apps. Below API 23 (M) the manifest permission is
     * enough, so it is always true there.
     */
    public boolean isAlertWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Emits true once, when the permission is next reported granted. Only the newest request
     * hears it: an older one that is still waiting ends here.
     */
    public Observable<Boolean> observePermission() {
        permissionSubject.onComplete();
        permissionSubject = PublishSubject.create();
        return permissionSubject.take(1);
    }

    public void onPermissionGranted() {
        permissionSubject.onNext(true);
    }
}
