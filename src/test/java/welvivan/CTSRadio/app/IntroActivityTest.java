/*
 * Starts IntroActivity from the launcher intent and follows its startup against the stub data. The
 * tests cover the lock-screen service start, config and device registration, image downloads, the
 * banner sequence, and the dialogs for an update, a missing overlay permission and a network
 * failure. Results are read from shared preferences, the app's config maps, the database and the
 * server's state.json. Where the app works on other threads, the tests poll with waitFor.
 */
package welvivan.CTSRadio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

public class IntroActivityTest extends AppTestBase {
    GlobalApplication app;

    @Before
    public void setUp() {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Overlay permission is granted by default so no permission dialog stops startup; the
        // overlay tests switch it off before starting.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void startRunsEveryStepToTheFirstBanner() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());

        // The service start happens during setup itself, so it is checked before any waiting.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenForeGroundService.class.getName(), service.getComponent().getClassName());
        String expireDate = app.getSharedPreferences("LOCK_SCREEN_SERVICE", 0).getString("expireDate", "");
        // Only the first ten characters, the yyyy-MM-dd part, are compared, so a second ticking
        // over between the app's write and this call cannot fail the test.
        assertEquals(new Utility().getBeforeAfterTimeWithNow("DAY", 3).substring(0, 10), expireDate.substring(0, 10));

        waitForFirstBanner(intro);

        // The token must agree in three places: the device config map, info_table, and the device
        // entry the server stored under this install's unique ID.
        String token = (String) app.getDeviceConfigMap().get("fcmToken");
        assertNotNull(token);
        assertEquals(token, DBOpenHelper.getInstance(app).querySingleData("select fcmToken from info_table", "String"));
        JSONObject device = new JSONObject(readStubData("state.json")).getJSONObject("devices").getJSONObject(new Utility().getUniqueID(app));
        assertEquals(app.getDataInfo().getDevIdx(), device.getString("dev_idx"));
        assertEquals(token, device.getString("fcm_token"));
        assertEquals("PORTRAIT", app.getSharedPreferences("CUSTOMER_CENTER", 0).getString("vodMode", ""));
        // Every image must exist in the configured directory and be non-empty; File.length() is 0
        // for a missing file.
        for (String image : new String[] {"_logo.png", "_top.png", "_left.png", "_menu.png", "_mypage.png"}) {
            assertTrue(image, new File((String) app.getDeviceConfigMap().get("filePathConfig"), image).length() > 0);
        }
    }

