/*
 * Builds the form-parameter maps that RequestJson posts. Every map starts from getAppParameter, so
 * each request carries app_id. Each public method returns a new map that the caller may extend
 * freely.
 */
package welvivan.CTSRadio.app;

import android.content.Context;

import java.util.HashMap;

// 서버에 보낼 form 파라미터
public class Library
{
    private final Context context;

    public Library(Context context) {
        this.context = context;
    }

    private HashMap<String, String> getAppParameter() {
        HashMap<String, String> urlParameter = new HashMap<>();
        urlParameter.put("app_id", String.valueOf(Constant.appID));
        return urlParameter;
    }

    // 기기 등록/정보 요청 (mode: "initApp")
    public HashMap<String, String> getInfoParameter(String deviceId, String mode) {
        HashMap<String, String> urlParameter = getAppParameter();
        urlParameter.put("device_id", deviceId);
        // Reads the token from the one row of info_table. It is "" until a token has been stored.
        urlParameter.put("fcm_token", DBOpenHelper.getInstance(context).querySingleData("select fcmToken from info_table", "String"));
        urlParameter.put("os", "android");
        urlParameter.put("app_version", BuildConfig.VERSION_NAME);
        urlParameter.put("mode", mode);
        return urlParameter;
    }

    // 이 기기의 구독 목록 전체
    public HashMap<String, String> getMySubscribeAllParameter() {
        DataInfo dataInfo = ((GlobalApplication) context.getApplicationContext()).getDataInfo();
        HashMap<String, String> urlParameter = getAppParameter();
        // dev_idx and mem_id stay "" until an Info response has filled DataInfo. The device ID is
        // sent either way.
        urlParameter.put("device_id", new Utility().getUniqueID(context));
        urlParameter.put("dev_idx", dataInfo.getDevIdx());
        urlParameter.put("mem_id", dataInfo.getMemId());
        return urlParameter;
    }

    // 이미지 배너 조회수
    public HashMap<String, String> getLoadBannerParameter(String bannerImgIdentity) {
        HashMap<String, String> urlParameter = getAppParameter();
        // The banner's identity goes out as ban_id. It comes from DataBannerImage, where a missing
        // key becomes "".
        urlParameter.put("ban_id", bannerImgIdentity);
        return urlParameter;
    }
}
