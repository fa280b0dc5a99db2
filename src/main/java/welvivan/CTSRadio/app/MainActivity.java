/*
 * Screen opened after IntroActivity. onCreate marks the result OK and loads a link from the
 * intent's INNER_BANNER_INFORMATION bundle or, failing that, LOCK_SCREEN_INFORMATION. It then
 * checks Constant.permissionArrayList. If any permission is denied, a PERMISSION alert appears,
 * and its positive button requests the denied ones. If some stay denied after the system dialog, a
 * CUSTOMIZED_PERMISSION alert offers the app's settings page. The alert fragment calls back
 * doPositiveClick and doNegativeClick here.
 */
package welvivan.CTSRadio.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

// 메인 화면: 넘겨받은 앱 내 링크를 WebView 로 열고, 권한을 묻고, 뒤로 두 번이면 앱을 닫는다
public class MainActivity extends AppCompatActivity
{
    /**
     * Request code that onRequestPermissionsResult checks.
     */
    static final int PERMISSION_REQUEST = 1000;

    BackPressCloseHandler backPressCloseHandler;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setResult(RESULT_OK);// 닫히면 IntroActivity 도 닫는다

        backPressCloseHandler = new BackPressCloseHandler(this);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside the WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        // The inner banner link wins when both bundles carry a link. If neither has one, the
        // WebView stays blank.
        String url = getLink("INNER_BANNER_INFORMATION", "innerBannerImgUrl");
        if(url.equals(""))
            url = getLink("LOCK_SCREEN_INFORMATION", "lockScreenUrl");
        if(url.equals("") == false)
            webView.loadUrl(url);

        ArrayList<String> permissionNames = new ArrayList<>();
        if(getDeniedPermissions(permissionNames).isEmpty() == false)
            showPermissionAlert("PERMISSION", getString(R.string.alert_permission_message, TextUtils.join(", ", permissionNames)));
    }

    private String getLink(String bundleName, String key)
    {
        Bundle bundle = getIntent().getBundleExtra(bundleName);
        // A missing bundle and a missing key both give "", so callers test only for "".
        return bundle == null ? "" : bundle.getString(key, "");
    }

    // Constant.permissionArrayList 중 허용되지 않은 권한 (그 이름은 permissionNames 에)
    private ArrayList<String> getDeniedPermissions(ArrayList<String> permissionNames)
    {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // permissionNameArrayList is read with the same index, so it must be at least as long as
        // permissionArrayList, with names in matching order.
        for(int i = 0; i < Constant.permissionArrayList.length; i++)
        {
            if(ContextCompat.checkSelfPermission(this, Constant.permissionArrayList[i]) != PackageManager.PERMISSION_GRANTED)
            {
                deniedPermissions.add(Constant.permissionArrayList[i]);
                permissionNames.add(Constant.permissionNameArrayList[i]);
            }
        }
        return deniedPermissions;
    }

    private void showPermissionAlert(String alertFlag, String message)
    {
        AlertDialogPermissionFragment.getInstance(alertFlag, this, message).show(getFragmentManager(), alertFlag);
    }

    public void doPositiveClick(String alertFlag)
    {
        if(alertFlag.equalsIgnoreCase("PERMISSION"))
        {
            // Recomputed at click time, so permissions granted in the meantime are not requested
            // again.
            ArrayList<String> deniedPermissions = getDeniedPermissions(new ArrayList<String>());
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[0]), PERMISSION_REQUEST);
        }
        else if(alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION"))
        {
            // Opens the system page for this app, where a permission denied with "don't ask again"
            // can still be granted.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
    }

    public void doNegativeClick(String alertFlag)
    {
        // 알림창은 버튼을 누르면 스스로 닫힌다
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ArrayList<String> permissionNames = new ArrayList<>();
        // Only results for PERMISSION_REQUEST count. If every permission is now granted, no
        // further alert appears.
        if(requestCode == PERMISSION_REQUEST && getDeniedPermissions(permissionNames).isEmpty() == false)
            showPermissionAlert("CUSTOMIZED_PERMISSION", getString(R.string.alert_customized_permission_message, TextUtils.join(", ", permissionNames)));
    }

    @Override
    public void onBackPressed()
    {
        backPressCloseHandler.onBackPressed();
    }
}
