/*
 * Runs the launch screen: it starts or renews the lock-screen service, then walks a chain of
 * startup steps that fetch the app config, compare the installed and store versions, ask for
 * overlay permission, fetch device info and subscriptions, and download banner and branding
 * images. An InitTimerTask polls static state strings every 500 ms on the Timer's thread, starting
 * each step once the one before reports done and posting UI work to the main-thread handler. When
 * no image download is still processing, valid banners are shown in turn and MainActivity is
 * opened for a result; dialog button callbacks feed back into the same states.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stays under MainActivity, which it starts for a result; the intro closes itself only when
 * MainActivity returns RESULT_OK, and Back is ignored while it is showing.
 */
public class IntroActivity extends AppCompatActivity {
    Activity activity = this;

    /**
     * Request code for MainActivity; a RESULT_OK reply with this code finishes the intro as well.
     */
    static final int APP_CLOSE_MESSAGE = 9999;
    /**
     * Request code for the system overlay-permission screen; its reply triggers a fresh check of
     * the permission.
     */
    static final int OVERLAY_PERMISSION = 7890;

    GlobalApplication globalApplication;

    /**
     * Set from the APPLICATION_INFORMATION extra; when true the version check and the banners are
     * skipped and a progress bar replaces the loading image.
     */
    boolean isNeedRestartApplication = false;

    /**
     * True when the lock screen sent a non-empty URL; the banners are skipped and the lock-screen
     * bundle is passed on to MainActivity as it arrived.
     */
    boolean isFromLockScreenActivityAndUrl = false;

    Utility utility = null;
    RequestJson requestJson = null;
    Library library = null;

    /**
     * The task that drives startup; it is cancelled and nulled when startup ends, on a network
     * error, or in onStop, so null means no polling is active.
     */
    InitTimerTask initTimerTask;
    /**
     * Shared by the polling task and the banner auto-advance task; goMainActivity and onStop
     * cancel it, which also drops any task still scheduled on it.
     */
    Timer timer;

    ImageView loadingImageView;

    StartupBannerTimerTask startupBannerTimerTask;


    /**
     * Position, in the valid banner list, of the banner now on screen; the click listeners read it
     * at click time, so they act on the banner being shown.
     */
    int bannerImageArrayIdx = 0;
    /**
     * Next free slot in bannerImageDownloadingState; it grows only when a download is actually
     * started, so slots fill from 0 without gaps.
     */
    int bannerImageDownloadingStateIndex = 0;

    ProgressBar progressBar;


    /**
     * Step states read by InitTimerTask; onCreate resets them all, so a new intro instance never
     * starts from values left by an earlier one. This class never writes DOWNLOADING_DONE or
     * DOWNLOADING_ERROR, it only reads them.
     */
    static String initJsonState = "PROCESSING_INIT";
    static String initAppVersionState = "PROCESSING_INIT";
    static String initOverlayPermissionState = "PROCESSING_INIT";
    static String initInfoJsonState = "PROCESSING_INIT";
    static String initSubscribeJsonState = "PROCESSING_INIT";


    /**
     * Created in onCreate on the main thread; timer tasks post runnables through it, and runnable
     * holds the last one posted by the tasks.
     */
    public Handler handler = null;
    public Runnable runnable;

    SharedPreferences sharedPreferencesConfig = null;

    SharedPreferences sharedPreferencesAdBanner = null;
    /**
     * One slot per possible banner image, two per banner; startup waits while any slot reads
     * DOWNLOADING_PROCESSING.
     */
    static String[] bannerImageDownloadingState;
    /**
     * Per-banner show flag and hide date read back from preferences by position, aligned with
     * getBannerArrayList.
     */
    String[] spfBannerShowYN = null;
    String[] spfBannerHideDate = null;



    /**
     * One state per branding image; a state moves to DOWNLOADING_PROCESSING only when its file is
     * missing locally, and startup waits while any of them is in that state.
     */
    static String appLogoImgDownloadingState = "DOWNLOADING_INIT";
    static String appTopImgDownloadingState = "DOWNLOADING_INIT";
    static String appLeftImgDownloadingState = "DOWNLOADING_INIT";
    static String appMenuIconDownloadingState = "DOWNLOADING_INIT";
    static String appMypageIconDownloadingState = "DOWNLOADING_INIT";

    FrameLayout bannerFrameLayout;
    FrameLayout bannerImageFrameLayout;
    FrameLayout bannerDualImageFrameLayout;
    ImageView bannerImageView;
    ImageView bannerFirstHalfImageView;
    ImageView bannerSecondHalfImageView;
    LinearLayout bannerButtonLinearLayout;
    Button bannerdayHiddenButton;
    Button bannerCloseButton;

    /**
     * Set as the last step of initProcess, so the tick checks the image states only after every
     * download has been started and its state marked.
     */
    Boolean isInitProcessEnd = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    ImageLoader imageLoader = null;

    /**
     * The one dialog this screen shows at a time; each new dialog dismisses the previous one
     * before replacing this reference, and the button callbacks dismiss it through here.
     */
    AlertDialogFragment alertDialogFragment = null;
    Runnable alertDialogShowRunnable = null;// A dialog that could not show after the state was saved (in the background): shown on return

    /**
     * When true, onStop tears down the timers; it is set whenever this screen hands off to
     * MainActivity, opens the store, or closes itself.
     */
    boolean isMainActivityOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before the content view is created, so the splash is drawn
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // When the launcher icon is tapped while the app's task already exists, this activity
        // would land on top of it; finishing here returns the user to the running task instead of
        // running startup again.
        if(!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_intro);

