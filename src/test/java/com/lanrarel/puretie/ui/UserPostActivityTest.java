package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.UserPostActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class UserPostActivityTest extends AppTest {

    @Test
    public void browsesOwnPostsPageByPageAndOpensOne() throws Exception {
        loginXiaoming();
        UserPostActivity posts = start(UserPostActivity.class, "uid", "10001");
        RecyclerView list = posts.findViewById(R.id.user_post_list);
        // The adapter is null until the first page is bound, hence the null check before counting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // Row 1 is the Maven post, and its title, text excerpt and forum name are all checked.
        View maven = list.getChildAt(1);
        assertTrue(shows(maven, "Maven 依赖冲突怎么排查") && shows(maven, "两个库依赖了不同版本的 gson") && shows(maven, "java吧"));

        maven.performClick();
        Intent thread = shadowOf(posts).getNextStartedActivity();
        assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("30004", thread.getStringExtra("tid"));

        // Xiaoming has written eight floors: the second page holds the last three, asked for once
        // however often the list is pulled at its bottom before they come.
        list.scrollBy(0, 100000);
        // Leaving the bottom and coming back reaches it again before page two has arrived, and
        // that must not send a second request.
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        waitUntil(() -> list.getAdapter().getItemCount() >= 8);
        // The short sleep lets any extra answers arrive, and idling the main looper binds them, so
        // an exact count of 8 shows that page two was added only once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedListIsShownAndAnEmptyAnswerIsLeft() throws Exception {
        loginXiaoming();
        // An unknown uid gets the server's error message as a toast.
        start(UserPostActivity.class, "uid", "99999");
        waitForToast("用户不存在");
        // A service that answers with no body at all: a failure, which this screen keeps quiet.
        boolean[] asked = {false};
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            asked[0] = true;
            // A length of -1 tells HttpServer that there is no response body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Sends the screen's requests to this server through the tieba.api.base property.
        System.setProperty("tieba.api.base", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            UserPostActivity posts = start(UserPostActivity.class, "uid", "10001");
            waitUntil(() -> asked[0]);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter stays null: the empty answer builds no list.
            assertNull(((RecyclerView) posts.findViewById(R.id.user_post_list)).getAdapter());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            empty.stop(0);
        }
    }
}
