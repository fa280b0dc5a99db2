/*
 * Immutable holder for one image of a start banner, read from one element of the owning banner's
 * bannerImgList array.
 */
package welvivan.CTSRadio.app;

import org.json.JSONObject;

public class DataBannerImage
{
    private final String bannerImgImage;//이미지 파일 경로
    private final String bannerImgUrl;//이미지를 눌렀을 때 열 링크
    private final String bannerImgUrlOption;//1 = 앱 안에서 열기, 그 외 = 브라우저
    private final String bannerImgIdentity;//조회수 집계용 아이디

    /**
     * optString turns a missing key into "", so callers such as a URL-option check compare against
     * "" and not null.
     */
    DataBannerImage(JSONObject json) {
        bannerImgImage = json.optString("bannerImgImage");
        bannerImgUrl = json.optString("bannerImgUrl");
        bannerImgUrlOption = json.optString("bannerImgUrlOption");
        bannerImgIdentity = json.optString("bannerImgIdentity");
    }

    public String getBannerImgImage() {
        return bannerImgImage;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public String getBannerImgUrlOption() {
        return bannerImgUrlOption;
    }

    public String getBannerImgIdentity() {
        return bannerImgIdentity;
    }
}
