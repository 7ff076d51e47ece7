package com.lanrarel.puretie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.AddReplyCallBack;
import com.lanrarel.puretie.api.callback.ThreadContentCallBack;
import com.lanrarel.puretie.inter.OnAddFinish;
import com.lanrarel.puretie.service.NotifyJobIntentService;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.utils.SQLiteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the tests: a fresh stand-in service for each test, the app's singletons reset, and
 * helpers to sign in, start screens the way the app does and wait for the service's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected String base;
    protected Context context;

    @Before
    public void startService() throws Exception {
        base = StubServer.start();
        context = RuntimeEnvironment.getApplication();
        TiebaAPI.reset();
        ThreadContentCallBack.resetPic();
    }

    @After
    public void stopService() {
        NotifyJobIntentService.stopReceiveMsg();
        StubServer.stop();
    }

    /**
     * Signs in as one of the stand-in's users, as WebLoginActivity leaves it: login_info and an
     * account row.
     */
    protected void login(String id, String name, String bduss) {
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                .putBoolean("autologin", true).putString("ID", id).putString("BDUSS", bduss)
                .putString("NAME", name).putString("PORTRAIT", "tb.1." + id).commit();
        SQLiteDatabase db = SQLiteUtil.createOrOpenDataBase(
                context.getDatabasePath("account.db").getAbsolutePath(), context);
        ContentValues values = new ContentValues();
        values.put("userId", id);
        values.put("userName", name);
        values.put("userBDUSS", bduss);
        values.put("userPortrait", "tb.1." + id);
        values.put("tail", "");
        SQLiteUtil.insert(db, "account", values);
        db.close();
        TiebaAPI.reset();
    }

    protected void loginXiaoming() {
        login("10001", "tieba_xiaoming", "BDUSS-XIAOMING-10001");
    }

    protected <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(context, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (the service answers on other threads).
     */
    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * Does what the SwipeRefreshLayout with this id does at the end of a pull: shows the spinner
     * and calls its listener. Returns the layout, whose spinner the screen stops when it asks for
     * page 1 again.
     */
    protected static SwipeRefreshLayout pullToRefresh(Activity activity, int id) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(id);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    protected void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Replies to a thread through TiebaAPI as the signed-in user and waits until the service has
     * taken the reply.
     */
    protected void reply(String tid, String content) {
        final boolean[] done = {false};
        TiebaAPI.getInstance(context).addReply(new AddReplyCallBack(context, new OnAddFinish() {
            @Override
            public void onSuccess(String floor) {
                done[0] = true;
            }

            @Override
            public void onFailed(String message) {
                fail(message);
            }

            @Override
            public void onNeedVcode(String vCode, String caId) {
                fail("captcha asked");
            }
        }), content, null, null, tid, null, null);
        waitUntil(() -> done[0]);
    }

    /**
     * Makes one call to the service through TiebaAPI and returns the answer's body, or "" when the
     * request failed.
     */
    protected String answer(Consumer<APICallBack> call) {
        final String[] body = new String[1];
        call.accept(new APICallBack() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onFailure() {
                body[0] = "";
            }
        });
        waitUntil(() -> body[0] != null);
        return body[0];
    }

    /**
     * Whether a shown view under root has exactly this text.
     */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }
}
