/*
 * Shows a full-screen lock overlay from a started service and removes it once the user passes
 * whichever lock style the preferences select. When the stored lock flag is set, onStartCommand
 * drops any earlier overlay and calls initOverlayParams, inflateViews and checkOverlayPermission
 * in that order. The permission check ends in addOverlayView, which attaches the pager of an
 * optional passcode page plus a slide page, reads the screen width and binds every lock style's
 * views. Each enabled setup method hides the other styles' layouts and compares entered input with
 * a stored string. A match, or a swipe to the empty page when no PIN lock is set, calls
 * removeLockView, which detaches the shared overlay and stops the service for its newest start id.
 */
package quavatec.lock.screen.stone.serviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import java.util.ArrayList;

import quavatec.lock.screen.stone.MitUtils.imageloader.ThemeImages;
import quavatec.lock.screen.stone.R;
import quavatec.lock.screen.stone.activity.PermissionActivity;
import quavatec.lock.screen.stone.adapter.CustomViewPager;
import quavatec.lock.screen.stone.receiver.TimeDateReceiver;
import quavatec.lock.screen.stone.utils.BackgroundBitmaps;
import quavatec.lock.screen.stone.utils.Button9LockView;
import quavatec.lock.screen.stone.utils.ClockUpdater;
import quavatec.lock.screen.stone.utils.AppConstants;
import quavatec.lock.screen.stone.utils.Lock9View;
import quavatec.lock.screen.stone.utils.PermissionManager;
import quavatec.lock.screen.stone.utils.PhotoLock9View;
import quavatec.lock.screen.stone.utils.PrefsHelper;
import quavatec.lock.screen.stone.utils.ShimmerFrameLayout;
import quavatec.lock.screen.stone.utils.LockStateStore;
import quavatec.lock.screen.stone.utils.BitmapLoader;

