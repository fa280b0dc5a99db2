/*
 * All work starts in the constructor. A new thread downloads the url into folder/fileName through
 * FileLoader.download. Then, on the UI thread, the outcome is written into the IntroActivity
 * static state field chosen by type, and the image is shown if a view was given. A type matching
 * no branch, such as LockScreenImage, changes no state and only shows the image.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

// 이미지를 folder/fileName 으로 내려받고 IntroActivity 의 다운로드 상태를 바꾼다 (imageView 가 있으면 보여준다)
public class ImageLoader
{
    public ImageLoader(final Activity activity, String fileName, final String url, String folder, final String type, final int index, final ImageView imageView) {
        final File file = new File(folder, fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every failure becomes DOWNLOADING_ERROR, and the error text that download
                // returns is dropped.
                final String state = FileLoader.download(url, file).equals("OK") ? "DOWNLOADING_DONE" : "DOWNLOADING_ERROR";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type.equals("BannerImage")) {
                            // index must be inside bannerImageDownloadingState, or this throws on
                            // the UI thread.
                            IntroActivity.bannerImageDownloadingState[index] = state;
                        } else if (type.equals("AppLogoImg")) {
                            IntroActivity.appLogoImgDownloadingState = state;
                        } else if (type.equals("AppTopImg")) {
                            IntroActivity.appTopImgDownloadingState = state;
                        } else if (type.equals("AppLeftImg")) {
                            IntroActivity.appLeftImgDownloadingState = state;
                        } else if (type.equals("AppMenuIcon")) {
                            IntroActivity.appMenuIconDownloadingState = state;
                        } else if (type.equals("AppMypageIcon")) {
                            IntroActivity.appMypageIconDownloadingState = state;
                        }

                        // Drawable.createFromPath returns null for a file it cannot decode, and a
                        // null drawable leaves the view empty.
                        if (imageView != null && state.equals("DOWNLOADING_DONE")) {
                            imageView.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
                        }
                    }
                });
            }
        }).start();
    }
}
