/*
 * Process-wide store shared by activities, loaders and services through getApplicationContext().
 * The getters return the live maps, lists and holders, not copies. InitJson and RequestJson fill
 * them in place from main-thread callbacks, and readers see those changes directly.
 */
package welvivan.CTSRadio.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalApplication extends Application
{
    private final HashMap<String, Object> deviceConfigMap = new HashMap<>();//기기 설정(파일 경로, 토큰, 화면 크기)
    /**
     * Typed Object, but InitJson.fill puts only strings in it. FileLoader relies on that when it
     * casts app_lock_screen_bible_db_version to String.
     */
    private final HashMap<String, Object> configMap = new HashMap<>();//init JSON 의 앱 설정
    private String nowReachAbility = "";//WIFI, MOBILE, UNKNOWN

    private final DataLockScreen dataLockScreen = new DataLockScreen();
    private final DataInfo dataInfo = new DataInfo();

    private final ArrayList<DataBannerList> bannerArrayList = new ArrayList<>();//init JSON 의 시작 배너 전체
    private final ArrayList<DataBannerList> valideBannerArrayList = new ArrayList<>();//오늘 보여줄 시작 배너

    public HashMap<String, Object> getDeviceConfigMap() {
        return deviceConfigMap;
    }

    public HashMap<String, Object> getConfigMap() {
        return configMap;
    }

    public String getNowReachAbility() {
        return nowReachAbility;
    }

    public void setNowReachAbility(String nowReachAbility) {
        this.nowReachAbility = nowReachAbility;
    }

    public DataLockScreen getDataLockScreen() {
        return dataLockScreen;
    }

    public DataInfo getDataInfo() {
        return dataInfo;
    }

    public ArrayList<DataBannerList> getBannerArrayList() {
        return bannerArrayList;
    }

    public ArrayList<DataBannerList> getValideBannerArrayList() {
        return valideBannerArrayList;
    }
}