/**
 * The type Lockscreen view service.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener {
    /**
     * Set to the service itself in onCreate and used for system services, the overlay permission
     * check and display metrics.
     */
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Root view given to the window manager. It is null before the first inflation and after
     * removeLockView, and inflateViews builds a new tree only while it is null.
     */
    private View overlayView = null;
    /**
     * Fetched in initOverlayParams and set to null on removal, so addOverlayView and
     * removeLockView do nothing until a new start fetches it again.
     */
    private WindowManager windowManager;
    /**
     * Read from PermissionManager on every start; it picks the window type and, together with
     * isSecureFlagEnabled, the status bar flag on Lollipop and later.
     */
    private boolean isAlertWindowType = false;
    private boolean isSecureFlagEnabled = false;
    /**
     * Window parameters built by initOverlayParams and passed to addView; addOverlayView attaches
     * nothing while they are null.
     */
    private WindowManager.LayoutParams overlayLayoutParams;
    /**
     * Latest id from onStartCommand. stopSelf(startId) stops the service only if no newer start
     * has arrived since this id was recorded.
     */
    private int startId = 0;
    private MessageHandler serviceHandler = null;
    /**
     * Holds the two pager pages: page 0 is the passcode layout or an empty layout, and page 1 is
     * the slide screen.
     */
    ServicePagerAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private RelativeLayout mainLayout = null;
    private RelativeLayout patternLayout = null;
    private RelativeLayout buttonPatternLayout = null;
    private RelativeLayout photoPatternLayout = null;
    private RelativeLayout photoPinLayout = null;
    private RelativeLayout roundPinLayout = null;
    private RelativeLayout polygonPinLayout = null;
    private RelativeLayout forgetPwdLayout = null;
    /**
     * Supplies the masks, frames and drawables that the photo, polygon and round keypads look up
     * by a stored position.
     */
    private ThemeImages shapeResources;
    ImageView backgroundImage;
    /**
     * Chooses the content of page 0; when false, selecting page 0 unlocks at once because that
     * page has no lock on it.
     */
    boolean pinLockEnabled;
    boolean slideLockEnabled;
    boolean dateTimeEnabled;
    boolean lockEnabled;
    /**
     * Each of these style flags is read by loadPreferenceFlags; the matching setup method runs
     * only when its flag is true and then hides the other styles' layouts.
     */
    boolean regularPinEnabled;
    boolean shapePatternEnabled;
    boolean buttonPatternEnabled;
    boolean photoPatternEnabled;
    boolean photoPinEnabled;
    boolean roundPinEnabled;
    boolean polygonPinEnabled;

    /**
     * Empty page used as page 0 when no PIN lock is set, so a swipe onto it unlocks.
     */
    RelativeLayout nullLayout;
    RelativeLayout slideUnlockLayout;
    RelativeLayout passcodeLayout;
    /**
     * Keypad width bucket from AppConstants; the polygon and round keypads size and place keys
     * only when it equals 540, 720 or 1080.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Listens for the per-minute time tick to refresh the clock; replaced each time a new slide
     * page is bound.
     */
    private TimeDateReceiver timeDateReceiver;
    /**
     * Set once the receiver is registered, so the next binding and onDestroy unregister it before
     * dropping it.
     */
    private boolean receiverRegistered;
    TextView timeText;
    TextView dateText;
    ImageView maskImage;
    ShimmerFrameLayout shimmerLayout;
    TextView lockNameText;
    ImageView lockNameIcon;
    /**
     * Supplies the background bitmap and the static applyMask helpers used for photo keys, dots
     * and the framed image.
     */
    BackgroundBitmaps backgroundHelper;
    /**
     * Every PIN style caps its hidden input at this many characters and compares it with the
     * stored code as soon as it reaches this length.
     */
    public static final int MAX_PIN_LENGTH = 4;
    /**
     * Hidden field that collects the regular PIN digits; its text watcher fills the dots and
     * checks the code.
     */
    EditText pinInput;
    TableLayout pinPadTable;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;
    TextView pinDeleteButton;
    TextView forgetPasswordButton;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;

    EditText passwordInput;
    Button confirmButton;

    TextView photoPatternHint;
    TextView photoPatternForgetPwd;
    PhotoLock9View photoLockView;
    TextView shapePatternHint;
    TextView shapePatternForgetPwd;
    Lock9View shapeLockView;
    TextView buttonPatternHint;
    TextView buttonPatternForgetPwd;
    Button9LockView buttonLockView;
    /**
     * Shared by the three pattern styles; the last enabled pattern setup replaces both the handler
     * and the task that clears its hint.
     */
    Handler messageHandler;
    Runnable clearMessageTask;

    /**
     * Hidden field for the photo PIN digits; onClick appends to it and checks it after every
     * click.
     */
    EditText photoPinInput;
    TextView photoPinForgetPwd;
    TableLayout pinPadTableLayout;
    TextView clearButton;
    private ImageView oneButtonImage;
    private ImageView twoButtonImage;
    private ImageView threeButtonImage;
    private ImageView fourButtonImage;
    private ImageView fiveButtonImage;
    private ImageView sixButtonImage;
    private ImageView sevenButtonImage;
    private ImageView eightButtonImage;
    private ImageView nineButtonImage;
    private ImageView zeroButtonImage;
    ImageView photoPinDot1;
    ImageView photoPinDot2;
    ImageView photoPinDot3;
    ImageView photoPinDot4;
    /**
     * Stored shape positions for the normal and pressed photo key images; they pick the masks
     * applied to the user's photos.
     */
    int normalPinShapePosition;
    int pressedPinShapePosition;
    /**
     * Masked images swapped in by each photo key's touch listener: pressed on touch down, normal
     * on touch up.
     */
    Bitmap normalPinBitmap;
    Bitmap pressedPinBitmap;

    EditText polygonPinInput;
    TextView polygonPinDelete;
    TextView polygonForgetPwd;
    ImageView polygonDot1;
    ImageView polygonDot2;
    ImageView polygonDot3;
    ImageView polygonDot4;
    /**
     * Ten views per array, one per digit; index, view id and tag are all equal, so the click
     * handler can read the digit from the id.
     */
    ImageView[] polygonDots = new ImageView[10];
    ImageView[] polygonButtons = new ImageView[10];

    EditText roundPinInput;
    TextView roundPinDelete;

    TextView roundForgetPwd;
    ImageView roundDot1;
    ImageView roundDot2;
    ImageView roundDot3;
    ImageView roundDot4;
    /**
     * Ten round keypad views; as with the polygon keypad, index, id and tag all equal the digit
     * they enter.
     */
    ImageView[] roundDots = new ImageView[10];
    ImageView[] roundButtons = new ImageView[10];

    /**
     * Returns null because the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Initialises the lock state store before onStartCommand reads the lock flag from it, and
     * builds the image helpers used by the later setups.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LockStateStore.init(context);
        shapeResources = new ThemeImages(this);
        backgroundHelper = new BackgroundBitmaps(this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceHandler = new MessageHandler();
        // removeLockView stops the service with the newest start id.
        this.startId = startId;
        // Nothing is shown while the lock flag is off; the service then just returns
        // START_NOT_STICKY.
        if (isLocked()) {
            // Tears down an overlay from an earlier start so that inflateViews, which inflates
            // only when overlayView is null, builds a fresh one with current preferences.
            if (windowManager != null) {
                if (overlayView != null && isOverlayAttached()) {
                    windowManager.removeView(overlayView);
                }

                windowManager = null;
                overlayLayoutParams = null;
                layoutInflater = null;
                overlayView = null;
            }

            // The order matters: parameters and window manager first, then the views, and only
            // then the permission check, which attaches the overlay.
            initOverlayParams();
            inflateViews();
            checkOverlayPermission();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return START_NOT_STICKY;
    }


    /**
     * Builds full-screen, translucent window parameters whose type depends on PermissionManager,
     * then sets the final flag word by Android version.
     */
    private void initOverlayParams() {
        isAlertWindowType = PermissionManager.getInstance(context).isAlertWindowType();
        if (isAlertWindowType) {

            // Alert-window branch: TYPE_SYSTEM_ERROR, not focusable.
            overlayLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {

            // Phone-window branch: TYPE_PHONE with flags to show over the keyguard and dismiss it.
            overlayLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }

        // Assigning flags replaces whatever the constructor set, so after this step the window
        // carries only the single flag chosen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Only when both flags are true does Lollipop and later get the translucent status
            // bar; otherwise the window draws the system bar backgrounds.
            if (isAlertWindowType && isSecureFlagEnabled) {
                overlayLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                overlayLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            overlayLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // The window manager is fetched once and kept until removeLockView or the next start
        // clears it.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }


    /**
     * Inflates the overlay root, the pager and its three candidate pages, sets the background, and
     * wires the swipe-to-unlock listener.
     */
    private void inflateViews() {
        // The inflater is kept across starts and recreated only after onStartCommand clears it.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        // A rebuild happens only when no overlay exists; onStartCommand clears the old one first,
        // so each locked start gets new pages.
        if (overlayView == null) {
            overlayView = layoutInflater.inflate(R.layout.fragment_parentlockview, null);

            viewPager = (CustomViewPager) overlayView.findViewById(R.id.pager);
            pagerAdapter = new ServicePagerAdapter();
            // Pages are inflated without a parent so the adapter can add them to the pager.
            slideUnlockLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_passcodescreen, null);
            nullLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_nullview, null);

            backgroundImage = (ImageView) overlayView.findViewById(R.id.imgview_main_background);

            // Flags must be loaded before choosing page 0 here and before bindLockScreenViews
            // reads them after attachment.
            loadPreferenceFlags();
            if (lockEnabled) {
                // Both branches set the same bitmap from the background helper.
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

            } else {
                backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
            }

            // With a PIN lock the passcode layout sits on page 0; without one the empty layout
            // does, which is what makes the swipe listener unlock.
            if (pinLockEnabled) {
                pagerAdapter.addPage(passcodeLayout, 0);
                pagerAdapter.addPage(slideUnlockLayout, 1);

            } else {

                pagerAdapter.addPage(nullLayout, 0);

                pagerAdapter.addPage(slideUnlockLayout, 1);
            }

            viewPager.setAdapter(pagerAdapter);
            // The pager opens on page 1, the slide screen, so the user reaches page 0 by swiping.
            viewPager.setCurrentItem(1);
            viewPager.setPageTransformer(true, new r());
            pagerAdapter.notifyDataSetChanged();
            // Without a PIN lock, reaching the empty first page unlocks.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Reads the pager's current item rather than the position argument; either
                    // way, page 0 without a PIN lock removes the overlay.
                    if (pinLockEnabled == false && viewPager.getCurrentItem() == 0) {
                        removeLockView();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Load preference flags.
     */
    private void loadPreferenceFlags() {
        // Every flag defaults to false when the key is missing, so an unconfigured install shows
        // only the slide screen with an empty page 0.
        pinLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_pin", false);
        lockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_lock", false);
        slideLockEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        dateTimeEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_datetime", false);

        regularPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_regular_pin_lock", false);

        shapePatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_shape_pattern_lock", false);
        buttonPatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_button_pattern_lock", false);
        photoPatternEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_photo_pattern_lock", false);
        photoPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_pin_lock_photo", false);
        roundPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_round_shape_pin_lock", false);
        polygonPinEnabled = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

    }

    /**
     * True when the store holds the "ISLOCK" flag; the store must already be initialised, which
     * onCreate does.
     */
    private boolean isLocked() {
        return LockStateStore.getBoolean("ISLOCK");
    }

    /**
     * Attaches the overlay directly when drawing over other apps is allowed or the version
     * predates Marshmallow, where Settings.canDrawOverlays does not exist.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                // From a service the activity needs FLAG_ACTIVITY_NEW_TASK, since there is no
                // calling task to join.
                Intent permissionIntent = new Intent(context, PermissionActivity.class);
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionIntent);

                // The overlay is attached on the main thread when the permission observable emits,
                // whatever Boolean it emits.
                PermissionManager.getInstance(context).observePermission()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                addOverlayView();
                            }
                        });
            } else {
                addOverlayView();
            }
        } else {
            addOverlayView();
        }
    }

    /**
     * Attaches the overlay only when the window manager, view and parameters all exist, then reads
     * the screen size, which in turn binds the lock views.
     */
    private void addOverlayView() {
        if (windowManager != null && overlayView != null && overlayLayoutParams != null) {
            // Returning false lets touches continue to the pager and the lock widgets inside it.
            overlayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            windowManager.addView(overlayView, overlayLayoutParams);
            // View binding waits until after attachment, and screenWidth must be known before the
            // polygon and round keypads are placed.
            readScreenSize();
        }
    }

    /**
     * Removes the overlay only when it is attached, clears the view and window manager, and stops
     * the service for the newest start id. Returns true in that case; any later call finds the
     * fields null and returns false.
     */
    private boolean removeLockView() {
        boolean success = false;
        if (windowManager != null && overlayView != null) {
            if (isOverlayAttached()) {
                windowManager.removeView(overlayView);
                overlayView = null;
                windowManager = null;
                stopSelf(startId);
                success = true;
            }
        }

        return success;
    }

    /**
     * isAttachedToWindow needs API 19; callers must make sure overlayView is not null, which both
     * shown callers check first.
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    private boolean isOverlayAttached() {
        return overlayView.isAttachedToWindow();
    }

    /**
     * Hands every message to the default handling; onStartCommand creates a new one on each start.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void readScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The keys are laid out for 540, 720 and 1080 pixel wide screens.
        screenWidth = AppConstants.keypadWidth(metrics.widthPixels);
        // Height is stored as given, without any bucketing.
        screenHeight = metrics.heightPixels;
        bindLockScreenViews();
    }

    /**
     * Bind the slide screen and passcode screen views.
     */
    private void bindLockScreenViews() {
        // Looks up the slide-page and passcode-page views, then runs every setup method; each
        // setup acts only when its preference flag is set.
        if (slideUnlockLayout != null) {
            timeText = (TextView) slideUnlockLayout.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockLayout.findViewById(R.id.txtview_date);
            maskImage = (ImageView) slideUnlockLayout.findViewById(R.id.imageview_service_mask);
            shimmerLayout = (ShimmerFrameLayout) slideUnlockLayout.findViewById(R.id.shimmerFrameLayout);
            lockNameText = (TextView) slideUnlockLayout.findViewById(R.id.txt_Shimmer);
            lockNameIcon = (ImageView) slideUnlockLayout.findViewById(R.id.img_back_lock);
            // Clock, fonts, lock name and framed image are applied as soon as the slide-page views
            // are found.
            setupTimeDateAndName();
        }

        // Pin Locks
        if (passcodeLayout != null) {
            mainLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_main_layout);
            patternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_PhotoPatternLock);
            photoPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_photoPinLock);
            roundPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_polygon_Pinlayout);
            forgetPwdLayout = (RelativeLayout) passcodeLayout.findViewById(R.id.rel_forgetpwd);
            shapePatternHint = (TextView) passcodeLayout.findViewById(R.id.txtViewShapeWPattern);
            shapePatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapeLockView = (Lock9View) passcodeLayout.findViewById(R.id.lock_9_view);
            buttonPatternHint = (TextView) passcodeLayout.findViewById(R.id.txtViewButtonWPattern);
            buttonPatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonLockView = (Button9LockView) passcodeLayout.findViewById(R.id.buttonlock_9_view);
            photoPatternHint = (TextView) passcodeLayout.findViewById(R.id.txtViewPhotoWPattern);
            photoPatternForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_photopatt_forget_pwd);
            photoLockView = (PhotoLock9View) passcodeLayout.findViewById(R.id.Photolock_9_view);

            // Pin Code 9-pad View Layout
            pinInput = (EditText) passcodeLayout.findViewById(R.id.edt_pass);
            // Digits come only from the keypad buttons, so the field that holds them stays hidden.
            pinInput.setVisibility(View.GONE);
            pinPadTable = (TableLayout) passcodeLayout.findViewById(R.id.activity_login_pad_table_layout);
            pinDeleteButton = (TextView) passcodeLayout.findViewById(R.id.login_access_code_delete);
            forgetPasswordButton = (TextView) passcodeLayout.findViewById(R.id.forget_password);

            pinDot1 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) passcodeLayout.findViewById(R.id.pin_code_round4);

            oneButton = (TextView) passcodeLayout.findViewById(R.id.one_button);
            twoButton = (TextView) passcodeLayout.findViewById(R.id.two_button);
            threeButton = (TextView) passcodeLayout.findViewById(R.id.three_button);
            fourButton = (TextView) passcodeLayout.findViewById(R.id.four_button);
            fiveButton = (TextView) passcodeLayout.findViewById(R.id.five_button);
            sixButton = (TextView) passcodeLayout.findViewById(R.id.six_button);
            sevenButton = (TextView) passcodeLayout.findViewById(R.id.seven_button);
            eightButton = (TextView) passcodeLayout.findViewById(R.id.eight_button);
            nineButton = (TextView) passcodeLayout.findViewById(R.id.nine_button);
            zeroButton = (TextView) passcodeLayout.findViewById(R.id.zero_button);

            photoPinInput = (EditText) passcodeLayout.findViewById(R.id.edt_PhotoPinPass);

            pinPadTableLayout = (TableLayout) passcodeLayout.findViewById(R.id.login_pad_table_layout);
            clearButton = (TextView) passcodeLayout.findViewById(R.id.txt_Clear);
            photoPinForgetPwd = (TextView) passcodeLayout.findViewById(R.id.txt_photopin_forget_pwd);

            oneButtonImage = (ImageView) passcodeLayout.findViewById(R.id.one_button_img);
            twoButtonImage = (ImageView) passcodeLayout.findViewById(R.id.two_button_img);
            threeButtonImage = (ImageView) passcodeLayout.findViewById(R.id.three_button_img);
            fourButtonImage = (ImageView) passcodeLayout.findViewById(R.id.four_button_img);
            fiveButtonImage = (ImageView) passcodeLayout.findViewById(R.id.five_button_img);
            sixButtonImage = (ImageView) passcodeLayout.findViewById(R.id.six_button_img);
            sevenButtonImage = (ImageView) passcodeLayout.findViewById(R.id.seven_button_img);
            eightButtonImage = (ImageView) passcodeLayout.findViewById(R.id.eight_button_img);
            nineButtonImage = (ImageView) passcodeLayout.findViewById(R.id.nine_button_img);
            zeroButtonImage = (ImageView) passcodeLayout.findViewById(R.id.zero_button_img);

            photoPinDot1 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodeLayout.findViewById(R.id.photo_pin_code_round4);

            polygonPinInput = (EditText) passcodeLayout.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDelete = (TextView) passcodeLayout.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetPwd = (TextView) passcodeLayout.findViewById(R.id.polygon_forget_pwd);

            polygonDot1 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round1);
            polygonDot2 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round2);
            polygonDot3 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round3);
            polygonDot4 = (ImageView) passcodeLayout.findViewById(R.id.polygon_pin_code_round4);

            roundPinInput = (EditText) passcodeLayout.findViewById(R.id.edt_round_shape_pin_lock);
            roundPinDelete = (TextView) passcodeLayout.findViewById(R.id.round_pin_code_delete);
            roundForgetPwd = (TextView) passcodeLayout.findViewById(R.id.round_forget_pwd);
            roundDot1 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round1);
            roundDot2 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round2);
            roundDot3 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round3);
            roundDot4 = (ImageView) passcodeLayout.findViewById(R.id.round_pin_code_round4);

            passwordInput = (EditText) passcodeLayout.findViewById(R.id.edt_password);
            confirmButton = (Button) passcodeLayout.findViewById(R.id.btn_confirm);

            // Each enabled setup hides the layouts of the other styles, so when exactly one style
            // flag is set its layout is the one left visible in the passcode page.
            setupShapePatternLock();
            setupButtonPatternLock();
            setupPhotoPatternLock();
            setupPinLock();
            setupPhotoPinLock();
            setupPolygonPinLock();
            setupRoundPinLock();
            // Runs last and unconditionally, wiring the confirm button of the shared
            // forgot-password layout that the style setups reveal.
            setupForgetPasswordButton();
        }
    }

    private void setupForgetPasswordButton() {
        // The stored password is read once here; later changes to the preference take effect only
        // on the next overlay.
        final String forgetPassword = PrefsHelper.getString(getApplicationContext(), "prf_set_forget_password", "");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password never unlocks; otherwise the compare ignores case, so
                // stored "Blue" and typed "blue" both unlock.
                if (forgetPassword.length() != 0
                        && forgetPassword.equalsIgnoreCase(passwordInput.getText().toString())) {
                    removeLockView();
                }
            }
        });
    }

    /**
     * Styles the slide screen: clock colour, font and receiver when date and time are enabled,
     * then the lock name and the framed user image.
     */
    private void setupTimeDateAndName() {
        if (dateTimeEnabled) {


            // Colour 0 stands for unset, so the text keeps its layout colour unless a non-zero
            // colour is stored.
            if (PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int colorCode = PrefsHelper.getInt(getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(colorCode);
                timeText.setTextColor(colorCode);
            }

            Typeface font;
            // When no font name is stored, the default argument of the second lookup supplies
            // AppConstants.fontNames[0] as the asset path.
            if (PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", "").length() == 0) {

                font = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", AppConstants.fontNames[0]));
                dateText.setTypeface(font);
                timeText.setTypeface(font);
            } else {

                font = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_date_font_name", ""));
                dateText.setTypeface(font);
                timeText.setTypeface(font);
            }

            IntentFilter timeDateFilter = new IntentFilter();
            // ACTION_TIME_TICK is delivered once a minute, so the receiver only refreshes the text
            // on minute boundaries.
            timeDateFilter.addAction(Intent.ACTION_TIME_TICK);
            // The receiver of an earlier overlay goes before this overlay's own is registered.
            if (receiverRegistered) {
                unregisterReceiver(timeDateReceiver);
            }
            // The receiver writes into this overlay's text views, which is why a new one is made
            // for every binding.
            timeDateReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeDateReceiver, timeDateFilter);
            receiverRegistered = true;
            // Fills in the time and date immediately instead of leaving them blank until the first
            // tick.
            new ClockUpdater(timeText, dateText).update();
        }

        // The lock name replaces the layout text only when a non-empty name is stored.
        if (PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "").length() != 0) {
            String lockName = PrefsHelper.getString(getApplicationContext(), "prf_set_dis_lock_name", "");
            lockNameText.setText(lockName);
        }

        // A stored name colour also tints the lock icon beside the name, keeping the two matched.
        if (PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int nameColor = PrefsHelper.getInt(getApplicationContext(), "prf_set_name_color", 0);
            lockNameText.setTextColor(nameColor);
            lockNameIcon.setColorFilter(nameColor);
        }

        Typeface font;
        if (PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", "").length() == 0) {

            font = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", AppConstants.fontNames[0]));
            lockNameText.setTypeface(font);
        } else {

            font = Typeface.createFromAsset(getApplicationContext().getAssets(), PrefsHelper.getString(getApplicationContext(), "prf_set_name_font_style", ""));
            lockNameText.setTypeface(font);
        }
        // Shimmer starts each time the slide page is bound.
        shimmerLayout.startShimmerAnimation();

        // With the slide lock set, the framed image is hidden; the image branch below can still
        // set its bitmap but does not make it visible again.
        if (slideLockEnabled) {
            maskImage.setVisibility(View.GONE);

        }
        // No stored image uri hides the framed image; otherwise the user photo is cut by the frame
        // mask at the stored position and drawn with that frame.
        String imageUri = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri", "");
        int selectedFramePosition = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        if (imageUri.length() == 0) {
            maskImage.setVisibility(View.GONE);
        } else {
            Bitmap userImage = BitmapLoader.loadBitmap(Uri.parse(imageUri));
            Bitmap backImage = shapeResources.getFrameMask(selectedFramePosition);
            Bitmap frameImage = shapeResources.getFrame(selectedFramePosition);
            Bitmap finalImage = BackgroundBitmaps.applyMask(userImage, backImage, frameImage);
            maskImage.setImageBitmap(finalImage);
        }
    }

    /**
     * Removes any attached overlay and releases the time receiver when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLockView();
        if (receiverRegistered) {
            unregisterReceiver(timeDateReceiver);
        }
    }

    /**
     * Shows the button-grid pattern lock when its flag is set, unlocking when the entered pattern
     * string matches the stored one.
     */
    private void setupButtonPatternLock() {
        if (buttonPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Marks on PrefsHelper that a pattern lock is active.
            PrefsHelper.patternLockActive = true;

            // Stored pattern string, empty when none is saved; it is read once for the life of
            // this overlay.
            final String buttonPatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_button_pattern_style", "");

            // Handler on the calling thread that later clears the "Wrong Pattern" hint.
            messageHandler = new Handler();
            clearMessageTask = new Runnable() {
                @Override
                public void run() {
                    buttonPatternHint.setText("");
                }
            };

            // Once the grid is clicked, pager swiping is turned off; a wrong pattern turns it back
            // on.
            buttonLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewPager.setPagingEnabled(false);
                }
            });

            buttonLockView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPatternEntered(String password) {

                    // Case is ignored when matching the entered string with the stored one.
                    if (buttonPatternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        viewPager.setPagingEnabled(true);
                        buttonPatternHint.setText("Wrong Pattern");
                        // Cancelling the pending clear first keeps the hint up a full 2000 ms
                        // after the latest miss: misses at 0 and 1500 ms clear it at 3500 ms, not
                        // 2000.
                        messageHandler.removeCallbacks(clearMessageTask);
                        messageHandler.postDelayed(clearMessageTask, 2000);
                    }
                }
            });

            buttonPatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace Pattern screen to Forget pwd sceen.
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the shape pattern lock when its flag is set, with the same match, hint and paging
     * behaviour as the button grid.
     */
    private void setupShapePatternLock() {
        if (shapePatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefsHelper.patternLockActive = true;
            // Stored shape pattern string, read once; empty when none is saved.
            final String shapePatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_shape_pattern_style", "");

            messageHandler = new Handler();
            clearMessageTask = new Runnable() {
                @Override
                public void run() {
                    shapePatternHint.setText("");
                }
            };

            shapeLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewPager.setPagingEnabled(false);
                }
            });

            shapeLockView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternEntered(String password) {

                    if (shapePatternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        // Wrong password
                        viewPager.setPagingEnabled(true);
                        shapePatternHint.setText("Wrong Pattern");
                        messageHandler.removeCallbacks(clearMessageTask);
                        messageHandler.postDelayed(clearMessageTask, 2000);
                    }
                }
            });

            shapePatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace Pattern screen to Forget pwd sceen.
                    patternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the photo pattern lock when its flag is set, matching the stored photo pattern string
     * the same way as the other pattern styles.
     */
    private void setupPhotoPatternLock() {
        if (photoPatternEnabled) {
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefsHelper.patternLockActive = true;
            // Stored photo pattern string, read once; empty when none is saved.
            final String photoPatternStyle = PrefsHelper.getString(getApplicationContext(), "prf_photo_pattern_style", "");

            messageHandler = new Handler();
            clearMessageTask = new Runnable() {
                @Override
                public void run() {
                    photoPatternHint.setText("");
                }
            };

            photoLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setPagingEnabled(false);
                }
            });

            photoLockView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternEntered(String password) {

                    if (photoPatternStyle.equalsIgnoreCase(password)) {
                        removeLockView();
                    } else {
                        // Wrong password
                        viewPager.setPagingEnabled(true);
                        photoPatternHint.setText("Wrong Pattern");
                        messageHandler.removeCallbacks(clearMessageTask);
                        messageHandler.postDelayed(clearMessageTask, 2000);
                    }
                }
            });

            photoPatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace Pattern screen to Forget pwd sceen.
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the regular PIN pad, which lives in mainLayout, so this is the one setup that leaves
     * mainLayout visible.
     */
    private void setupPinLock() {
        if (regularPinEnabled) {
            patternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Every key, delete and forgot-password click goes to this service's onClick, which
            // appends the key's own text to pinInput.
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
            pinDeleteButton.setOnClickListener(this);
            forgetPasswordButton.setOnClickListener(this);

            // A shape or button style can restyle the keys; when both flags are set, the button
            // drawables are applied second and replace the shapes.
            Boolean isShapeSet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            Boolean isButtonSet = PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

            if (isShapeSet) {
                int shapeSelected = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
                oneButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                twoButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                threeButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));

                fourButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                fiveButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                sixButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));

                sevenButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                eightButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
                nineButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));

                zeroButton.setBackground(shapeResources.getShapeDrawable(shapeSelected));
            }

            if (isButtonSet) {
                int buttonSelected = PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);
                oneButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                twoButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                threeButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));

                fourButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                fiveButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                sixButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));

                sevenButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                eightButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                nineButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));

                zeroButton.setBackground(shapeResources.getButtonDrawable(buttonSelected));
                // Passes the same stored button position to the text colour rule, which blacks out
                // the text only for position 6.
                applyButtonTextColor(PrefsHelper.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0));
            }

            // All PIN checking happens here, so every change of pinInput, including those made by
            // clearPinDots, passes through it.
            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        // Fills the dot for the new length; after typing 1, 2 and 3 the text is
                        // "123" and dots one to three are full.
                        updatePinDots(pinInput.getText().length());

                        if (pinInput.getText().length() == MAX_PIN_LENGTH) {
                            // At four characters the text is compared, ignoring case, with the
                            // stored PIN code; an empty stored code never matches four characters.
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_pin_code", "").equalsIgnoreCase(pinInput.getText().toString())) {

                                removeLockView();
                            } else {

                                // clearPinDots also sets the text to empty, which re-enters this
                                // watcher with length 0; updatePinDots ignores 0, so nothing
                                // recurses further.
                                clearPinDots();
                                pinInput.setText("");
                                shakePinInput();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the check is printed and the entry stays as it is.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the photo PIN pad: ten image keys drawn from the user's photos cut by the stored
     * normal and pressed masks, with digits handled in onClick.
     */
    private void setupPhotoPinLock() {
        if (photoPinEnabled) {
            patternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // The typed digits are kept out of sight; the four photo dots show progress.
            photoPinInput.setVisibility(View.GONE);

            normalPinShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
            pressedPinShapePosition = PrefsHelper.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);

            Bitmap normalShapeToUse = shapeResources.getPatternMask(normalPinShapePosition);
            Bitmap pressedShapeToUse = shapeResources.getPatternMask(pressedPinShapePosition);
            // Normal key image is the photo at the stored uri cut by the normal shape mask; all
            // ten keys start with it.
            normalPinBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), normalShapeToUse);
            setPinButtonImages(normalPinBitmap);

            // Pressed image is built the same way from its own uri and mask and is only shown
            // while a key is held down.
            pressedPinBitmap = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), pressedShapeToUse);

            // Click and touch are both set: the touch listener swaps images and returns false, so
            // the click still reaches onClick, which appends the digit.
            oneButtonImage.setOnClickListener(this);
            oneButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    // ACTION_MASK strips the pointer index bits so only the action itself is
                    // compared.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Keys two to zero repeat key one's pairing: onClick appends the key's digit and the
            // touch listener swaps the pressed and normal images.
            twoButtonImage.setOnClickListener(this);
            twoButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            threeButtonImage.setOnClickListener(this);
            threeButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            fourButtonImage.setOnClickListener(this);
            fourButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            fiveButtonImage.setOnClickListener(this);
            fiveButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            sixButtonImage.setOnClickListener(this);
            sixButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            sevenButtonImage.setOnClickListener(this);
            sevenButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            eightButtonImage.setOnClickListener(this);
            eightButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            nineButtonImage.setOnClickListener(this);
            nineButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            zeroButtonImage.setOnClickListener(this);
            zeroButtonImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView iv = (ImageView) v;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            iv.setImageBitmap(pressedPinBitmap);
                            iv.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            iv.setImageBitmap(normalPinBitmap);
                            iv.invalidate();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // Clear and forgot-password also go through onClick, which clears the photo dots or
            // shows the forgot-password layout.
            clearButton.setOnClickListener(this);
            photoPinForgetPwd.setOnClickListener(this);
        }
    }

    /**
     * Builds the polygon PIN pad in code: ten photo dots, then ten clickable frame keys over them,
     * each placed by the screen width bucket.
     */
    private void setupPolygonPinLock() {
        if (polygonPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // One stored shape position chooses the mask, the frame images and the hover
            // background for every polygon key.
            int shapeSelected = PrefsHelper.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);

            polygonPinInput.setVisibility(View.GONE);

            // Index, id and tag are all set to i, so dot i and key i share the same position
            // tables.
            for (int i = 0; i < polygonDots.length; i++) {
                polygonDots[i] = new ImageView(this);
                polygonDots[i].setId(i);
                polygonDots[i].setTag(i);

                // At 720 each view is 135 by 135 pixels at left polygonLeft720[i] and top
                // polygonTop720[i]; a width outside the three buckets sets no parameters, and
                // addView then gives default ones.
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft720[i], AppConstants.polygonTop720[i], 0, 0);
                    polygonDots[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft1080[i], AppConstants.polygonTop1080[i], 0, 0);
                    polygonDots[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft540[i], AppConstants.polygonTop540[i], 0, 0);
                    polygonDots[i].setLayoutParams(photoLayoutParam);
                }
                // Dots are added before keys, so each key is drawn above the dot at the same
                // position.
                polygonPinLayout.addView(polygonDots[i]);
            }
            // Uris saved for the dots; a missing array size gives an empty array and leaves every
            // dot without an image.
            String[] polygonUriPath = loadStringArrayPref("POLYGON_URI_PATH_ARRAY", getApplicationContext());

            if (polygonUriPath.length > 0) {
                for (int i = 0; i < polygonUriPath.length; i++) {
                    // A null entry clears the dot's image; others show the photo cut by the mask
                    // at the selected shape.
                    if (polygonUriPath[i] == null) {
                        polygonDots[i].setImageResource(0);
                    } else {
                        Bitmap finalImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(polygonUriPath[i])), shapeResources.getHeartMask(shapeSelected));
                        polygonDots[i].setImageBitmap(finalImage);
                    }
                }
            }

            // Key i shows frame i from getFrames, so the list for the selected shape needs at
            // least ten entries.
            for (int i = 0; i < polygonButtons.length; i++) {

                polygonButtons[i] = new ImageView(this);
                ArrayList<Bitmap> imageBitmaps = shapeResources.getFrames(shapeSelected);
                polygonButtons[i].setImageBitmap(imageBitmaps.get(i));
                polygonButtons[i].setBackground(shapeResources.getShapeHoverDrawable(shapeSelected));
                polygonButtons[i].setId(i);
                polygonButtons[i].setTag(i);
                polygonButtons[i].setClickable(true);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft720[i], AppConstants.polygonTop720[i], 0, 0);
                    polygonButtons[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(210, 210);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft1080[i], AppConstants.polygonTop1080[i], 0, 0);
                    polygonButtons[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.polygonLeft540[i], AppConstants.polygonTop540[i], 0, 0);
                    polygonButtons[i].setLayoutParams(photoLayoutParam);
                }
                polygonPinLayout.addView(polygonButtons[i]);

                polygonButtons[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The view id equals the digit, so key 7 appends "7"; input stops growing
                        // at four characters.
                        switch (v.getId()) {
                            case 0:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (polygonPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    polygonPinInput.append("9");
                                }
                                break;
                            default:

                                break;
                        }

                        // Dots and the check run after every click, including clicks on a full
                        // entry, which adds nothing.
                        updatePolygonDots(polygonPinInput.getText().length());

                        if (polygonPinInput.getText().length() == MAX_PIN_LENGTH) {

                            // At four characters the entry is compared, ignoring case, with the
                            // stored polygon PIN; for example keys 2, 5, 8, 0 give "2580".
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_polygon_pin_code", "").equalsIgnoreCase(polygonPinInput.getText().toString())) {

                                removeLockView();
                            } else {

                                // A wrong code shakes the whole polygon layout, then
                                // clearPolygonPin empties the dots and the text.
                                shakePolygonPin();
                                clearPolygonPin();
                                polygonPinInput.setText("");
                            }
                        }
                    }
                });
            }

            // Starts with all four dots empty and no digits entered.
            clearPolygonPin();
            // Delete clears the whole entry rather than the last digit.
            polygonPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearPolygonPin();
                }
            });

            polygonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace Pattern screen to Forget pwd sceen.
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the round PIN pad the same way as the polygon pad, with its own shape position,
     * position tables, uri array and stored code.
     */
    private void setupRoundPinLock() {
        if (roundPinEnabled) {
            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);

            int shapeSelected = PrefsHelper.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

            roundPinInput.setVisibility(View.GONE);

            for (int i = 0; i < roundDots.length; i++) {
                roundDots[i] = new ImageView(this);
                roundDots[i].setId(i);
                roundDots[i].setTag(i);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.roundLeft720[i], AppConstants.roundTop720[i], 0, 0);
                    roundDots[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 1080) {
                    // Round views at 1080 are 200 pixels square, where polygon views at that width
                    // are 210.
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(200, 200);
                    photoLayoutParam.setMargins(AppConstants.roundLeft1080[i], AppConstants.roundTop1080[i], 0, 0);
                    roundDots[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.roundLeft540[i], AppConstants.roundTop540[i], 0, 0);
                    roundDots[i].setLayoutParams(photoLayoutParam);
                }
                roundPinLayout.addView(roundDots[i]);
            }
            // Dot photos for this pad come from the "URI_PATH_ARRAY" entries in the named
            // preferences file.
            String[] uriPath = loadStringArrayPref("URI_PATH_ARRAY", getApplicationContext());

            if (uriPath.length > 0) {
                for (int i = 0; i < uriPath.length; i++) {
                    // A null entry shows no image; others show the photo cut by the mask at the
                    // selected shape.
                    if (uriPath[i] == null) {
                        roundDots[i].setImageBitmap(null);
                    } else {
                        Bitmap finalImage = BackgroundBitmaps.applyMask(BitmapLoader.loadBitmap(Uri.parse(uriPath[i])), shapeResources.getHeartMask(shapeSelected));
                        roundDots[i].setImageBitmap(finalImage);
                    }
                }
            }

            for (int i = 0; i < roundButtons.length; i++) {
                roundButtons[i] = new ImageView(this);
                // Key i shows frame i of the selected shape's frames, so that list needs at least
                // ten entries.
                ArrayList<Bitmap> imageBitmaps = shapeResources.getFrames(shapeSelected);
                roundButtons[i].setImageBitmap(imageBitmaps.get(i));
                roundButtons[i].setBackground(shapeResources.getShapeHoverDrawable(shapeSelected));
                roundButtons[i].setId(i);
                roundButtons[i].setTag(i);

                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(135, 135);
                    photoLayoutParam.setMargins(AppConstants.roundLeft720[i], AppConstants.roundTop720[i], 0, 0);
                    roundButtons[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(200, 200);
                    photoLayoutParam.setMargins(AppConstants.roundLeft1080[i], AppConstants.roundTop1080[i], 0, 0);
                    roundButtons[i].setLayoutParams(photoLayoutParam);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams photoLayoutParam = new RelativeLayout.LayoutParams(75, 75);
                    photoLayoutParam.setMargins(AppConstants.roundLeft540[i], AppConstants.roundTop540[i], 0, 0);
                    roundButtons[i].setLayoutParams(photoLayoutParam);
                }
                roundButtons[i].setClickable(true);
                roundPinLayout.addView(roundButtons[i]);

                roundButtons[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The key's id is its digit, appended only while fewer than four digits
                        // are entered.
                        switch (v.getId()) {
                            case 0:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("0");
                                }
                                break;
                            case 1:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("1");
                                }
                                break;
                            case 2:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("2");
                                }
                                break;
                            case 3:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("3");
                                }
                                break;
                            case 4:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("4");
                                }
                                break;
                            case 5:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("5");
                                }
                                break;
                            case 6:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("6");
                                }
                                break;
                            case 7:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("7");
                                }
                                break;
                            case 8:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("8");
                                }
                                break;
                            case 9:
                                if (roundPinInput.getText().length() < MAX_PIN_LENGTH) {

                                    roundPinInput.append("9");
                                }
                                break;
                            default:

                                break;
                        }

                        updateRoundDots(roundPinInput.getText().length());

                        if (roundPinInput.getText().length() == MAX_PIN_LENGTH) {

                            // At four digits the entry is compared, ignoring case, with the stored
                            // round PIN code.
                            if (PrefsHelper.getString(getApplicationContext(), "prf_set_round_pin_code", "").equalsIgnoreCase(roundPinInput.getText().toString())) {

                                removeLockView();
                            } else {

                                // A miss shakes the round layout and resets dots and text so the
                                // next attempt starts from empty.
                                shakeRoundPin();
                                clearRoundPin();
                                roundPinInput.setText("");
                            }
                        }
                    }
                });
            }
            // Starts with empty dots and no digits entered.
            clearRoundPin();
            // Delete clears the entire entry, not one digit.
            roundPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearRoundPin();
                }
            });
            roundForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace Pattern screen to Forget pwd sceen.
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPwdLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Handles the regular PIN keys, the photo PIN keys, delete, clear and forgot-password, then
     * always re-checks the photo PIN entry whichever view was clicked.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.one_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    // The digit comes from the key's label text, not a fixed string, so the
                    // appended character is whatever the layout shows.
                    pinInput.append(oneButton.getText());
                }

                break;

            case R.id.two_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(twoButton.getText());
                }
                break;

            case R.id.three_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(threeButton.getText());
                }
                break;

            case R.id.four_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(fourButton.getText());
                }
                break;

            case R.id.five_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(fiveButton.getText());
                }
                break;

            case R.id.six_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(sixButton.getText());
                }
                break;

            case R.id.seven_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(sevenButton.getText());
                }
                break;

            case R.id.eight_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(eightButton.getText());
                }
                break;

            case R.id.nine_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(nineButton.getText());
                }
                break;

            case R.id.zero_button:
                if (pinInput.getText().length() < MAX_PIN_LENGTH) {
                    pinInput.append(zeroButton.getText());
                }
                break;

            // Empties the photo PIN dots and text.
            case R.id.txt_Clear:
                clearPhotoPin();
                break;

            // Delete clears every dot and the whole regular entry, which also re-enters the text
            // watcher with length 0.
            case R.id.login_access_code_delete:
                clearPinDots();
                break;
            case R.id.forget_password:
                // Swaps the regular PIN pad for the forgot-password layout, where the confirm
                // button checks the stored password.
                mainLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.one_button_img:
                // Photo keys append fixed digits, since their views carry images rather than text.
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("1");
                }
                break;
            case R.id.two_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if (photoPinInput.getText().length() < MAX_PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;

            case R.id.txt_photopin_forget_pwd:
                // Replace Pattern screen to Forget pwd sceen.
                photoPinLayout.setVisibility(View.GONE);
                forgetPwdLayout.setVisibility(View.VISIBLE);
                break;

            default:

                break;
        }
        // Runs after every click; while the photo PIN entry is shorter than four it only refreshes
        // the dots, so clicks from other styles leave it untouched.
        try {
            updatePhotoPinDots(photoPinInput.getText().length());

            if (photoPinInput.getText().length() == MAX_PIN_LENGTH) {

                // At four digits the entry is compared, ignoring case, with the stored photo PIN;
                // a miss clears, empties the field and shakes the photo keypad.
                if (PrefsHelper.getString(getApplicationContext(), "prf_set_photo_pin_code", "").equalsIgnoreCase(photoPinInput.getText().toString())) {

                    removeLockView();
                } else {

                    clearPhotoPin();
                    photoPinInput.setText("");
                    shakePhotoPin();
                }
            }
        } catch (Exception e) {
            // Failures are logged under the "ContentValues" tag and the entry is left unchanged.
            Log.e("ContentValues", "" + e);
        }

    }

    /**
     * Button style 6 gets a dark keypad text color.
     *
     * @param buttonPosition the selected pin button style position
     */
    private void applyButtonTextColor(int buttonPosition) {

        // Only position 6 changes the text colour; every other position keeps the layout's colour.
        if (buttonPosition == 6) {
            resetButtonTextColor();
        }
    }

    /**
     * Set the keypad button text to black.
     */
    private void resetButtonTextColor() {
        // Sets all ten regular keys to black text; only applyButtonTextColor calls it.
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

    /**
     * Clear pin dots to empty representation.
     */
    private void clearPinDots() {
        // Resets all four dots to empty and also clears pinInput, so the text watcher then runs
        // with length 0.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        pinInput.setText("");

    }

    /**
     * Update dot position in password with selected position.
     */
    public void updatePinDots(int position) {
        // Fills only the dot matching the length, relying on input growing one digit at a time;
        // lengths 0 or above 4 change nothing.
        if (position == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the regular keypad table after a wrong PIN.
     */
    public void shakePinInput() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPadTable.startAnimation(shake);
    }

    /**
     * Gives all ten photo keys the same image; the touch listeners swap single keys later.
     */
    private void setPinButtonImages(Bitmap normalPinShapeBitmap) {
        oneButtonImage.setImageBitmap(normalPinShapeBitmap);
        twoButtonImage.setImageBitmap(normalPinShapeBitmap);
        threeButtonImage.setImageBitmap(normalPinShapeBitmap);
        fourButtonImage.setImageBitmap(normalPinShapeBitmap);
        fiveButtonImage.setImageBitmap(normalPinShapeBitmap);
        sixButtonImage.setImageBitmap(normalPinShapeBitmap);
        sevenButtonImage.setImageBitmap(normalPinShapeBitmap);
        eightButtonImage.setImageBitmap(normalPinShapeBitmap);
        nineButtonImage.setImageBitmap(normalPinShapeBitmap);
        zeroButtonImage.setImageBitmap(normalPinShapeBitmap);
    }

    /**
     * Resets the photo dots to empty and empties the hidden photo PIN field.
     */
    private void clearPhotoPin() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        photoPinInput.setText("");
    }

    /**
     * Same rule as the regular dots: the dot at the current length is filled, earlier ones were
     * filled by earlier clicks.
     */
    private void updatePhotoPinDots(int position) {
        if (position == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the photo keypad table after a wrong photo PIN.
     */
    public void shakePhotoPin() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPadTableLayout.startAnimation(shake);
    }

    /**
     * Fills the polygon dot matching the entry length; 0 or more than 4 changes nothing.
     */
    private void updatePolygonDots(int position) {
        if (position == 1) {
            polygonDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            polygonDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            polygonDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            polygonDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon layout, keys and dots together.
     */
    public void shakePolygonPin() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(shake);
    }

    /**
     * Empties all four polygon dots and the hidden entry; used at setup, on delete and after a
     * miss.
     */
    private void clearPolygonPin() {
        polygonDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        polygonPinInput.setText("");

    }

    /**
     * Reads a string array saved as a size key plus one key per index from the private
     * "preferencename" file; if "URI_PATH_ARRAY_size" is 3, entries come from "URI_PATH_ARRAY_0"
     * to "URI_PATH_ARRAY_2".
     */
    public String[] loadStringArrayPref(String ArrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(ArrayName + "_size", 0);
        String array[] = new String[size];
        // A missing entry stays null, which callers treat as a dot with no image.
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(ArrayName + "_" + i, null);
        return array;
    }

    /**
     * Fills the round dot matching the entry length; 0 or more than 4 changes nothing.
     */
    public void updateRoundDots(int position) {
        if (position == 1) {
            roundDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 2) {
            roundDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 3) {
            roundDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (position == 4) {
            roundDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round layout after a wrong round PIN.
     */
    public void shakeRoundPin() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(shake);
    }

    /**
     * Empties all four round dots and the hidden round entry; used at setup, on delete and after a
     * miss.
     */
    public void clearRoundPin() {
        roundDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundDot4.setBackgroundResource(R.drawable.pin_code_round_empty);

        roundPinInput.setText("");
    }
}
