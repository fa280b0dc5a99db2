/*
 * While started, the service keeps one runtime receiver for screen-off. On each screen-off it
 * reads the use flag from lockscreen_table and opens LockScreenMainActivity if the flag is Y.
 * START_STICKY asks the system to restart the service if it is killed. The
 * STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE action stops it, and onDestroy unregisters the receiver.
 */
package welvivan.CTSRadio.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

// 화면이 꺼지면 잠금화면(LockScreenMainActivity)을 띄운다; STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE 로 멈춘다
public class LockScreenBackGroundService extends Service
{
    BroadcastReceiver screenOffReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked first, so a stop request never registers a receiver. stopSelf then leads to
        // onDestroy.
        if (intent != null && "STOP_FOREGROUND_ACTION_FOR_EXPIRE_DATE".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Repeated start commands reuse the existing receiver instead of registering a second one.
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Read from the database on every screen-off, so a change to use_YN takes
                    // effect without restarting the service.
                    String useYn = DBOpenHelper.getInstance(context).querySingleData("select use_YN from lockscreen_table", "String");
                    if (useYn.equalsIgnoreCase("Y")) {
                        Intent lockScreenIntent = new Intent(context, LockScreenMainActivity.class);
                        // NEW_TASK is required when an activity is started from a non-activity
                        // context such as a service.
                        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(lockScreenIntent);
                    }
                }
            };
            // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this
            // registration is what makes the service work.
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();
    }
}
