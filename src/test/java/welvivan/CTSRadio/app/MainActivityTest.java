/*
 * Checks MainActivity's runtime-permission dialogs, how they restore after process death, and the
 * web view opened from a banner link with its two-step back exit. Dialogs are taken from
 * ShadowDialog's latest dialog and answered through pressOnPermissionDialog, which checks the
 * exact message first. Results between activities are passed back by hand, since each activity is
 * built separately.
 */
package welvivan.CTSRadio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTestBase {

    /**
     * Asserts the exact message before clicking, then idles the main looper so the click's posted
     * work runs. It returns the dialog so callers can check whether it still shows.
     */
    private static AlertDialog pressOnPermissionDialog(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void missingPermissionsAreAskedForAndARefusalLeadsToTheAppSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, the first dialog names all three permission labels.
        String all = "외부저장소 읽기, 외부저장소 쓰기, 카메라 사용";
        pressOnPermissionDialog(main.getString(R.string.alert_permission_message, all), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(Constant.permissionArrayList, request.requestedPermissions);

        // The shadow grants and the result array must agree: the first two permissions granted,
        // the third denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A denial switches to the customized message naming only what is still missing; its
        // positive button opens this app's details settings.
        pressOnPermissionDialog(main.getString(R.string.alert_customized_permission_message, "카메라 사용"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:welvivan.CTSRadio.app", settings.getDataString());

        // A new MainActivity now lacks only the camera permission, so its dialog names just that;
        // the negative button closes it without any permission request.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(pressOnPermissionDialog(later.getString(R.string.alert_permission_message, "카메라 사용"), AlertDialog.BUTTON_NEGATIVE).isShowing());
        assertNull(shadowOf(later).getLastRequestedPermission());
    }

    // The system restores the permission dialog in a new process (the static fields are gone) after the user granted all
    @Test
    public void aPermissionDialogRestoredInANewProcessShowsItsMessage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        // Clearing AlertDialogPermissionFragment's static fields mimics the new process, in which
        // those values no longer exist.
        for (String name : new String[] {"alertFlag", "context", "message"}) {
            Field field = AlertDialogPermissionFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Every permission is granted now, so a freshly built message would differ; matching the
        // old text shows the restored dialog took it from the saved state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.permissionArrayList);

        Robolectric.buildActivity(MainActivity.class).setup(state);
        pressOnPermissionDialog(message, AlertDialog.BUTTON_NEGATIVE);
    }

    // A banner's in-app link opens in MainActivity; back twice closes it with RESULT_OK and IntroActivity with it
    @Test
    public void bannerLinkOpensInTheWebViewAndBackTwiceClosesTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.permissionArrayList);
        ShadowSettings.setCanDrawOverlays(true);
        IntroActivity intro = startIntro(launcherIntent());
        waitForFirstBanner(intro);
        intro.bannerImageView.performClick();
        Intent mainIntent = shadowOf(intro).getNextStartedActivityForResult().intent;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals("http://www.broadcaster.example/event", shadowOf(main.webView).getLastLoadedUrl());
        // No dialog at all, since every permission was granted before MainActivity started.
        assertNull(ShadowDialog.getLatestDialog());

        // The first back press only shows the toast; the second finishes with RESULT_OK.
        main.onBackPressed();
        assertEquals(main.getString(R.string.class_BackPressCloseHandler__message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());

        // IntroActivity finishes when MainActivity's RESULT_OK comes back to it.
        shadowOf(intro).receiveResult(mainIntent, shadowOf(main).getResultCode(), null);
        assertTrue(intro.isFinishing());
    }
}