        globalApplication = (GlobalApplication) getApplicationContext();

        timer = new Timer();

        utility = new Utility(getApplicationContext());

        requestJson = new RequestJson(this);

        library = new Library(getApplicationContext());


        // The handler binds to the main looper because onCreate runs there; timer tasks use it to
        // get back onto the UI thread.
        if(handler == null) {
            handler = new Handler();
        }


        Intent intent = getIntent();
        // Only a value of YES, in any case, sets the restart flag.
        Bundle bundle = intent.getBundleExtra("APPLICATION_INFORMATION");
        if(bundle != null) {
            String needRestartApplication = bundle.getString("IS_NEED_RESTART_APPLICATION");
            if(needRestartApplication.equalsIgnoreCase("YES")) {
                isNeedRestartApplication = true;
            }
        }

        // The lock-screen flag needs both a from value of LockScreenMainActivity and a non-empty
        // URL.
        Bundle lockScreenBundle = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");
        if(lockScreenBundle != null) {
            String lockScreenFrom = lockScreenBundle.getString("from");
            String lockScreenUrl = lockScreenBundle.getString("lockScreenUrl");
            if(lockScreenFrom.equalsIgnoreCase("LockScreenMainActivity") && lockScreenUrl.equalsIgnoreCase("") == false) {
                isFromLockScreenActivityAndUrl = true;
            }
        }

        // expireDate is the moment after which a running lock-screen service is stopped and
        // started again; it is written three days ahead each time this code starts the service.
        final SharedPreferences sharedPreferencesLockScreenService = getSharedPreferences("LOCK_SCREEN_SERVICE", MODE_PRIVATE);
        String expireDate = sharedPreferencesLockScreenService.getString("expireDate", "");

        // The use flag comes from lockscreen_table and is copied into the shared lock-screen data
        // before any service work, so other screens read the same value.
        String useYn = DBOpenHelper.getInstance(getApplicationContext()).querySingleData("select use_YN from lockscreen_table", "String");
        globalApplication.getDataLockScreen().setUseYn(useYn);

