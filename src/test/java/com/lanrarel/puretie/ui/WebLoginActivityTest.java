package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.WebLoginActivity;
import com.lanrarel.puretie.utils.SQLiteUtil;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class WebLoginActivityTest extends AppTest {

    /**
     * Plays the browser at the stand-in login page: posts the user name, keeps the cookie it sets
     * and tells the page's client the page has finished.
     */
    private WebLoginActivity signIn(String userName) throws Exception {
        WebLoginActivity login = start(WebLoginActivity.class);
        String url = base + "/passport/login";
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The form carries only the user name, under the field un.
        conn.getOutputStream().write(("un=" + userName).getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request and waits for the answer, so the Set-Cookie
        // header is present on the next line.
        conn.getResponseCode();
        // Puts the login cookie where the activity will look for it, as if the WebView had
        // received it.
        CookieManager.getInstance().setCookie(url, conn.getHeaderField("Set-Cookie"));
        WebView webView = login.findViewById(R.id.login_web);
        // Calls onPageFinished directly, which is where the activity reads the cookie.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return login;
    }

    /**
     * Opens account.db, reads every row of the account table and closes the database, so each call
     * sees the current contents.
     */
    private List<Map<String, String>> accounts() {
        SQLiteDatabase db = SQLiteUtil.createOrOpenDataBase(
                context.getDatabasePath("account.db").getAbsolutePath(), context);
        List<Map<String, String>> rows = SQLiteUtil.query(db, "account");
        db.close();
        return rows;
    }

    @Test
    public void addsAnAccountThroughTheSignInPage() throws Exception {
        loginXiaoming();
        WebLoginActivity login = signIn("tieba_xiaohong");
        // The activity finishes itself once it has saved the account.
        waitUntil(login::isFinishing);
        SharedPreferences info = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        assertEquals("10002", info.getString("ID", ""));
        assertEquals("tieba_xiaohong", info.getString("NAME", ""));
        assertEquals("BDUSS-XIAOHONG-10002", info.getString("BDUSS", ""));
        List<Map<String, String>> rows = accounts();
        // Two rows: Xiaoming's, from loginXiaoming, then the new account appended after it.
        assertEquals(2, rows.size());
        assertEquals("10002", rows.get(1).get("userId"));
        assertEquals("BDUSS-XIAOHONG-10002", rows.get(1).get("userBDUSS"));
    }

    @Test
    public void signingInAgainKeepsTheAccountRowAndItsTail() throws Exception {
        loginXiaoming();
        SQLiteDatabase db = SQLiteUtil.createOrOpenDataBase(
                context.getDatabasePath("account.db").getAbsolutePath(), context);
        // Sets a tail and an old BDUSS on the single existing row, so the test can tell an update
        // of that row from its replacement.
        db.execSQL("UPDATE account SET tail='来自PureTie', userBDUSS='OLD'");
        db.close();
        WebLoginActivity login = signIn("tieba_xiaoming");
        waitUntil(login::isFinishing);
        List<Map<String, String>> rows = accounts();
        // Still one row, with the new BDUSS and the tail kept.
        assertEquals(1, rows.size());
        assertEquals("BDUSS-XIAOMING-10001", rows.get(0).get("userBDUSS"));
        assertEquals("来自PureTie", rows.get(0).get("tail"));
    }

    @Test
    public void aFinishedPageWithoutBdussLeavesTheLoginOpen() throws Exception {
        WebLoginActivity login = start(WebLoginActivity.class);
        WebView webView = login.findViewById(R.id.login_web);
        String url = base + "/passport/login";
        // The only cookie set is BAIDUID, with no BDUSS.
        CookieManager.getInstance().setCookie(url, "BAIDUID=abc");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The sleep and looper idle give any work the callback posted time to run before the
        // screen is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertEquals("", context.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("BDUSS", ""));
        // No login happened in this test, so the account table stays empty.
        assertEquals(0, accounts().size());
    }
}
