/*
 * Immutable description of one start banner parsed from the init JSON: its order, time window, use
 * flag, layout and its images. InitJson builds one per element of bannerList and numbers them from
 * 1. Each one builds its DataBannerImage list from its own bannerImgList array. All values stay
 * strings exactly as the server sent them.
 */
package welvivan.CTSRadio.app;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class DataBannerList
{
    private final int bannerIdx;//init JSON 목록에서의 순서(1부터), 오늘 하루 보지 않기 저장 키
    private final String bannerImgOrder;
    private final String bannerImgStartTime;
    private final String bannerImgEndTime;
    private final String bannerImgUse;//1 = 사용
    private final String bannerImgAdverType;//1 = 이미지 한 장, 그 외 = 반씩 두 장
    private final String bannerImgType;//1 = bannerImgTime 초 뒤에 넘어감
    private final String bannerImgTime;
    private final ArrayList<DataBannerImage> dataBannerImageArrayList = new ArrayList<>();

    DataBannerList(int bannerIdx, JSONObject json) {
        this.bannerIdx = bannerIdx;
        bannerImgOrder = json.optString("bannerImgOrder");
        bannerImgStartTime = json.optString("bannerImgStartTime");
        bannerImgEndTime = json.optString("bannerImgEndTime");
        bannerImgUse = json.optString("bannerImgUse");
        bannerImgAdverType = json.optString("bannerImgAdverType");
        bannerImgType = json.optString("bannerImgType");
        // Defaults to "0" rather than "", so code that parses the delay gets a number even when
        // the key is missing.
        bannerImgTime = json.optString("bannerImgTime", "0");

        // A missing or non-array bannerImgList leaves the image list empty instead of throwing,
        // because the null check sits in the loop condition.
        JSONArray images = json.optJSONArray("bannerImgList");
        for (int i = 0; images != null && i < images.length(); i++) {
            dataBannerImageArrayList.add(new DataBannerImage(images.optJSONObject(i)));
        }
    }

    public int getBannerIdx() {
        return bannerIdx;
    }

    public String getBannerImgOrder() {
        return bannerImgOrder;
    }

    public String getBannerImgStartTime() {
        return bannerImgStartTime;
    }

    public String getBannerImgEndTime() {
        return bannerImgEndTime;
    }

    public String getBannerImgUse() {
        return bannerImgUse;
    }

    public String getBannerImgAdverType() {
        return bannerImgAdverType;
    }

    public String getBannerImgType() {
        return bannerImgType;
    }

    public String getBannerImgTime() {
        return bannerImgTime;
    }

    /**
     * Returns the live list, so anything a caller adds or removes changes this banner.
     */
    public ArrayList<DataBannerImage> getDataBannerImageArrayList() {
        return dataBannerImageArrayList;
    }
}
