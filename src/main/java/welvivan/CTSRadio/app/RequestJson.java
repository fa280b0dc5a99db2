/*
 * Has two layers. The static fetch and request perform blocking HTTP, and FileLoader, InitJson and
 * LockScreenMainActivity call them from their own threads. An instance bound to an Activity runs
 * requestWithParameterAndFetchData on a new thread and counts only a reply whose result field is
 * "OK" as success. On the UI thread it then copies Info or SubscribeListAll data into
 * GlobalApplication's DataInfo and sets the matching IntroActivity state field.
 */
package welvivan.CTSRadio.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// 서버에 form 을 POST 하고 받은 JSON 을 앱에 채운다 (네트워크는 별도 스레드, 결과는 main 스레드)
public class RequestJson
{
    private final Activity activity;

    public RequestJson(Activity activity) {
        this.activity = activity;
    }

    // type: "Info", "SubscribeListAll", "LoadBannerHit"; isResult == false 이면 보내기만 한다
    public void requestWithParameterAndFetchData(final String url, final String type, String tag, final HashMap<String, String> urlParameter, final boolean isResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(fetch(url, urlParameter));
                    // A well-formed reply with any other result value is treated like a network
                    // failure.
                    if (json.optString("result").equals("OK") == false) {
                        json = null;
                    }
                } catch (IOException | JSONException e) {
                    json = null;
                }

                if (isResult) {
                    final JSONObject result = json;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchData(type, result);
                        }
                    });
                }
            }
        }).start();
    }

    private void fetchData(String type, JSONObject json) {
        GlobalApplication globalApplication = (GlobalApplication) activity.getApplicationContext();
        // null covers every failure: network, parsing or a result other than OK.
        String state = json == null ? "DOWNLOADING_ERROR" : "DOWNLOADING_DONE";

        if (type.equals("Info")) {
            if (json != null) {
                // dev_idx and mem_id are taken from the reply's data object. Missing keys become
                // "".
                JSONObject data = json.optJSONObject("data");
                globalApplication.getDataInfo().setDevIdx(data.optString("dev_idx"));
                globalApplication.getDataInfo().setMemId(data.optString("mem_id"));
            }
            // Set on failure as well, so IntroActivity always learns that the request ended.
            IntroActivity.initInfoJsonState = state;
        } else if (type.equals("SubscribeListAll")) {
            if (json != null) {
                globalApplication.getDataInfo().setSubscribeList(json.optJSONArray("list"));
            }
            // Any type other than Info and SubscribeListAll changes nothing.
            IntroActivity.initSubscribeJsonState = state;
        }
    }

    // urlParameter 가 있으면 form POST, 없으면 GET
    static String fetch(String url, HashMap<String, String> urlParameter) throws IOException {
        // The whole body is held in memory and decoded as UTF-8, whatever charset the server
        // declares.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request(url, urlParameter, body);
        return body.toString("UTF-8");
    }

    static void request(String url, HashMap<String, String> urlParameter, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds for connecting and for each read, so a stalled server ends in an IOException
        // instead of blocking the thread with no limit.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // With parameters the request becomes a form POST; without them it is a plain GET.
            if (urlParameter != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> entry : urlParameter.entrySet()) {
                    // Adds '&' before every pair but the first; {"mode":"initApp","os":"android"}
                    // becomes mode=initApp&os=android, in HashMap iteration order, which is
                    // unspecified.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8, and a null value is sent as an
                    // empty string.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                // setDoOutput switches HttpURLConnection from GET to POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 throws, so callers never receive an error page as data.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the end of the stream. out is not closed here; the
            // caller owns it.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Runs after success and after every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