        if(useYn.equalsIgnoreCase("Y") == true) {
            // From Android O the service is started as a foreground service; older versions start
            // LockScreenBackGroundService as a plain service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (utility.isServiceRunning(getApplicationContext(), LockScreenForeGroundService.class) == false) {
                    Intent serviceIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                    getApplicationContext().startForegroundService(serviceIntent);
                    SharedPreferences.Editor editor = sharedPreferencesLockScreenService.edit();
                    // The new expire date is three days from now, saved only after the start
                    // request has been sent.
                    editor.putString("expireDate", utility.getBeforeAfterTimeWithNow("DAY", 3));
                    editor.apply();
                } else {
                    long result = utility.getDifferenceBetweenTimes("", utility.getNowTime(), expireDate);
                    if(result < 0) {
                        // The service has expired: stop it, then restart it with a new expire date
                        Intent serviceIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                        serviceIntent.setAction("STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE");
                        getApplicationContext().startForegroundService(serviceIntent);

                        // The restart is delayed by 2000 ms after the stop request, then the
                        // expire date is pushed three days from that moment.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent serviceIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                                getApplicationContext().startForegroundService(serviceIntent);
                                SharedPreferences.Editor editor = sharedPreferencesLockScreenService.edit();
                                editor.putString("expireDate", utility.getBeforeAfterTimeWithNow("DAY", 3));
                                editor.apply();
                            }
                        }, 2000);
                    }
                }
            } else {
                // Same logic as the foreground branch, using startService; here the stop request
                // goes through the activity's startService rather than the application context.
                if (utility.isServiceRunning(getApplicationContext(), LockScreenBackGroundService.class) == false) {
                    Intent serviceIntent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                    getApplicationContext().startService(serviceIntent);
                    SharedPreferences.Editor editor = sharedPreferencesLockScreenService.edit();
                    editor.putString("expireDate", utility.getBeforeAfterTimeWithNow("DAY", 3));
                    editor.apply();
                } else {
                    long result = utility.getDifferenceBetweenTimes("", utility.getNowTime(), expireDate);
                    if(result < 0) {
                        Intent serviceIntent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                        serviceIntent.setAction("STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE");
                        startService(serviceIntent);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent serviceIntent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                                getApplicationContext().startService(serviceIntent);
                                SharedPreferences.Editor editor = sharedPreferencesLockScreenService.edit();
                                editor.putString("expireDate", utility.getBeforeAfterTimeWithNow("DAY", 3));
                                editor.apply();
                            }
                        }, 2000);
                    }
                }
            }
        }



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The token listener is tied to this activity, so the Task API removes it when the
        // activity stops; on success the token is stored both in the info table and in the shared
        // device config map.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                DBOpenHelper.getInstance(getApplicationContext()).updateColumnToInfoTable("fcmToken", newToken, null, "ONE");
                globalApplication.getDeviceConfigMap().put("fcmToken", newToken);
            }
        });

        // Reachability must be known before polling starts, because every error check in
        // InitTimerTask also fires on an UNKNOWN network.
        reachAbility();

        // Resetting these matters because static fields outlive this instance; a leftover
        // DOWNLOADING_DONE would let the first tick skip a step.
        initJsonState = "PROCESSING_INIT";
        initAppVersionState = "PROCESSING_INIT";
        initOverlayPermissionState = "PROCESSING_INIT";
        initInfoJsonState = "PROCESSING_INIT";
        initSubscribeJsonState = "PROCESSING_INIT";


        appLogoImgDownloadingState = "DOWNLOADING_INIT";
        appTopImgDownloadingState = "DOWNLOADING_INIT";
        appLeftImgDownloadingState = "DOWNLOADING_INIT";
        appMenuIconDownloadingState = "DOWNLOADING_INIT";
        appMypageIconDownloadingState = "DOWNLOADING_INIT";

        loadingImageView = findViewById(R.id.loadingImageView);

        bannerFrameLayout = findViewById(R.id.bannerFrameLayout);
        bannerImageFrameLayout = findViewById(R.id.bannerImageFrameLayout);
        bannerImageView = findViewById(R.id.bannerImageView);
        bannerDualImageFrameLayout = findViewById(R.id.bannerDualImageFrameLayout);
        bannerFirstHalfImageView = findViewById(R.id.bannerFirstHalfImageView);
        bannerSecondHalfImageView = findViewById(R.id.bannerSecondHalfImageView);
        bannerButtonLinearLayout = findViewById(R.id.bannerButtonLinearLayout);
        bannerdayHiddenButton = findViewById(R.id.bannerdayHiddenButton);
        bannerCloseButton = findViewById(R.id.bannerCloseButton);

        progressBar = findViewById(R.id.progressBar);

        // During a restart the logo gives way to a spinner, since no banners will follow.
        if(isNeedRestartApplication) {
            loadingImageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        sharedPreferencesAdBanner = getSharedPreferences("AD_BANNER", MODE_PRIVATE);

        // Image folders go under the app's own Downloads directory when external storage is
        // usable, otherwise under internal files; initProcess and loadBannerView both build their
        // paths from these map entries.
        if(utility.isExternalStorage()) {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/config");
            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()+"/aodPlayerBanner");
        } else {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getFilesDir().toString()+"/adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getFilesDir().toString()+"/config");
            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getFilesDir().toString()+"/aodPlayerBanner");
        }

        // Every branch calls initJson, so startup begins whatever the network type; an UNKNOWN
        // network is caught on the first timer tick, which shows the network error dialog.
        if(globalApplication.getNowReachAbility().equals("UNKNOWN") == false) {
            if(globalApplication.getNowReachAbility().equalsIgnoreCase("WIFI") == true) {
                initJson();
            } else {
                initJson();
            }
        } else {
            initJson();
        }


        // Screen size is stored as strings in the shared device config map.
        globalApplication.getDeviceConfigMap().put("deviceWidth", String.valueOf(utility.getDeviceWidth(activity)));
        globalApplication.getDeviceConfigMap().put("deviceHeight", String.valueOf(utility.getDeviceHeight(activity)));
    }

    // Polls the startup steps every 500 ms and starts each step once the previous one is done
    class InitTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread every 500 ms, and each block checks one step. When
         * a step is done its state is set to an INIT value before the next step starts, so the
         * following tick cannot start it twice. Any error, or an UNKNOWN network, cancels this
         * task and shows the network error dialog.
         */
        @Override
        public void run() {
            if(initJsonState.equals("DOWNLOADING_DONE")) {
                initJsonState = "DOWNLOADING_INIT";

                // On a restart the version check is marked done at once, so the chain goes
                // straight to overlay permission.
                if(isNeedRestartApplication) {
                    initAppVersionState = "APP_VERSION_CHECKING_DONE";
                } else {
                    appVersionCheck();
                }
            } else if(initJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN") == true) {
                if(initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            // Overlay permission and the lock-screen bible database download start together; no
            // later step waits on the database download.
            if(initAppVersionState.equals("APP_VERSION_CHECKING_DONE")) {
                initAppVersionState = "APP_VERSION_CHECKING_INIT";
                initOverlayPermission();
                initLockScreenBibleDownload();
            } else if(globalApplication.getNowReachAbility().equals("UNKNOWN") == true) {
                if(initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }

            // OVERLAY_PERMISSION_CHECK_DONE is set by initOverlayPermission, by onActivityResult,
            // or by doPositiveClick when the settings screen cannot be opened.
            if(initOverlayPermissionState.equalsIgnoreCase("OVERLAY_PERMISSION_CHECK_DONE")) {
                initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_INIT";

                initInfoJson();
            }


            // The info response must be done before the subscription list is requested.
            if(initInfoJsonState.equals("DOWNLOADING_DONE")) {
                initInfoJsonState = "DOWNLOADING_INIT";

                initSubscribeAllJson();
            } else if(initInfoJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN") == true) {
                if(initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }


            // Subscriptions done starts initProcess, which ends by setting isInitProcessEnd.
            if(initSubscribeJsonState.equals("DOWNLOADING_DONE")) {
                initSubscribeJsonState = "DOWNLOADING_INIT";

                initProcess();
            } else if(initSubscribeJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN") == true) {
                if(initTimerTask != null) {
                    initTimerTask.cancel();
                    initTimerTask = null;
                }

                networkErrorAlertDialogShow();
            }


            // Startup ends only when no banner slot and no branding image is still
            // DOWNLOADING_PROCESSING; any other value lets it go on.
            if(isInitProcessEnd) {
                boolean isBannerImageDownloadingProcessing = false;

                if(bannerImageDownloadingState != null) {
                    for (int i = 0; i < bannerImageDownloadingState.length; i++) {
                        if (bannerImageDownloadingState[i].equalsIgnoreCase("DOWNLOADING_PROCESSING") == true) {
                            isBannerImageDownloadingProcessing = true;
                            break;
                        }
                    }
                }

                if(isBannerImageDownloadingProcessing == false) {
                    if(appLogoImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                            && appTopImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                            && appLeftImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                            && appMenuIconDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                            && appMypageIconDownloadingState.equals("DOWNLOADING_PROCESSING") == false) {
                        // The polling task is cancelled before the hand-off, so no later tick can
                        // start the banners or MainActivity a second time.
                        if(initTimerTask != null) {
                            initTimerTask.cancel();
                            initTimerTask = null;
                        }

                        // Restart and lock-screen launches go straight to MainActivity; only a
                        // normal launch may show banners. Each path is posted because this code
                        // runs on the timer thread and both paths touch views or start activities.
                        if(isNeedRestartApplication) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    goMainActivity("");
                                }
                            };
                            handler.post(runnable);
                        } else if(isFromLockScreenActivityAndUrl) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    goMainActivity("");
                                }
                            };
                            handler.post(runnable);
                        } else {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    bannerShowHideFlag();
                                }
                            };
                            handler.post(runnable);
                        }


                        // vodMode is written only when empty, so a value saved later is kept. An
                        // app_view_vertical of 1 gives PORTRAIT; 0 or any other value gives
                        // LANDSCAPE.
                        SharedPreferences sharedPreferencesCustomerCenter = getSharedPreferences("CUSTOMER_CENTER", MODE_PRIVATE);
                        String vodMode = sharedPreferencesCustomerCenter.getString("vodMode", "");

                        if(vodMode.equalsIgnoreCase("")) {
                            SharedPreferences.Editor editor = sharedPreferencesCustomerCenter.edit();
                            if(((String) globalApplication.getConfigMap().get("app_view_vertical")).equalsIgnoreCase("1")) {
                                editor.putString("vodMode", "PORTRAIT");
                            } else if(((String) globalApplication.getConfigMap().get("app_view_vertical")).equalsIgnoreCase("0")) {
                                editor.putString("vodMode", "LANDSCAPE");
                            } else {
                                editor.putString("vodMode", "LANDSCAPE");
                            }
                            editor.apply();
                        }
                    }
                }
            }

        }
    }

    /**
     * Polling starts at once with a 500 ms period, then the config step is marked as processing
     * and its request sent; until then the tick sees PROCESSING_INIT, which it treats like
     * processing. The NETWORK_STATE dialog calls this again, scheduling a new polling task on the
     * same timer.
     */
    public void initJson() {
        initTimerTask = new InitTimerTask();
        timer.schedule(initTimerTask, 0, 500);

        initJsonState = "DOWNLOADING_PROCESSING";
        new InitJson(this, "http://cms.example/api/app?app_id=36");
    }

    /**
     * Dots are stripped and both versions compared as integers, e.g. installed 1.2.3 becomes 123
     * and store 1.3.0 becomes 130, so 123 < 130 shows the blocking APP_VERSION dialog. A missing
     * or non-numeric version counts as passing. The step stays open while the dialog shows;
     * doNegativeClick marks it done and doPositiveClick opens the store and closes the app.
     */
    public void appVersionCheck() {
        String appStoreVersionNumber = "";
        String appStoreVersion = (String) globalApplication.getConfigMap().get("app_android_version");
        String appVersionNumber = utility.getAppVersion();

        if(appStoreVersion != null && appVersionNumber != null) {
            appStoreVersionNumber = appStoreVersion.replace(".", "");
            appVersionNumber = appVersionNumber.replace(".", "");

            if(utility.isNumeric(appStoreVersionNumber) == true && utility.isNumeric(appVersionNumber) == true) {
                if((Integer.parseInt(appVersionNumber) < Integer.parseInt(appStoreVersionNumber)) && Integer.parseInt(appStoreVersionNumber) > 0) {
                    if(alertDialogFragment != null) {
                        alertDialogFragment.dismiss();
                    }

                    alertDialogFragment = AlertDialogFragment.getInstance("APP_VERSION", null, "");
                    alertDialogFragment.setCancelable(false);
                    try {
                        alertDialogFragment.show(getSupportFragmentManager(), "APP_VERSION");
                    } catch (Exception e) {
                        // On a failed show the whole check, not just the dialog, is queued for
                        // onResume, so the config version is read again then.
                        alertDialogShowRunnable = new Runnable() {
                            public void run() {
                                appVersionCheck();
                            }
                        };
                    }
                } else {
                    initAppVersionState = "APP_VERSION_CHECKING_DONE";
                }
            } else {
                initAppVersionState = "APP_VERSION_CHECKING_DONE";
            }
        } else {
            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        }
    }

    /**
     * Before Android M the permission needs no runtime grant, so the step is done at once.
     * Otherwise, without the permission, a non-cancelable dialog is posted to the UI thread, since
     * this method is called from the timer thread; the step stays open until the user returns from
     * settings with the permission granted.
     */
    public void initOverlayPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext()) == false) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (alertDialogFragment != null) {
                                alertDialogFragment.dismiss();
                            }

                            alertDialogFragment = AlertDialogFragment.getInstance("OVERLAY_PERMISSION", null, "");
                            alertDialogFragment.setCancelable(false);
                            alertDialogFragment.show(getSupportFragmentManager(), "OVERLAY_PERMISSION");
                        } catch (Exception e) {
                            // Queues this same runnable for onResume, which tries the dialog
                            // again.
                            alertDialogShowRunnable = this;
                        }
                    }
                });
            } else {
                initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
            }
        } else {
            initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
        }
    }

    /**
     * The database is fetched when the flag is not Y, deleting any existing file first. Once the
     * flag is Y, the config's app_lock_screen_bible_db_version is compared with the stored one
     * after stripping dots, e.g. 1.01.00 gives 10100 against the default 1.00.00 giving 10000, so
     * a fresh download starts. This class only reads the Y flag.
     */
    public void initLockScreenBibleDownload() {
        SharedPreferences sharedPreferencesLockScreenBibleDb = getSharedPreferences("LOCK_SCREEN_BIBLE_DB", MODE_PRIVATE);
        String dbDownload = sharedPreferencesLockScreenBibleDb.getString("dbDownload", "");
        if(dbDownload.equalsIgnoreCase("Y") == false) {
            final File file = getDatabasePath("app_bible.db");

            if(file.exists() == true) {
                file.delete();
            }

            // The FileLoader is created on the main thread through the handler, since this method
            // is reached from the timer thread.
            handler.post(new Runnable() {
                public void run() {
                    new FileLoader(getApplicationContext(), "http://vod.example/etc/app_bible.db", file.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB", false);
                }
            });
        } else {
            String bibleDbVersion = "";
            String appBibleDbVersion = (String) globalApplication.getConfigMap().get("app_lock_screen_bible_db_version");
            if(appBibleDbVersion != null) {
                bibleDbVersion = appBibleDbVersion;
            }

            if(bibleDbVersion.equalsIgnoreCase("") == false) {
                String currentVersion = sharedPreferencesLockScreenBibleDb.getString("bibleDbVersion", "1.00.00");
                String bibleDbVersionNumber = bibleDbVersion.replace(".", "");
                String currentVersionNumber = currentVersion.replace(".", "");

                if(utility.isNumeric(bibleDbVersionNumber) == true && utility.isNumeric(currentVersionNumber) == true) {
                    if(Integer.parseInt(bibleDbVersionNumber) > Integer.parseInt(currentVersionNumber)) {
                        // The download flag is cleared before the new download, so until something
                        // sets it to Y again the next launch takes the first branch and fetches
                        // the file.
                        SharedPreferences.Editor editor = sharedPreferencesLockScreenBibleDb.edit();
                        editor.putString("dbDownload", "");
                        editor.apply();


                        final File file = getDatabasePath("app_bible.db");

                        if(file.exists() == true) {
                            file.delete();
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                new FileLoader(getApplicationContext(), "http://vod.example/etc/app_bible.db", file.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB_UPDATE", false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sends the device's unique id with the initApp parameters under the Info tag; the tick waits
     * for initInfoJsonState to reach DOWNLOADING_DONE.
     */
    public void initInfoJson() {
        String deviceId = utility.getUniqueID(this);
        HashMap<String, String> urlParameter = library.getInfoParameter(deviceId, "initApp");
        requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/app_start2", "Info", "", urlParameter, true);
    }

    /**
     * Requests the full subscription list under the SubscribeListAll tag; the tick waits for
     * initSubscribeJsonState.
     */
    public void initSubscribeAllJson() {
        HashMap<String, String> urlParameter = library.getMySubscribeAllParameter();
        requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/full_subscribe", "SubscribeListAll", "", urlParameter, true);
    }

    /**
     * Builds the valid banner list and starts every missing image download, then sets
     * isInitProcessEnd. Banner preferences are keyed by position starting at 1, e.g. the first
     * banner uses bannerShowYN1 and bannerHideDate1.
     */
    public void initProcess() {
        if(globalApplication.getBannerArrayList().size() > 0) {
            spfBannerShowYN = new String[globalApplication.getBannerArrayList().size()];
            spfBannerHideDate = new String[globalApplication.getBannerArrayList().size()];

            for(int i = 0; i < globalApplication.getBannerArrayList().size(); i++) {
                // A hide date that is not today resets the banner to shown, so hiding for the day
                // lasts only until the date changes.
                if(sharedPreferencesAdBanner.getString("bannerHideDate"+(i+1), "").equalsIgnoreCase(utility.getNowDate()) == false) {
                    SharedPreferences.Editor editor = sharedPreferencesAdBanner.edit();
                    editor.putString("bannerShowYN"+(i+1), "Y");
                    editor.putString("bannerHideDate"+(i+1), "");
                    editor.apply();
                }

                // Read back after the reset, so a banner hidden on an earlier day reads Y here.
                spfBannerShowYN[i] = sharedPreferencesAdBanner.getString("bannerShowYN"+(i+1), "Y");
                spfBannerHideDate[i] = sharedPreferencesAdBanner.getString("bannerHideDate"+(i+1), "");
            }

            // Two slots per banner cover the most images one banner can have; e.g. three banners
            // give six slots, all starting as DOWNLOADING_INIT.
            bannerImageDownloadingState = new String[globalApplication.getBannerArrayList().size()*2];
            for(int i = 0; i < globalApplication.getBannerArrayList().size()*2; i++) {
                bannerImageDownloadingState[i] = "DOWNLOADING_INIT";
            }
        }

        // A banner is valid when its show flag is Y, its use flag is 1 and now lies between its
        // start and end times; valid banners are appended to the shared list.
        for(int i = 0; i < globalApplication.getBannerArrayList().size(); i++) {
            boolean betweenDateIsOk = utility.validateBetweenDates(globalApplication.getBannerArrayList().get(i).getBannerImgStartTime(), globalApplication.getBannerArrayList().get(i).getBannerImgEndTime());

            if(spfBannerShowYN[i].equalsIgnoreCase("Y") == true && globalApplication.getBannerArrayList().get(i).getBannerImgUse().equalsIgnoreCase("1") == true && betweenDateIsOk == true) {
                globalApplication.getValideBannerArrayList().add(globalApplication.getBannerArrayList().get(i));
            }
        }

        // View type 0 sorts by the banner order field; any other type shuffles, so the order can
        // change on each launch.
        if(((String)globalApplication.getConfigMap().get("bannerImgViewType")).equals("0")) {
            if (globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.sort(globalApplication.getValideBannerArrayList(), sortByBannerOrder);
            }
        } else {
            if (globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.shuffle(globalApplication.getValideBannerArrayList());
            }
        }


        // Adver type 1 is a single image; any other type uses the first two images, shown side by
        // side.
        for(int i = 0; i < globalApplication.getValideBannerArrayList().size(); i++) {
            int bannerImageCount = 2;
            if(globalApplication.getValideBannerArrayList().get(i).getBannerImgAdverType().equalsIgnoreCase("1")) {
                bannerImageCount = 1;
            }

            for(int j = 0; j < bannerImageCount; j++) {
                String imgName = globalApplication.getValideBannerArrayList().get(i).getDataBannerImageArrayList().get(j).getBannerImgImage();

                // Local file names replace each slash of the remote path with an underscore, e.g.
                // /ad/one.png is saved as _ad_one.png; loadBannerView builds the same name to read
                // it back.
                File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathAdBanner"), imgName.replace("/", "_"));

                // Only missing, named files are fetched; an image already on disk leaves its slot
                // at DOWNLOADING_INIT.
                if(!file.exists() && imgName.equalsIgnoreCase("") == false) {
                    bannerImageDownloadingState[bannerImageDownloadingStateIndex] = "DOWNLOADING_PROCESSING";

                    // The loader gets the slot index along with the BannerImage tag and the target
                    // folder.
                    imageLoader = new ImageLoader(this, imgName.replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + imgName, (String)globalApplication.getDeviceConfigMap().get("filePathAdBanner"), "BannerImage", bannerImageDownloadingStateIndex, null);
                    bannerImageDownloadingStateIndex++;
                }
            }
        }



        // Logo, top and left images are fetched only when their type is 1, the menu and mypage
        // icons only when their name is non-empty; each uses the same underscore file name under
        // filePathConfig and its own state flag.
        if(((String)globalApplication.getConfigMap().get("app_logo_type")).equals("1")) {
            File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathConfig"), ((String)globalApplication.getConfigMap().get("app_logo_img")).replace("/", "_"));
            if(!file.exists() && ((String)globalApplication.getConfigMap().get("app_logo_img")).equals("") == false) {
                appLogoImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(this, ((String) globalApplication.getConfigMap().get("app_logo_img")).replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + globalApplication.getConfigMap().get("app_logo_img"), (String) globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLogoImg", 0, null);
            }
        }

        if(((String)globalApplication.getConfigMap().get("app_top_type")).equals("1")) {
            File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathConfig"), ((String)globalApplication.getConfigMap().get("app_top_img")).replace("/", "_"));
            if(!file.exists() && ((String)globalApplication.getConfigMap().get("app_top_img")).equals("") == false) {
                appTopImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(this, ((String) globalApplication.getConfigMap().get("app_top_img")).replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + globalApplication.getConfigMap().get("app_top_img"), (String) globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppTopImg", 0, null);
            }
        }

        if(((String)globalApplication.getConfigMap().get("app_left_type")).equals("1")) {
            File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathConfig"), ((String)globalApplication.getConfigMap().get("app_left_img")).replace("/", "_"));
            if(!file.exists() && ((String)globalApplication.getConfigMap().get("app_left_img")).equals("") == false) {
                appLeftImgDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(this, ((String) globalApplication.getConfigMap().get("app_left_img")).replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + globalApplication.getConfigMap().get("app_left_img"), (String) globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLeftImg", 0, null);
            }
        }

        if(((String)globalApplication.getConfigMap().get("app_menu_icon")).equalsIgnoreCase("") == false) {
            File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathConfig"), ((String)globalApplication.getConfigMap().get("app_menu_icon")).replace("/", "_"));
            if(!file.exists() && ((String)globalApplication.getConfigMap().get("app_menu_icon")).equals("") == false) {
                appMenuIconDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(this, ((String) globalApplication.getConfigMap().get("app_menu_icon")).replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + globalApplication.getConfigMap().get("app_menu_icon"), (String) globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMenuIcon", 0, null);
            }
        }

        if(((String)globalApplication.getConfigMap().get("app_mypage_icon")).equalsIgnoreCase("") == false) {
            File file = new File((String)globalApplication.getDeviceConfigMap().get("filePathConfig"), ((String)globalApplication.getConfigMap().get("app_mypage_icon")).replace("/", "_"));
            if(!file.exists() && ((String)globalApplication.getConfigMap().get("app_mypage_icon")).equals("") == false) {
                appMypageIconDownloadingState = "DOWNLOADING_PROCESSING";
                imageLoader = new ImageLoader(this, ((String) globalApplication.getConfigMap().get("app_mypage_icon")).replace("/", "_"), "https://s3.ap-northeast-2.amazonaws.com/example-bucket/images/36" + globalApplication.getConfigMap().get("app_mypage_icon"), (String) globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMypageIcon", 0, null);
            }
        }

        isInitProcessEnd = true;
    }

    /**
     * A new task is needed for each scheduling, because a TimerTask can be scheduled only once.
     */
    public StartupBannerTimerTask startupBannerTimerTaskInit() {
        return new StartupBannerTimerTask();
    }

    /**
     * Fires once after the banner's display time and posts the move to the next banner onto the UI
     * thread, since loadBannerView changes views.
     */
    class StartupBannerTimerTask extends TimerTask {
        @Override
        public void run() {
            runnable = new Runnable() {
                public void run() {
                    loadBannerView(bannerImageArrayIdx+1);
                }
            };
            handler.post(runnable);
        }
    }


    /**
     * When utility.isAppBeforeBirth reports true the banners are skipped; otherwise the first
     * valid banner is shown, or MainActivity opens when none is valid.
     */
    public void bannerShowHideFlag() {
        if(utility.isAppBeforeBirth(getApplicationContext()) == true) {
            goMainActivity("");
        } else {
            if (globalApplication.getValideBannerArrayList().size() > 0) {
                loadBannerView(0);
            } else {
                goMainActivity("");
            }
        }
    }

    /**
     * An index equal to the list size means every banner has been shown, so MainActivity opens;
     * e.g. with two banners, index 2 ends the sequence. Banner type 1 hides the buttons and
     * advances on its own after getBannerImgTime seconds, e.g. 5 gives a 5000 ms delay; other
     * types wait for the close or hide-for-today button.
     */
    public void loadBannerView(int arrayIdx) {
        bannerImageArrayIdx = arrayIdx;

        if(bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size()) {
            goMainActivity("");
        } else {
            bannerFrameLayout.setVisibility(View.VISIBLE);

            if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgType().equalsIgnoreCase("1")) {
                bannerButtonLinearLayout.setVisibility(View.GONE);

                if(handler == null) {
                    handler = new Handler();
                }
                startupBannerTimerTask = startupBannerTimerTaskInit();
                timer.schedule(startupBannerTimerTask, Integer.parseInt(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgTime()) * 1000);
            } else {
                bannerButtonLinearLayout.setVisibility(View.VISIBLE);
            }

            // Adver type 1 uses the single full image view; other types use the two half views.
            if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                bannerImageFrameLayout.setVisibility(View.VISIBLE);
                bannerDualImageFrameLayout.setVisibility(View.GONE);
            } else {
                bannerImageFrameLayout.setVisibility(View.GONE);
                bannerDualImageFrameLayout.setVisibility(View.VISIBLE);
            }

            // setBackground exists from Jelly Bean; older versions use setBackgroundDrawable with
            // the same drawable, read from the file saved under filePathAdBanner.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                    String imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerImageView.setBackground(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));
                } else {
                    String imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackground(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));

                    imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackground(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));
                }
            } else {
                if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) {
                    String imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerImageView.setBackgroundDrawable(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));
                } else {
                    String imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackgroundDrawable(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));

                    imgName = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackgroundDrawable(Drawable.createFromPath((String) globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + imgName.replace("/", "_")));
                }
            }



            // Listeners are set again on every call but read bannerImageArrayIdx when clicked, so
            // they act on the banner shown. A non-empty URL with option 1 opens inside
            // MainActivity; any other option opens it through ACTION_VIEW and the intro stays. A
            // click is counted on the server only when the image has a non-empty identity.
            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> urlParameter = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());
                            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/img_ban_count", "LoadBannerHit", "", urlParameter, false);
                        }
                    }
                }
            });

            // The left half uses image 0, exactly as the single view does.
            bannerFirstHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> urlParameter = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());
                            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/img_ban_count", "LoadBannerHit", "", urlParameter, false);
                        }
                    }
                }
            });

            // The right half uses image 1, which exists only for two-image banners.
            bannerSecondHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrlOption().equalsIgnoreCase("1")) {
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl()));
                            startActivity(intent);
                        }

                        if (globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity() != null && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> urlParameter = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity());
                            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/img_ban_count", "LoadBannerHit", "", urlParameter, false);
                        }
                    }
                }
            });

            // Hiding writes the banner's own getBannerIdx into the keys, with today's date; on the
            // last banner, e.g. index 2 of three, MainActivity opens, otherwise the next banner
            // shows.
            bannerdayHiddenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = sharedPreferencesAdBanner.edit();
                    editor.putString("bannerShowYN" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), "N");
                    editor.putString("bannerHideDate" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), utility.getNowDate());
                    editor.apply();

                    if (bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size()-1) {
                        goMainActivity("");
                    } else {
                        loadBannerView(bannerImageArrayIdx + 1);
                    }
                }
            });

            // Closing moves on without saving anything, so the banner shows again on the next
            // launch.
            bannerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size()-1) {
                        goMainActivity("");
                    } else {
                        loadBannerView(bannerImageArrayIdx + 1);
                    }
                }
            });
        }
    }

    /**
     * Cancelling the timer drops both the polling task and any pending banner advance, so neither
     * can fire after the hand-off. MainActivity is addressed by package name plus .MainActivity
     * and gets either the lock-screen bundle or innerBannerImgUrl, which is empty when no banner
     * link was chosen.
     */
    public void goMainActivity(String innerBannerImgUrl) {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MainActivity"));
        if(isFromLockScreenActivityAndUrl) {
            Bundle bundle = getIntent().getBundleExtra("LOCK_SCREEN_INFORMATION");
            intent.putExtra("LOCK_SCREEN_INFORMATION", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("innerBannerImgUrl", innerBannerImgUrl);
            intent.putExtra("INNER_BANNER_INFORMATION", bundle);
        }
        // Started for a result so this screen learns when MainActivity wants the whole app closed.
        startActivityForResult(intent, APP_CLOSE_MESSAGE);

        isMainActivityOpen = true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code leaves this activity open beneath the returning screen.
        if(requestCode == APP_CLOSE_MESSAGE) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        } else if(requestCode == OVERLAY_PERMISSION) {
            // On O and O_MR1 the check waits 1000 ms before reading the permission; other versions
            // check at once. Granted marks the step done; refused shows the dialog again, so the
            // loop repeats until it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int waitTime = 0;

                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                    waitTime = 1000;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Settings.canDrawOverlays(getApplicationContext())) {
                            initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";
                        } else {
                            initOverlayPermission();
                        }
                    }
                }, waitTime);
            }
        }
    }

    /**
     * Posted to the UI thread because InitTimerTask calls it from the timer thread; any shown
     * dialog is dismissed first, so several calls in one tick leave a single dialog.
     */
    public void networkErrorAlertDialogShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (alertDialogFragment != null) {
                        alertDialogFragment.dismiss();
                    }

                    alertDialogFragment = AlertDialogFragment.getInstance("NETWORK_ERROR", null, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "NETWORK_ERROR");
                } catch (Exception e) {
                    alertDialogShowRunnable = this;
                }
            }
        });
    }

    /**
     * Handles the positive button for each dialog flag: APP_VERSION opens the store page for the
     * app id and finishes, NETWORK_STATE starts again from initJson, NETWORK_ERROR finishes.
     */
    public void doPositiveClick(String alertFlag) {
        if(alertFlag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();

            String appPackageName = utility.getAppApplicationId();
            String marketUrl = "market://details?id=" + appPackageName;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            startActivity(intent);

            isMainActivityOpen = true;

            finish();
        } else if(alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            initJson();
        } else if(alertFlag.equalsIgnoreCase("NETWORK_ERROR")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;

            finish();
        } else if(alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION")) {
            alertDialogFragment.dismiss();

            // The settings screen's reply comes back to onActivityResult with OVERLAY_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    startActivityForResult(intent, OVERLAY_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    initOverlayPermissionState = "OVERLAY_PERMISSION_CHECK_DONE";// No setting screen on this device: go on without the permission
                }
            }
        }
    }

    /**
     * Declining an update lets startup go on; declining NETWORK_STATE closes the app. Other flags
     * do nothing here.
     */
    public void doNegativeClick(String alertFlag) {
        if(alertFlag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();
            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        } else if(alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;

            finish();
        }
    }


    /**
     * Used only when bannerImgViewType is 0; orders of equal length are compared with the default
     * locale's Collator, e.g. 12 before 15.
     */
    private static final Comparator<DataBannerList> sortByBannerOrder = new Comparator<DataBannerList>() {
        @Override
        public int compare(DataBannerList one, DataBannerList other) {
            // The order is a number: fewer digits first, so that 10 comes after 2
            if(one.getBannerImgOrder().length() != other.getBannerImgOrder().length()) {
                return one.getBannerImgOrder().length() - other.getBannerImgOrder().length();
            }
            return Collator.getInstance().compare(one.getBannerImgOrder(), other.getBannerImgOrder());
        }
    };


    /**
     * Sets the shared reachability to WIFI, MOBILE or UNKNOWN. No active network gives UNKNOWN; an
     * active network with neither Wi-Fi nor cellular transport leaves the earlier value. Android M
     * and later read the active network's capabilities; older versions use the NetworkInfo type.
     */
    private void reachAbility() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if(connectivityManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

                if(networkCapabilities != null) {
                    if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                        globalApplication.setNowReachAbility("WIFI");
                    } else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) {
                        globalApplication.setNowReachAbility("MOBILE");
                    }
                } else {
                    globalApplication.setNowReachAbility("UNKNOWN");
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if(networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        globalApplication.setNowReachAbility("WIFI");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        globalApplication.setNowReachAbility("MOBILE");
                    }
                } else {
                    globalApplication.setNowReachAbility("UNKNOWN");
                }
            }
        } else {
            globalApplication.setNowReachAbility("UNKNOWN");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays a dialog, or the version check, that could not be shown earlier; cleared so it
        // runs only once.
        if(alertDialogShowRunnable != null) {
            handler.post(alertDialogShowRunnable);
            alertDialogShowRunnable = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Timers stop only when this screen has handed off or closed itself; a plain trip to the
        // background keeps polling, so startup can still finish.
        if(isMainActivityOpen) {
            if(initTimerTask != null) {
                initTimerTask.cancel();
                initTimerTask = null;
            }

            if(startupBannerTimerTask != null) {
                startupBannerTimerTask.cancel();
                startupBannerTimerTask = null;
            }

            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty, so Back does nothing while the intro is showing.
     */
    @Override
    public void onBackPressed() {
    }
}
