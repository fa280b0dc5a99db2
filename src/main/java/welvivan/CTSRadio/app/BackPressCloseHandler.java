/*
 * Handles press-back-twice-to-exit: the first press records the time and shows a hint toast, and a
 * second press within 3000 ms finishes the activity and cancels that toast.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;
import android.widget.Toast;

public class BackPressCloseHandler
{
    private long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;
    public BackPressCloseHandler(Activity context){
        this.activity = context;
    }
    public void onBackPressed(){
        // Example: a press at 10000 stores 10000; a press at 12000 is within 13000 and closes, but
        // a press at 14000 restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + 3000){
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 3000) {
            activity.finish();
            toast.cancel();
        }
    }
    public void showGuide(){
        toast = Toast.makeText(activity, R.string.class_BackPressCloseHandler__message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
