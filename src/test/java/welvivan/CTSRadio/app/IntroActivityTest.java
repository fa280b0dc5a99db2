package welvivan.CTSRadio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

public class IntroActivityTest extends AppTestBase {
    GlobalApplication app;

    @Before
    public void setUp() {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void startRunsEveryStepToTheFirstBanner() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenForeGroundService.class.getName(), service.getComponent().getClassName());
        String expireDate = app.getSharedPreferences("LOCK_SCREEN_SERVICE", 0).getString("expireDate", "");
        assertEquals(new Utility().getBeforeAfterTimeWithNow("DAY", 3).substring(0, 10), expireDate.substring(0, 10));

        waitFor("first banner", () -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);

        String token = (String) app.getDeviceConfigMap().get("fcmToken");
        assertNotNull(token);
        assertEquals(token, DBOpenHelper.getInstance(app).querySingleData("select fcmToken from info_table", "String"));
        JSONObject device = new JSONObject(readStubData("state.json")).getJSONObject("devices").getJSONObject(new Utility().getUniqueID(app));
        assertEquals(app.getDataInfo().getDevIdx(), device.getString("dev_idx"));
        assertEquals(token, device.getString("fcm_token"));
        assertEquals("PORTRAIT", app.getSharedPreferences("CUSTOMER_CENTER", 0).getString("vodMode", ""));
        for (String image : new String[] {"_logo.png", "_top.png", "_left.png", "_menu.png", "_mypage.png"}) {
            assertTrue(image, new File((String) app.getDeviceConfigMap().get("filePathConfig"), image).length() > 0);
        }
    }

    // The valid banners in bannerImgOrder: "1" one image with an in-app link, "2" two halves, "3" timed
    @Test
    public void bannersShowInOrderAndHideForTodayUntilTheDateChanges() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());
        waitFor("first banner", () -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, app.getValideBannerArrayList().size());
        assertEquals(View.VISIBLE, intro.bannerImageFrameLayout.getVisibility());
        assertNotNull(intro.bannerImageView.getBackground());
        assertEquals(View.VISIBLE, intro.bannerButtonLinearLayout.getVisibility());

        intro.bannerCloseButton.performClick();
        assertEquals(View.VISIBLE, intro.bannerDualImageFrameLayout.getVisibility());
        assertNotNull(intro.bannerFirstHalfImageView.getBackground());
        assertNotNull(intro.bannerSecondHalfImageView.getBackground());

        intro.bannerdayHiddenButton.performClick();
        assertEquals(View.GONE, intro.bannerButtonLinearLayout.getVisibility());
        waitFor("MainActivity after the timed banner", () -> shadowOf(intro).peekNextStartedActivityForResult() != null);
        Intent main = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals("welvivan.CTSRadio.app.MainActivity", main.getComponent().getClassName());
        assertEquals("", main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));

        SharedPreferences adBanner = app.getSharedPreferences("AD_BANNER", 0);
        assertEquals("N", adBanner.getString("bannerShowYN1", ""));
        assertEquals(2, bannersShownOnStart());

        adBanner.edit().putString("bannerHideDate1", "2000-01-01").apply();
        assertEquals(3, bannersShownOnStart());
    }

    private int bannersShownOnStart() {
        IntroActivity intro = startIntro(launcherIntent());
        waitFor("first banner", () -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        return app.getValideBannerArrayList().size();
    }

    @Test
    public void bannerTapOpensItsLinkAndCountsAHit() throws Exception {
        IntroActivity intro = startIntro(launcherIntent());
        waitFor("first banner", () -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        int hits = new JSONObject(readStubData("state.json")).getJSONObject("hits").optInt("ban1");

        intro.bannerImageView.performClick();
        Intent main = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals("http://www.broadcaster.example/event", main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));
        waitFor("hit counted", () -> {
            try {
                return new JSONObject(readStubData("state.json")).getJSONObject("hits").optInt("ban1") == hits + 1;
            } catch (Exception e) {
                return false;
            }
        });

        intro.loadBannerView(1);
        intro.bannerFirstHalfImageView.performClick();
        Intent browser = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.broadcaster.example/shop", browser.getDataString());
    }
}
