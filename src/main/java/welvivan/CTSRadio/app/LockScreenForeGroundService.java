/*
 * Adds the notification a foreground service needs on Android 8 and later. It then leaves the stop
 * action and the screen-off receiver to the parent service.
 */
package welvivan.CTSRadio.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

// Android 8 이상: 알림을 띄운 foreground 로 LockScreenBackGroundService 와 같은 일을 한다
public class LockScreenForeGroundService extends LockScreenBackGroundService
{
    private static final String CHANNEL_ID = "LOCK_SCREEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String title = getString(R.string.lock_screen_notification_title);
        // Creating a channel whose ID already exists does not add a second one, so this can run on
        // every start command.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_MIN));
        // Runs before the parent checks for the stop action, so even a stop request first promotes
        // the service to foreground.
        startForeground(1, new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).build());

        return super.onStartCommand(intent, flags, startId);
    }
}
