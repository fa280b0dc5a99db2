/*
 * Creating the object starts a thread that fetches the url with GET and parses the body. On the UI
 * thread it either fills GlobalApplication or leaves it untouched, then sets
 * IntroActivity.initJsonState, which IntroActivity can poll. Any fetch or parse failure gives
 * DOWNLOADING_ERROR, and earlier data stays as it was.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

// 앱 설정과 시작 배너 init JSON 을 받아 GlobalApplication 에 채운다
public class InitJson
{
    public InitJson(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(RequestJson.fetch(url, null));
                } catch (Exception e) {
                    json = null;
                }

                final JSONObject result = json;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            IntroActivity.initJsonState = "DOWNLOADING_ERROR";
                        } else {
                            // fill runs before the state becomes DOWNLOADING_DONE, so anyone who
                            // sees DONE finds the config and banners already in place.
                            fill((GlobalApplication) activity.getApplicationContext(), result);
                            IntroActivity.initJsonState = "DOWNLOADING_DONE";
                        }
                    }
                });
            }
        }).start();
    }

    private void fill(GlobalApplication globalApplication, JSONObject json) {
        JSONObject config = json.optJSONObject("config");
        // Keys are added or overwritten but never removed, so config keys from an earlier load
        // that the new JSON omits stay in the map.
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            globalApplication.getConfigMap().put(key, config.optString(key));
        }

        // Both banner lists are emptied before refilling, so a repeated load does not duplicate
        // entries. The valid list is left empty here.
        globalApplication.getBannerArrayList().clear();
        globalApplication.getValideBannerArrayList().clear();
        JSONArray bannerList = json.optJSONArray("bannerList");
        for (int i = 0; bannerList != null && i < bannerList.length(); i++) {
            // i + 1 gives 1-based indices: the third element of bannerList gets bannerIdx 3.
            globalApplication.getBannerArrayList().add(new DataBannerList(i + 1, bannerList.optJSONObject(i)));
        }
    }
}
