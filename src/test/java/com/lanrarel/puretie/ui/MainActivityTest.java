/*
 * Robolectric tests of the home screen against StubServer. They cover the redirect to login when
 * no account exists, the followed-forum grid and single-column list, and a forum followed
 * elsewhere appearing on return. They also cover each options-menu target with its extras, and the
 * forum search box. They rely on AppTest's login, start and waitUntil helpers and on the stub's
 * fixed users, where xiaoming follows java, 摄影 and 猫.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.MessageOptionActivity;
import com.lanrarel.puretie.ui.activity.SettingsActivity;
import com.lanrarel.puretie.ui.activity.ThemeActivity;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;
import com.lanrarel.puretie.ui.activity.TiebaSignActivity;
import com.lanrarel.puretie.ui.activity.UserBookmarkActivity;
import com.lanrarel.puretie.ui.activity.UserPostActivity;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;
import com.lanrarel.puretie.ui.activity.WebLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutLoginOpensTheLoginFirst() {
        // With no stored login, creating the screen at once queues WebLoginActivity.
        MainActivity main = start(MainActivity.class);
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheFollowedForums() {
        loginXiaoming();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.like_tieba_list);
        // Waits first for three rows, then for all three forum names to be visible.
        waitUntil(() -> list.getChildCount() == 3);
        waitUntil(() -> shows(main, "java") && shows(main, "摄影") && shows(main, "猫"));
    }

    @Test
    public void showsAForumFollowedFromItsHeaderOnReturn() {
        // laowang starts out following java and 猫, but not 摄影.
        login("10003", "tieba_laowang", "BDUSS-LAOWANG-10003");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> shows(home.get(), "java") && shows(home.get(), "猫"));
        // Home is stopped as if covered by the forum screen, so restart().resume() later acts like
        // coming back.
        home.pause().stop();
        ThreadListActivity threads = start(ThreadListActivity.class, "forum_name", "摄影");
        RecyclerView rows = threads.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getChildCount() > 1);
        // The first row is the forum header; clicking its level_info follows the forum, and the
        // header then shows "LV.1".
        rows.getChildAt(0).findViewById(R.id.level_info).performClick();
        waitUntil(() -> shows(threads, "LV.1"));
        home.restart().resume();
        // On return, the home list loads again and now includes 摄影.
        waitUntil(() -> shows(home.get(), "摄影"));
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        loginXiaoming();
        MainActivity main = start(MainActivity.class);
        // Pairs of a menu item id and the screen it must open.
        Object[][] items = {{R.id.menu_sign, TiebaSignActivity.class}, {R.id.menu_msg, MessageOptionActivity.class},
                {R.id.menu_bookmark, UserBookmarkActivity.class}, {R.id.menu_post, UserPostActivity.class},
                {R.id.menu_profile, UserProfileActivity.class}, {R.id.menu_theme, ThemeActivity.class},
                {R.id.menu_settings, SettingsActivity.class}};
        for (Object[] item : items) {
            // Each started intent is taken from the queue in turn, so each assertion sees only
            // that item's intent.
            main.onOptionsItemSelected(new RoboMenuItem((Integer) item[0]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post));
        // My posts and profile both get the signed-in id 10001, under different keys: uid and
        // friendUid.
        assertEquals("10001", shadowOf(main).getNextStartedActivity().getStringExtra("uid"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile));
        assertEquals("10001", shadowOf(main).getNextStartedActivity().getStringExtra("friendUid"));
    }

    @Test
    public void opensAFollowedForumFromTheSingleColumnList() {
        loginXiaoming();
        // display_mode "single" swaps the grid for a one-column layout.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("display_mode", "single").commit();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.like_tieba_list);
        waitUntil(() -> list.getChildCount() == 3);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // The third row; its shown name must equal the forum_name extra of the screen it opens.
        View row = list.getChildAt(2);
        assertNotNull(row.findViewById(R.id.tieba_icon));
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((TextView) row.findViewById(R.id.tiebaName)).getText().toString(),
                intent.getStringExtra("forum_name"));
    }

    @Test
    public void searchesForumsAndOpensOne() {
        loginXiaoming();
        MainActivity main = start(MainActivity.class);
        EditText box = main.findViewById(R.id.search_box);
        ListView results = main.findViewById(R.id.search_tieba_list);
        // Typing alone starts the search, and the results container becomes visible at once,
        // before any results arrive.
        box.setText("jav");
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_container).getVisibility());
        // "jav" matches one forum, java.
        waitUntil(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("java", intent.getStringExtra("forum_name"));
    }

    @Test
    public void anEmptyKeywordClearsTheResults() {
        loginXiaoming();
        MainActivity main = start(MainActivity.class);
        EditText box = main.findViewById(R.id.search_box);
        ListView results = main.findViewById(R.id.search_tieba_list);
        box.setText("猫");
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // A keyword of only spaces counts as empty: results clear and the container hides straight
        // away, with no wait.
        box.setText(" ");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.search_container).getVisibility());
    }
}
