/*
 * Mutable per-device state. RequestJson fills it from the Info and SubscribeListAll responses, and
 * Library reads it to build request parameters. The fields start as "" or an empty array, so reads
 * made before any response never hit null.
 */
package welvivan.CTSRadio.app;

import org.json.JSONArray;

public class DataInfo
{
    private String devIdx = "";//서버에 등록된 기기 번호
    private String memId = "";//로그인한 회원 아이디
    private JSONArray subscribeList = new JSONArray();//이 기기의 구독 목록

    public String getDevIdx() {
        return devIdx;
    }

    public void setDevIdx(String devIdx) {
        this.devIdx = devIdx;
    }

    public String getMemId() {
        return memId;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    public void setSubscribeList(JSONArray subscribeList) {
        this.subscribeList = subscribeList;
    }
}
