// Stand-in for Android itself (the host) and for the user, to start the app here: under Robolectric it launches
// IntroActivity with the launcher intent, runs the services the app starts, lets the looper and the app's threads
// run and prints what the screen shows at each change. As the user it presses each dialog's first button and closes
// each banner; as the system it grants the overlay permission when its setting is opened. It stops when MainActivity
// opens or the app closes. Run by stubs/start.
package welvivan.CTSRadio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, IntroActivity.class.getName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
        String screen = "";
        long shownAt = System.currentTimeMillis();
        // Unlike a real device, the app gets two minutes, polled every 100 ms, before the launcher
        // gives up.
        for (long end = shownAt + 120000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("[system] service " + service.getComponent().getShortClassName() + " " + service.getAction());
                // Unlike Android, which would start whatever service the intent names, this runs
                // the service at once on this thread with startCommand flags 0 and start id 1, and
                // asSubclass throws ClassCastException for any class not derived from
                // LockScreenBackGroundService.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(LockScreenBackGroundService.class), service).create().startCommand(0, 1);
            }
            for (Intent started; (started = shadowOf(intro).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().endsWith(".MainActivity")) {
                    System.out.println("[screen] MainActivity opens with " + started.getExtras());
                    return;
                }
                System.out.println("[system] opens " + started);
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.getAction())) {
                    System.out.println("[system] overlay permission granted");
                    // Unlike Android, where the user must switch the permission on in Settings, it
                    // is granted outright and IntroActivity gets RESULT_OK with no data.
                    ShadowSettings.setCanDrawOverlays(true);
                    shadowOf(intro).receiveResult(started, IntroActivity.RESULT_OK, null);
                }
            }
            if (intro.isFinishing()) {
                System.out.println("[screen] the app closes");
                return;
            }

            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean isDialog = dialog instanceof AlertDialog && dialog.isShowing();
            boolean isBanner = intro.bannerFrameLayout.getVisibility() == View.VISIBLE;
            String now = isDialog ? describe((AlertDialog) dialog) : isBanner ? describe(intro) : "intro screen";
            if (!now.equals(screen)) {
                System.out.println("[screen] " + now);
                screen = now;
                shownAt = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - shownAt > 1500) {
                Button button = isDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                        : isBanner && intro.bannerButtonLinearLayout.getVisibility() == View.VISIBLE ? intro.bannerCloseButton : null;
                if (button != null) {
                    System.out.println("[user] presses " + button.getText());
                    button.performClick();
                    screen = "";
                }
            }
        }
        System.out.println("[screen] nothing more happens");
    }

    private static String describe(AlertDialog dialog) {
        StringBuilder text = new StringBuilder("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
                text.append(" [").append(dialog.getButton(button).getText()).append("]");
            }
        }
        return text.toString();
    }

    private static String describe(IntroActivity intro) {
        DataBannerList banner = ((GlobalApplication) intro.getApplication()).getValideBannerArrayList().get(intro.bannerImageArrayIdx);
        StringBuilder text = new StringBuilder("banner " + (intro.bannerImageArrayIdx + 1) + ":");
        for (DataBannerImage image : banner.getDataBannerImageArrayList()) {
            text.append(" ").append(image.getBannerImgImage()).append(image.getBannerImgUrl().isEmpty() ? "" : " -> " + image.getBannerImgUrl());
        }
        return text + (intro.bannerButtonLinearLayout.getVisibility() == View.VISIBLE
                ? " [" + intro.bannerdayHiddenButton.getText() + "] [" + intro.bannerCloseButton.getText() + "]"
                : " (moves on after " + banner.getBannerImgTime() + " s)");
    }
}
