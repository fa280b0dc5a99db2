/*
 * Starts a download on a new thread and hands the result to the main thread through a Handler
 * bound to the main Looper. When the type is one of the bible DB types and the download succeeds,
 * it also records in the LOCK_SCREEN_BIBLE_DB preferences that the DB is present and, if the
 * config map has one, its version. The static download is also used by ImageLoader.
 */
package welvivan.CTSRadio.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// url 을 path 로 내려받고 결과("OK" 또는 오류)를 main 스레드에서 알린다
public class FileLoader
{
    public interface OnFileLoaderResultListener {
        void fileLoaderResultListener(String result);
    }

    private OnFileLoaderResultListener onFileLoaderResultListener = null;

    // type: "LOCK_SCREEN_BIBLE_DB", "LOCK_SCREEN_BIBLE_DB_UPDATE" 이면 받은 성경 DB 를 기록한다; isAlertShow: 부른 화면이 알림창을 띄우고 있다
    public FileLoader(final Context context, final String url, final String path, String fileName, final String type, boolean isAlertShow) {
        // Bound to the main looper explicitly, so the callback lands on the main thread whichever
        // thread builds the loader.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = download(url, new File(path));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // startsWith matches both LOCK_SCREEN_BIBLE_DB and
                        // LOCK_SCREEN_BIBLE_DB_UPDATE, so both record the download. type must not
                        // be null.
                        if (result.equals("OK") && type.startsWith("LOCK_SCREEN_BIBLE_DB")) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("LOCK_SCREEN_BIBLE_DB", Context.MODE_PRIVATE).edit();
                            editor.putString("dbDownload", "Y");
                            // Filled by InitJson.fill. A missing key or "" leaves any stored
                            // version unchanged while dbDownload is still set to Y.
                            String bibleDbVersion = (String) ((GlobalApplication) context.getApplicationContext()).getConfigMap().get("app_lock_screen_bible_db_version");
                            if (bibleDbVersion != null && bibleDbVersion.equals("") == false) {
                                editor.putString("bibleDbVersion", bibleDbVersion);
                            }
                            editor.apply();
                        }

                        // The listener is read only when the result arrives. If the constructor
                        // and setOnFileLoaderResultListener are both called on the main thread,
                        // the posted runnable cannot run before the setter.
                        if (onFileLoaderResultListener != null) {
                            onFileLoaderResultListener.fileLoaderResultListener(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void setOnFileLoaderResultListener(OnFileLoaderResultListener onFileLoaderResultListener) {
        this.onFileLoaderResultListener = onFileLoaderResultListener;
    }

    /**
     * Creates missing parent folders, streams the body into the file and returns "OK". On any
     * IOException, including a non-200 status from RequestJson.request, it deletes the partial
     * file and returns the exception text, so callers test only for "OK".
     */
    static String download(String url, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            RequestJson.request(url, null, out);
            return "OK";
        } catch (IOException e) {
            file.delete();
            return e.toString();
        }
    }
}
