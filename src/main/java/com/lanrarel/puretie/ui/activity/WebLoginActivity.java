package com.lanrarel.puretie.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.utils.SQLiteUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in through the service's web login page. Once a finished page leaves a BDUSS cookie, the
 * account is asked for its id, name and portrait, saved as the current login and as a row of
 * account.db, and this screen closes.
 */
public class WebLoginActivity extends BaseActivity {

    private WebView webView;
    private Context appContext;
    private APICallBack userInfoCallBack;
    /**
     * The BDUSS being looked up; pages finishing meanwhile do not start a second lookup.
     */
    private String bduss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        init();
        // Another account's cookie would sign that account in again, so an added account starts clean.
        CookieManager.getInstance().removeAllCookies(null);
        webView.loadUrl(TiebaAPI.getBaseUrl() + "/passport/login");
    }

    private void init() {
        setTitle("登录");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appContext = getApplicationContext();
        webView = findViewById(R.id.login_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(url);
                if (bduss != null || cookies == null) {
                    return;
                }
                for (String cookie : cookies.split(";")) {
                    cookie = cookie.trim();
                    if (cookie.startsWith("BDUSS=") && cookie.length() > 6) {
                        bduss = cookie.substring(6);
                        TiebaAPI.getInstance(appContext).userInfo(userInfoCallBack, bduss);
                        return;
                    }
                }
            }
        });

        userInfoCallBack = new APICallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("0".equals(json.optString("error_code"))) {
                        JSONObject user = json.getJSONObject("user");
                        saveAccount(user.getString("id"), user.getString("name"), user.optString("portrait"));
                        return;
                    }
                    Toast.makeText(appContext, json.optString("error_msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bduss = null;
            }

            @Override
            public void onFailure() {
                Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                bduss = null;
            }
        };
    }

    /**
     * An account that is already stored keeps its row and reply tail and only gets the new
     * BDUSS, name and portrait.
     */
    private void saveAccount(String uid, String name, String portrait) {
        getSharedPreferences("login_info", MODE_PRIVATE).edit()
                .putBoolean("autologin", true)
                .putString("ID", uid)
                .putString("BDUSS", bduss)
                .putString("NAME", name)
                .putString("PORTRAIT", portrait)
                .commit();
        SQLiteDatabase accountDb = SQLiteUtil.createOrOpenDataBase(
                getDatabasePath("account.db").getAbsolutePath(), appContext);
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", uid);
        contentValues.put("userName", name);
        contentValues.put("userBDUSS", bduss);
        contentValues.put("userPortrait", portrait);
        if (SQLiteUtil.update(accountDb, "account", contentValues, "userId=?", new String[]{uid}) == 0) {
            contentValues.put("tail", "");
            SQLiteUtil.insert(accountDb, "account", contentValues);
        }
        accountDb.close();
        TiebaAPI.reset();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
