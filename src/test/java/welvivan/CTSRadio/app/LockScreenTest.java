/*
 * Follows the lock-screen path from LockScreenForeGroundService through LockScreenMainActivity,
 * CustomAlertActivity and IntroActivity to MainActivity. Each started intent is passed by hand to
 * the next activity built with Robolectric. A second test checks that a failed Bible DB download
 * answers RESULT_CANCELED.
 */
package welvivan.CTSRadio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

public class LockScreenTest extends AppTestBase {

    // Screen off -> lock screen -> Bible DB through CustomAlertActivity -> verse -> image tap -> IntroActivity -> MainActivity
    @Test
    public void screenOffShowsTheLockScreenWhoseImageLeadsIntoTheApp() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        ServiceController<LockScreenForeGroundService> service = Robolectric.buildService(LockScreenForeGroundService.class).create().startCommand(0, 1);
        // Screen-off is sent once with use_YN N and once with Y; only the Y round may start the
        // lock screen, which the single queued intent and the following null check prove.
        for (String useYn : new String[] {"N", "Y"}) {
            DBOpenHelper.getInstance(app).getWritableDatabase().execSQL("update lockscreen_table set use_YN = ?", new Object[] {useYn});
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent lockScreenIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenMainActivity.class.getName(), lockScreenIntent.getComponent().getClassName());
        assertNull("nothing shows while use_YN is N", shadowOf(app).getNextStartedActivity());

        LockScreenMainActivity lockScreen = Robolectric.buildActivity(LockScreenMainActivity.class, lockScreenIntent).setup().get();
        // The lock screen is set to show over the keyguard.
        assertTrue(shadowOf(lockScreen).getShowWhenLocked());
        // A fresh test has no Bible DB, so the lock screen first asks CustomAlertActivity to
        // download it.
        ShadowActivity.IntentForResult alert = shadowOf(lockScreen).getNextStartedActivityForResult();
        assertEquals("LOCK_SCREEN_BIBLE_DB_DOWNLOADING", alert.intent.getBundleExtra("ALERT_INFORMATION").getString("alertFlag"));
        CustomAlertActivity customAlert = Robolectric.buildActivity(CustomAlertActivity.class, alert.intent).setup().get();
        waitFor("Bible DB", customAlert::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(customAlert).getResultCode());
        // Robolectric does not deliver results between separately built activities, so the alert's
        // result intent is handed back by hand.
        shadowOf(lockScreen).receiveResult(alert.intent, Activity.RESULT_OK, shadowOf(customAlert).getResultIntent());
        // (?s) lets .+ span lines: verse text, a newline, then a book token and chapter:verse.
        assertTrue(lockScreen.verseTextView.getText().toString().matches("(?s).+\n\\S+ \\d+:\\d+"));

        waitFor("lock-screen image", () -> lockScreen.lockScreenImageView.getDrawable() != null);
        lockScreen.lockScreenImageView.performClick();
        Intent introIntent = shadowOf(lockScreen).getNextStartedActivity();
        assertEquals("LockScreenMainActivity", introIntent.getBundleExtra("LOCK_SCREEN_INFORMATION").getString("from"));

        // Overlay and runtime permissions are granted so IntroActivity reaches MainActivity
        // without stopping for a dialog.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Constant.permissionArrayList);
        IntroActivity intro = startIntro(introIntent);
        waitFor("MainActivity", () -> shadowOf(intro).peekNextStartedActivityForResult() != null);
        Intent mainIntent = shadowOf(intro).getNextStartedActivityForResult().intent;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals("http://www.broadcaster.example/joy", shadowOf(main.webView).getLastLoadedUrl());

        // The expire action makes the service stop itself. After destroy, the loop drains the
        // queued activity starts, so the final null shows that a later screen-off starts nothing.
        service.withIntent(new Intent().setAction("STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void customAlertAnswersCanceledWhenTheDownloadFails() throws Exception {
        // Removing bible.txt from the stub data makes the download fail.
        writeStubData("bible.txt", null);
        Bundle alertBundle = new Bundle();
        alertBundle.putString("alertFlag", "LOCK_SCREEN_BIBLE_DB_DOWNLOADING");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomAlertActivity.class).putExtra("ALERT_INFORMATION", alertBundle);

        CustomAlertActivity customAlert = Robolectric.buildActivity(CustomAlertActivity.class, intent).setup().get();
        waitFor("failed download", customAlert::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(customAlert).getResultCode());
        // A failed download must leave no app_bible.db file behind.
        assertFalse(customAlert.getDatabasePath("app_bible.db").exists());
    }
}