    // The valid banners in bannerImgOrder: "1" one image with an in-app link, "2" two halves, "3" timed
    @Test
    public void bannersShowInOrderAndHideForTodayUntilTheDateChanges() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());
        waitForFirstBanner(intro);
        assertEquals(3, app.getValideBannerArrayList().size());
        assertEquals(View.VISIBLE, intro.bannerImageFrameLayout.getVisibility());
        assertNotNull(intro.bannerImageView.getBackground());
        assertEquals(View.VISIBLE, intro.bannerButtonLinearLayout.getVisibility());

        // Closing the first banner moves on to the second, the two-half one.
        intro.bannerCloseButton.performClick();
        assertEquals(View.VISIBLE, intro.bannerDualImageFrameLayout.getVisibility());
        assertNotNull(intro.bannerFirstHalfImageView.getBackground());
        assertNotNull(intro.bannerSecondHalfImageView.getBackground());

        // Hiding for today removes the button bar; the timed banner then starts MainActivity on
        // its own, with an empty in-app link.
        intro.bannerdayHiddenButton.performClick();
        assertEquals(View.GONE, intro.bannerButtonLinearLayout.getVisibility());
        waitFor("MainActivity after the timed banner", () -> shadowOf(intro).peekNextStartedActivityForResult() != null);
        Intent main = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals("welvivan.CTSRadio.app.MainActivity", main.getComponent().getClassName());
        assertEquals("", main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));

        SharedPreferences adBanner = app.getSharedPreferences("AD_BANNER", 0);
        // Hiding banner 1 stores N in bannerShowYN1, and the next start shows two banners. Moving
        // bannerHideDate1 back to an earlier day brings it back, so the hide is tied to the stored
        // date.
        assertEquals("N", adBanner.getString("bannerShowYN1", ""));
        assertEquals(2, bannersShownOnStart());

        adBanner.edit().putString("bannerHideDate1", "2000-01-01").apply();
        assertEquals(3, bannersShownOnStart());
    }

    private int bannersShownOnStart() {
        // Each call starts a fresh IntroActivity that the base class tracks, so its timer is
        // cancelled at tear-down.
        IntroActivity intro = startIntro(launcherIntent());
        waitForFirstBanner(intro);
        return app.getValideBannerArrayList().size();
    }

    @Test
    public void bannerTapOpensItsLinkAndCountsAHit() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());
        waitForFirstBanner(intro);
        // Read before the tap because the server raises the count asynchronously; optInt gives 0
        // when there is no entry yet.
        int hits = new JSONObject(readStubData("state.json")).getJSONObject("hits").optInt("ban1");

        intro.bannerImageView.performClick();
        Intent main = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals("http://www.broadcaster.example/event", main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));
        waitFor("hit counted", () -> {
            try {
                // A read or parse failure counts as not yet, so polling goes on until the
                // deadline.
                return new JSONObject(readStubData("state.json")).getJSONObject("hits").optInt("ban1") == hits + 1;
            } catch (Exception e) {
                return false;
            }
        });

        // Loads banner index 1, the two-half banner, directly; its first half opens its link
        // outside the app with ACTION_VIEW.
        intro.loadBannerView(1);
        intro.bannerFirstHalfImageView.performClick();
        Intent browser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.broadcaster.example/shop", browser.getDataString());
    }

    @Test
    public void anExpiredLockScreenServiceIsStoppedAndStartedAgain() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockScreenForeGroundService.class);
        // The faked running-service list makes the app see the lock-screen service as running, and
        // the expiry date is long past.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        SharedPreferences lockScreenService = app.getSharedPreferences("LOCK_SCREEN_SERVICE", 0);
        lockScreenService.edit().putString("expireDate", "2000-01-01 00:00:00").apply();

        startIntro(launcherIntent());
        // The expired running service is first stopped with the expire action, then started again
        // with no action after two seconds of main-looper time.
        assertEquals("STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE", shadowOf(app).getNextStartedService().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenForeGroundService.class.getName(), restart.getComponent().getClassName());
        assertNull(restart.getAction());
        // The restart writes a fresh expireDate; an empty format means TIME_FORMAT, and a positive
        // difference means the date lies ahead of now.
        assertTrue(new Utility().getDifferenceBetweenTimes("", new Utility().getNowTime(), lockScreenService.getString("expireDate", "")) > 0);
    }

    @Test
    public void aNewerStoreVersionOpensTheStoreAndClosesTheApp() throws Exception {
        // Raises the patch number of the version string in app.json by one so the version check
        // sees a newer store release; the base class restores the file afterwards.
        writeStubData("app.json", readStubData("app.json").replace("\"3.11.38\"", "\"3.11.39\""));
        IntroActivity intro = startIntro(launcherIntent());
        press(waitForDialog(R.string.alert_app_version_message), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=welvivan.CTSRadio.app", shadowOf(intro).getNextStartedActivity().getDataString());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterOnTheUpdatePromptGoesOn() throws Exception {
        writeStubData("app.json", readStubData("app.json").replace("\"3.11.38\"", "\"3.11.39\""));
        IntroActivity intro = startIntro(launcherIntent());

        // The negative button dismisses the prompt, and startup carries on to the banners.
        press(waitForDialog(R.string.alert_app_version_message), AlertDialog.BUTTON_NEGATIVE);
        waitForFirstBanner(intro);
    }

    @Test
    public void withoutOverlayPermissionTheSettingOpensUntilItIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        IntroActivity intro = startIntro(launcherIntent());

        // The result code is RESULT_CANCELED both times, so only the overlay permission decides
        // the outcome: a refusal brings the dialog back and a grant lets startup finish.
        for (boolean granted : new boolean[] {false, true}) {
            press(waitForDialog(R.string.alert_overlay_permission_message), AlertDialog.BUTTON_POSITIVE);
            Intent setting = shadowOf(intro).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
            ShadowSettings.setCanDrawOverlays(granted);
            shadowOf(intro).receiveResult(setting, Activity.RESULT_CANCELED, null);
        }
        waitForFirstBanner(intro);
    }

    @Test
    public void withoutAnOverlaySettingScreenTheStartGoesOn() {
        ShadowSettings.setCanDrawOverlays(false);
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device without the overlay settings screen; startup must still reach the banners.
        shadowOf(app).checkActivities(true);
        IntroActivity intro = startIntro(launcherIntent());

        press(waitForDialog(R.string.alert_overlay_permission_message), AlertDialog.BUTTON_POSITIVE);
        waitForFirstBanner(intro);
    }

    // A dialog due while the screen's state is saved (the app in the background) shows when the user comes back
    @Test
    public void aDialogDueInTheBackgroundShowsOnReturn() {
        ActivityController<IntroActivity> controller = startIntroController(launcherIntent());
        IntroActivity intro = controller.get();
        waitForFirstBanner(intro);
        // A very high version and a missing overlay permission make the first two steps raise
        // their dialogs.
        app.getConfigMap().put("app_android_version", "99.99.99");
        ShadowSettings.setCanDrawOverlays(false);

        Runnable[] steps = {intro::appVersionCheck, intro::initOverlayPermission, intro::networkErrorAlertDialogShow};
        int[] messages = {R.string.alert_app_version_message, R.string.alert_overlay_permission_message, R.string.alert_network_error_message};
        for (int i = 0; i < steps.length; i++) {
            // Pausing, saving state and stopping leaves the activity where a fragment transaction
            // cannot commit. Each step runs in that state, and its dialog must still appear after
            // restart and resume.
            controller.pause().saveInstanceState(new Bundle()).stop();
            steps[i].run();
            shadowOf(Looper.getMainLooper()).idle();
            controller.restart().resume();
            waitForDialog(messages[i]);
        }
    }

    @Test
    public void withoutNetworkTheErrorClosesTheApp() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IntroActivity intro = startIntro(launcherIntent());

        press(waitForDialog(R.string.alert_network_error_message), AlertDialog.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aFailedConfigDownloadShowsTheNetworkError() throws Exception {
        // Removing app.json from the stub data makes the config download fail.
        writeStubData("app.json", null);
        startIntro(launcherIntent());

        waitForDialog(R.string.alert_network_error_message);
    }

    @Test
    public void theBibleDbIsDownloadedOnceAndAgainWhenTheConfigHasANewerOne() throws Exception {
        SharedPreferences bibleDb = app.getSharedPreferences("LOCK_SCREEN_BIBLE_DB", 0);
        File db = app.getDatabasePath("app_bible.db");
        IntroActivity intro = startIntro(launcherIntent());
        waitForFirstBanner(intro);
        // The download runs in the background; dbDownload turning Y marks it done.
        waitFor("Bible DB", () -> bibleDb.getString("dbDownload", "").equals("Y"));
        assertTrue(db.length() > 0);
        assertEquals("1.00.01", bibleDb.getString("bibleDbVersion", ""));

        // Deleting the file and raising the Bible DB version in app.json must make a new start
        // download the database again and store the newer version.
        db.delete();
        writeStubData("app.json", readStubData("app.json").replace("\"1.00.01\"", "\"1.00.02\""));
        IntroActivity again = startIntro(launcherIntent());
        waitFor("newer Bible DB", () -> bibleDb.getString("bibleDbVersion", "").equals("1.00.02") && db.length() > 0);
    }
}
