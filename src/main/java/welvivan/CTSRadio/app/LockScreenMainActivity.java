/*
 * Lock screen shown over the keyguard by the lock screen service. onCreate shows a random verse
 * from app_bible.db at once. If that file is missing, it opens CustomAlertActivity to download it
 * and shows the verse when that activity returns RESULT_OK. Separately, a background request
 * fetches the lock screen image JSON and keeps its link in lockScreenUrl. Tapping the image passes
 * that link to IntroActivity in a LOCK_SCREEN_INFORMATION bundle, which MainActivity later opens.
 */
package welvivan.CTSRadio.app;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

// 잠금화면: 성경 구절 하나와 잠금화면 이미지, 이미지를 누르면 그 링크로 앱을 연다
public class LockScreenMainActivity extends AppCompatActivity
{
    /**
     * Request code that onActivityResult uses to recognise the bible DB download alert.
     */
    static final int BIBLE_DB_DOWNLOAD = 5678;

    TextView verseTextView;
    ImageView lockScreenImageView;
    /**
     * Stays "" until the image JSON arrives, so a tap before then does nothing.
     */
    String lockScreenUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called before setContentView so that the window shows over the keyguard from its first
        // frame.
        new Utility().lockScreenTopDisplay(this); // 잠금화면 위에 activity 띄우기

        setContentView(R.layout.activity_lock_screen_main);

        verseTextView = findViewById(R.id.verseTextView);
        lockScreenImageView = findViewById(R.id.lockScreenImageView);

        findViewById(R.id.lockScreenCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lockScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lockScreenUrl.equals("") == false) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "LockScreenMainActivity");
                    bundle.putString("lockScreenUrl", lockScreenUrl);
                    Intent intent = new Intent(LockScreenMainActivity.this, IntroActivity.class);
                    intent.putExtra("LOCK_SCREEN_INFORMATION", bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Only the file's existence is checked, so any file with this name in the database folder
        // counts as downloaded.
        if (getDatabasePath("app_bible.db").exists()) {
            showVerse();
        } else {
            Bundle alertBundle = new Bundle();
            alertBundle.putString("alertFlag", "LOCK_SCREEN_BIBLE_DB_DOWNLOADING");
            Intent intent = new Intent(this, CustomAlertActivity.class);
            intent.putExtra("ALERT_INFORMATION", alertBundle);
            startActivityForResult(intent, BIBLE_DB_DOWNLOAD);
        }

        // Runs in both branches, so the image loads while the download alert is still open.
        loadLockScreenImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancelled download, leaves the verse text as the layout set
        // it.
        if (requestCode == BIBLE_DB_DOWNLOAD && resultCode == RESULT_OK) {
            showVerse();
        }
    }

    // app_bible.db 의 bible 테이블에서 구절 하나
    void showVerse()
    {
        // Opened read-only and closed after one query, so the activity holds no open connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath("app_bible.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select book, chapter, verse, content from bible order by random() limit 1", null);
        if (cursor.moveToFirst()) {
            // The text is the content, a newline, then book chapter:verse; book "X", chapter 3,
            // verse 16 ends in "X 3:16".
            verseTextView.setText(cursor.getString(3) + "\n" + cursor.getString(0) + " " + cursor.getInt(1) + ":" + cursor.getInt(2));
        }
        cursor.close();
        db.close();
    }

    // 잠금화면 이미지 API: {"image": 이미지 주소, "url": 눌렀을 때 열 링크}
    void loadLockScreenImage()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network and parsing run off the UI thread. Any failure is swallowed, and the
                    // screen keeps only the verse.
                    final JSONObject json = new JSONObject(RequestJson.fetch(Constant.lockScreenAdBannerPath, null));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockScreenUrl = json.optString("url");
                            // Cached under a fixed file name, so each load overwrites the last
                            // image. The type matches no IntroActivity state, so ImageLoader only
                            // shows it in lockScreenImageView.
                            new ImageLoader(LockScreenMainActivity.this, "lockScreenImage", json.optString("image"), getCacheDir().getPath(), "LockScreenImage", 0, lockScreenImageView);
                        }
                    });
                } catch (Exception e) {
                    // 이미지 없이 구절만 보여준다
                }
            }
        }).start();
    }
}
