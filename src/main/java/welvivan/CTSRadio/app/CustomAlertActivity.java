/*
 * Shows a full-width alert over the lock screen. When it is started with alertFlag
 * "LOCK_SCREEN_BIBLE_DB_DOWNLOADING" in the "ALERT_INFORMATION" bundle, it deletes the local bible
 * database, downloads a new copy, and finishes with RESULT_OK or RESULT_CANCELED. The caller
 * learns the outcome from its activity result. Back presses are ignored, so with that flag the
 * screen closes only when the download reports.
 */
package welvivan.CTSRadio.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class CustomAlertActivity extends AppCompatActivity
{
    LinearLayout alertLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();

        utility.lockScreenTopDisplay(this); // 잠금화면 위에 activity 띄우기

        setContentView(R.layout.activity_custom_alert);// activityLayout 연결

        // Portrait is forced on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //activity 화면 세로고정

        RelativeLayout rootRelativeLayout = findViewById(R.id.rootRelativeLayout);//전체 레이아웃
        ViewGroup.LayoutParams rootViewParams  = rootRelativeLayout.getLayoutParams();
        rootViewParams.width = utility.getDeviceWidth(this);  // 현재 device width 설정.
        rootRelativeLayout.setLayoutParams(rootViewParams);

        // The alert takes 80% of the device width; for example, a width of 1080 gives
        // (int)(1080*0.8) = 864.
        double deviceW = utility.getDeviceWidth(this); // 현재 device width
        alertLinearLayout = findViewById(R.id.alertLinearLayout);//알림창 레이아웃
        ViewGroup. LayoutParams childViewParams  = alertLinearLayout.getLayoutParams(); // 현재 device에 맞는 alert 크기 설정
        childViewParams.width = (int) (deviceW*0.8);  // 현재 device width에 80% 크기로 설정.
        alertLinearLayout.setLayoutParams(childViewParams);

        Bundle alertBundle = getIntent().getBundleExtra("ALERT_INFORMATION");//activity 열 때 보내준 Bundle 데이터를 받아온다.

        // Without the bundle, or with any other flag, the activity only shows the layout and
        // starts no download.
        if(alertBundle!=null && alertBundle.getString("alertFlag").equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_DOWNLOADING"))
        {
            startBibleDownload();
        }
    }

    public void startBibleDownload()
    {
        // getDatabasePath resolves the name inside the app's database directory; any old file is
        // deleted first, so only a freshly downloaded copy remains.
        File bibleDbFile = getDatabasePath("app_bible.db");//파일의 경로

        if (bibleDbFile.exists())// file 존재여부 확인.
            bibleDbFile.delete();//파일 삭제

        new FileLoader(getApplicationContext(), Constant.lockScreenBibleDbPath, bibleDbFile.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB", true).setOnFileLoaderResultListener(new FileLoader.OnFileLoaderResultListener()
        {
            @Override
            public void fileLoaderResultListener(String result)
            {
                // Only "OK", in any case, counts as success; every other result reports
                // RESULT_CANCELED.
                if(result.equalsIgnoreCase("OK"))
                {
                    setResult(RESULT_OK, new Intent());     // 결과값 저장
                }
                else {
                    setResult(RESULT_CANCELED, new Intent());
                }


                // setResult runs before finish so the caller receives the result.
                finish();   // activity 종료

                // Called right after finish so that this pair replaces the default close
                // animation.
                overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha); //activity close animation
            }
        });
    }

    @Override
    public void onBackPressed()
    {

    }
}
