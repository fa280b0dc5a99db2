/*
 * Holds package-wide settings: the app id 36, the lock-screen switch, list page sizes, tab colors,
 * permission lists and the server endpoints that other classes call. The fields are
 * package-private and static, so only classes in this package read them. The app id also appears
 * as literal text inside many URLs, so changing appID does not change those URLs.
 */
package welvivan.CTSRadio.app;

import android.Manifest;

public class Constant
{
    static final boolean isApplyLockScreenToApp = true;// true = 잠금화면 사용, false = 잠금화면 사용 중지

    static final String googleApiKey = "YOUR_FCM_SERVER_KEY";

    static final String shareUrl = "http://app.station.example";//공유 미리보기

    /**
     * Title text for the on-demand audio notification.
     */
    static final String aodNotificationContentTitle="말씀과 무료찬양이 가득한 예시라디오!";

    /**
     * Number of items requested per page for reply and post lists.
     */
    static final int replyItemCount = 30;//댓글목록가져오기
    static final int subscribeItemCount = 30;//게시물목록가져오기

    /**
     * Colors are stored as hex strings in #RRGGBB form.
     */
    static final String myPageTabIndicatorColor = "#FF3333";//탭색상
    static final String myPageTabTextColor = "#000000";//탭글자색상
    static final String myPageSelectedTabTextColor = "#FF3333";//탭글자선택색상

    static final String lockScreenAdBannerPath = "https://www.broadcaster.example/api/joy_app";//잠금화면 이미지 API
    static final String lockScreenBibleDbPath = "http://origin.vod.broadcaster.example/cts/etc/app_bible.db";//잠금화면 성경 DB PATH


    //--------------------------------------웹페이지주소----------------------------------------------------//

    static final String webPagePath = "http://cms.content.example/front/view?app_id=36&men_id=";//서버-- 홈페이지 설정을 위한 웹 URL(APPID 와 메뉴ID만 보내는 형식)
    static final String webBoardPagePath = "http://cms.content.example/board/app/";//메뉴 내 게시물 목록을 띄우기 위한 웹 URL
    /**
     * URLs that end in "men_id=" or "mem_id=" expect a menu or member id to be appended directly
     * to the string.
     */
    static final String liveContentPath = "http://cms.content.example/front/view/live_view?app_id=36&men_id="; //서버-- 라이브 컨텐츠 웹 URL(APPID 와 메뉴ID만 보내는 형식)
    static final String vodContentWebListPath = "http://cms.content.example/front/view/vod_view?app_id=36&men_id=";//서버-- 주문형(다시듣기) 컨텐츠 웹 URL(APPID 와 메뉴ID만 보내는 형식)

    /**
     * This endpoint is app_start2, a different path from the app_start used by
     * nicknameIdPasswordPath and nickNamePath.
     */
    static final String infoPath = "http://cms.content.example/api/app_proc/app_start2";
    static final String infoFcmYnPath = "http://cms.content.example/api/app_proc/app_alarm";//서버-- 알림 동의 여부 URL

    //---------------------------푸시알림설정------------------------------------//

    static final String fcmPath = "http://cms.content.example/api/app_proc/alarm"; //서버-- 푸시 알림 URL

    static final String loadBannerHitPath = "http://cms.content.example/api/app_proc/img_ban_count"; //서버-- 이미지 배너 조회수 URL

    //--------------------------실시간 - 플레이횟수, 재생시간--------------------//

    static final String playHitPath = "http://cms.content.example/api/app_proc/hits_proc";//서버-- 재생 횟수 URL

    //--------------------------------좋아요,보관함--------------------------------//

    static final String favoritePath = "http://cms.content.example/api/app_proc/goods_proc2";//서버-- 좋아요 URL,보관함 저장

    /**
     * nicknameIdPasswordPath and nickNamePath hold the same URL, so editing one leaves the other
     * pointing at the old endpoint.
     */
    static final String nicknameIdPasswordPath = "http://cms.content.example/api/app_proc/app_start";
    //회원정보 수정을 위한 URL
    static final String userInfoUpdatePath = "http://cms.content.example/members/modify2/?app_id=36&mem_id=";
    //회원가입을 위한 URL
    static final String userInfoJoinPath = "http://cms.content.example/members/join/?app_id=36&mem_id=";
    static final String nickNamePath = "http://cms.content.example/api/app_proc/app_start";

    //-------------------------------------------------------------------------------//

    static final int appID = 36;

    /**
     * Login uses https, while most other endpoints here use http.
     */
    static final String loginPath = "https://cms.content.example/api/app_proc/app_login";//앱 회원로그인 요청을 위한 URL

    /**
     * The VOD, AOD and horizontal/vertical lists come from separate medialist endpoints, and the
     * last one is spelled with a capital L.
     */
    static final String vodContentListPath = "http://cms.content.example/api/app_proc/medialist2";//서버-- VOD 목록 URL
    static final String aodContentListPath = "http://cms.content.example/api/app_proc/medialist4";//서버-- AOD 목록 URL
    static final String vodHorizontalVerticalContentListPath = "http://cms.content.example/api/app_proc/mediaList3";

    static final String scheduleLivePath = "http://cms.content.example/api/app_proc/get_live_channel2";//스케쥴이 있는 라이브 채널 목록
    static final String scheduleLiveContentPath = "http://cms.content.example/api/app_proc/get_schedule_content2";//스케쥴 컨텐츠의 URL과 제목

    static final String liveVodPath = "http://cms.content.example/api/app_proc/get_live_url2";//라이브URL+/컨텐츠URL 받아오기

    /**
     * The payment checks live on a different host from the cms endpoints.
     */
    static final String paymentAuthPath = "http://api.content.example/api/app_proc/get_payment_check_new";//결제 확인
    static final String userPaymentDeviceAuthPath = "http://api.content.example/api/app_proc/get_payment_device_check_new";//결제 기기 확인

    static final String findIdPasswordPath = "http://cms.content.example/members/findpasswd2/?app_id=36&mem_id=";

    /**
     * The path this name holds is the device_delete_act endpoint.
     */
    static final String registerDevicePath = "http://api.content.example/api/app_proc/device_delete_act";
    static final String registerDeviceInfoPath = "";
    static final String paymentInfoPath = "";
    static final String subscribeListPath = "http://cms.content.example/api/app_proc/subscribe_proc2";

    /**
     * All five image bases are the same string, each ending in the app id 36 with no trailing
     * slash.
     */
    static final String downloadImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/36";
    static final String downloadContentImagePath= "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/36";
    static final String downloadCategoryImagePath= "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/36";
    static final String downloadMenuImagePath= "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/36";
    static final String downloadProgramImagePath= "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/36";

    /**
     * Initial app JSON is requested with app_id=36 as a query parameter.
     */
    static final String initJsonUrl = "http://cms.content.example/api/app?app_id=36";
    static final String defaultImagePath = "http://cms.content.example/uploads/member/";

    static final String subscribeListAllPath = "http://cms.content.example/api/app_proc/full_subscribe";//서버-- 구독 목록보기(전체) URL

    /**
     * Parallel arrays: entry i of permissionNameArrayList labels entry i of permissionArrayList,
     * so both must keep the same length and order.
     */
    static String[] permissionArrayList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    static String[] permissionNameArrayList = {"외부저장소 읽기", "외부저장소 쓰기", "카메라 사용"};

    /**
     * Same pairing for the phone-state permission and its label.
     */
    static String[] permissionPhoneStateArrayList = {Manifest.permission.READ_PHONE_STATE};
    static String[] permissionNamePhoneStateArrayList = {"전화상태"};

}
