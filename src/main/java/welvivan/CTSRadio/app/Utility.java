/*
 * Collects helpers that the app's screens and services call directly. They format and compare time
 * strings in the yyyy-MM-dd HH:mm:ss and yyyy-MM-dd patterns, show an activity over the lock
 * screen, look up a running service, read storage and build info, and keep a per-install ID in
 * SharedPreferences. Each method builds what it needs per call, so calls share no state apart from
 * the stored ID and the optional context field, which only getAppPackageName reads.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Utility
{
    /**
     * Fixed-width, zero-padded and 24-hour, so ordering two of these strings as text matches
     * ordering them by time.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Set only by the one-argument constructor; the no-argument one leaves it null, so
     * getAppPackageName needs an instance built with a context.
     */
    private Context context;

    public Utility() {
    }

    public Utility(Context context) {
        this.context = context;
    }

    // 잠금화면 위에 activity 띄우기
    public void lockScreenTopDisplay(Activity activity) {
        // From API 27 the Activity methods replace the window flags; both paths show the activity
        // over the keyguard and turn the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    public int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name only, so any running service with that name
        // gives true; an empty list gives false.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getNowTime() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the time is in the
        // device's default time zone.
        return new SimpleDateFormat(TIME_FORMAT, Locale.KOREA).format(new Date());
    }

    public String getNowDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).format(new Date());
    }

    // 지금부터 amount 만큼 앞/뒤 시간 (unit: DAY)
    public String getBeforeAfterTimeWithNow(String unit, int amount) {
        Calendar calendar = Calendar.getInstance();
        // Any unit other than DAY (in any case) leaves the calendar untouched and returns now; DAY
        // with amount -1 gives the same clock time one day earlier.
        if (unit.equalsIgnoreCase("DAY")) {
            calendar.add(Calendar.DATE, amount);
        }
        return new SimpleDateFormat(TIME_FORMAT, Locale.KOREA).format(calendar.getTime());
    }

    // toTime - fromTime (ms): 음수면 toTime 이 지났다. 읽을 수 없는 시간은 지난 것으로 본다.
    public long getDifferenceBetweenTimes(String format, String fromTime, String toTime) {
        // An empty format falls back to TIME_FORMAT. With format HH:mm:ss, fromTime 10:00:00 and
        // toTime 10:00:05 give 5000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format.equals("") ? TIME_FORMAT : format, Locale.KOREA);
        try {
            return simpleDateFormat.parse(toTime).getTime() - simpleDateFormat.parse(fromTime).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public boolean isExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getAppApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    public String getAppPackageName() {
        return context.getPackageName();
    }

    public boolean isNumeric(String value) {
        // One or more ASCII digits and nothing else: empty, "-1" and "1.5" all give false.
        return value.matches("[0-9]+");
    }

    // 설치마다 한 번 만들어 두는 기기 아이디
    public String getUniqueID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DEVICE", Context.MODE_PRIVATE);
        String uniqueID = sharedPreferences.getString("uniqueID", "");
        // An empty string means no ID has been stored yet; apply() writes asynchronously, but
        // later reads see the new ID at once.
        if (uniqueID.equals("")) {
            uniqueID = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uniqueID", uniqueID).apply();
        }
        return uniqueID;
    }

    // 오늘이 startDate 와 endDate 사이(그날 포함)인지
    public boolean validateBetweenDates(String startDate, String endDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.KOREA);
        try {
            // Today goes through format and parse so it lands on midnight like the parsed bounds;
            // the current clock time would fail on the end day after midnight. A start and end
            // that are both today give true.
            Date today = simpleDateFormat.parse(getNowDate());
            return !today.before(simpleDateFormat.parse(startDate)) && !today.after(simpleDateFormat.parse(endDate));
        } catch (ParseException e) {
            return false;
        }
    }

    // 기기 시계가 앱 설치 시각보다 앞서 있으면(시계가 틀리면) 배너 날짜를 믿을 수 없다
    public boolean isAppBeforeBirth(Context context) {
        try {
            // firstInstallTime is in epoch milliseconds, like currentTimeMillis, so no conversion
            // is needed.
            return System.currentTimeMillis() < context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
