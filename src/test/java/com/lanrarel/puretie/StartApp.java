/*
 * Runs the app end to end under Robolectric with native graphics. It starts StubServer and brings
 * up MainActivity. If that screen asks for WebLoginActivity, it signs in the stub's first user by
 * posting the login form over HTTP, handing the cookie to CookieManager and calling the
 * page-finished callback. Once the followed-forum list fills, it prints every visible text and
 * renders the window to target/home.png. Each wait in start loops over idle, which gives
 * background threads real time and then runs the main looper.
 */
package com.lanrarel.puretie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.WebLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start command (no test): mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in service and the app, signs in at the stand-in login page when the app asks,
 * then prints the home screen's texts and writes it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String base = StubServer.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedActivity takes the queued intent; null means a login was already stored,
        // and home loads directly.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(WebLoginActivity.class.getName())) {
            // Home is stopped as if covered by the login screen, so restart().resume() later runs
            // its return path.
            main.pause().stop();
            WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, next).setup().get();
            playBrowser(login.findViewById(R.id.login_web), base + "/passport/login", StubServer.firstUserName());
            // Stops as soon as the login screen finishes, or after 100 rounds of about 100 ms,
            // without failing.
            for (int i = 0; i < 100 && !login.isFinishing(); i++) {
                idle();
            }
            main.restart().resume();
        }
        RecyclerView list = main.get().findViewById(R.id.like_tieba_list);
        // Waits for the first forum row; after 100 rounds it goes on anyway and captures whatever
        // is shown.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            idle();
        }
        View decor = main.get().getWindow().getDecorView();
        printTexts(decor);
        // The window must already be laid out, which setup() does; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/home.png");
    }

    /**
     * Posts the user name to the login page, keeps the cookie it sets, and tells the page's client
     * the page has finished, as a browser would.
     */
    private static void playBrowser(WebView webView, String loginUrl, String userName) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(loginUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Redirects are not followed, so the Set-Cookie header of the login answer itself can be
        // read.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body is un=<user name>, URL-encoded so that non-ASCII names survive.
        conn.getOutputStream().write(("un=" + URLEncoder.encode(userName, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Asking for the response code sends the request and waits for the answer.
        conn.getResponseCode();
        // Stores the returned cookie for the login URL in the shared CookieManager, as the browser
        // engine would.
        CookieManager.getInstance().setCookie(loginUrl, conn.getHeaderField("Set-Cookie"));
        // Calls the client's onPageFinished by hand, because Robolectric's WebView does not load
        // the page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loginUrl);
    }

    /**
     * Lets the app's background requests answer and the main thread handle them.
     */
    private static void idle() throws InterruptedException {
        // The sleep lets worker threads deliver results; the looper then runs what they posted,
        // plus messages falling due within 50 ms.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Prints the non-empty texts of visible TextViews depth-first; a view that is not visible
     * hides its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
