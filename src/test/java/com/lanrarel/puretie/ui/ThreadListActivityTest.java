/*
 * Exercises ThreadListActivity against the forum data that StubServer serves, covering paging,
 * refresh, good-thread categories, following, signing in, repeated threads across pages and error
 * toasts. Each test logs in, then calls open, which starts the screen with a forum_name extra and
 * waits for the first page to arrive. The list, size and header helpers read state back out of the
 * RecyclerView. Row 0 is the header, so a count of 6 means the header plus five threads, and every
 * further row is one more thread.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class ThreadListActivityTest extends AppTest {

    /**
     * Waits for more than one row, not more than zero, because the header alone is already one row
     * before any thread arrives.
     */
    private ThreadListActivity open(String forum) {
        ThreadListActivity threads = start(ThreadListActivity.class, "forum_name", forum);
        waitUntil(() -> size(threads) > 1);
        return threads;
    }

    private static RecyclerView list(Activity threads) {
        return threads.findViewById(R.id.recyclerView);
    }

    private static int size(Activity threads) {
        RecyclerView.Adapter<?> adapter = list(threads).getAdapter();
        // The adapter is null until the first answer is bound, so this returns 0 and wait
        // predicates can poll before then without a NullPointerException.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View header(Activity threads) {
        // findViewHolderForAdapterPosition returns null when row 0 is not laid out, so this only
        // works while the list is at its top.
        return list(threads).findViewHolderForAdapterPosition(0).itemView;
    }

    private static SwipeRefreshLayout pullToRefresh(Activity threads) throws Exception {
        // Passes this screen's own refresh layout id to the AppTest overload.
        return pullToRefresh(threads, R.id.activity_main_swipe_refresh_layout);
    }

    @Test
    public void browsesPageByPageAndRefreshesFromPageOne() throws Exception {
        loginXiaoming();
        ThreadListActivity threads = open("java");
        assertEquals(6, size(threads));
        // Scrolling far past the end reaches the bottom, which loads page two: 6 rows become 9,
        // which is three more threads.
        list(threads).scrollBy(0, 100000);
        waitUntil(() -> size(threads) == 9);
        list(threads).scrollBy(0, 100000);
        // The second scroll reaches the page that holds this title.
        waitUntil(() -> shows(threads, "Java 17 新特性整理"));
        SwipeRefreshLayout swipe = pullToRefresh(threads);
        // The count is already above 6 before the pull, so checking both that the spinner has
        // stopped and that the count is back to 6 proves the reload restarted from page one.
        waitUntil(() -> !swipe.isRefreshing() && size(threads) == 6);
    }

    @Test
    public void showsTheGoodThreadsOfOneCategoryThenAllAgain() throws Exception {
        loginXiaoming();
        ThreadListActivity threads = open("java");
        Toolbar bar = threads.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The good_thread submenu holds one item per category, and each item id is the category's
        // class id.
        SubMenu categories = bar.getMenu().findItem(R.id.good_thread).getSubMenu();
        assertEquals(2, categories.size());
        assertEquals(1, categories.getItem(0).getItemId());
        assertEquals("问答", categories.getItem(1).getTitle().toString());
        // Category 1 shows three rows, which is the header plus two threads.
        threads.onOptionsItemSelected(categories.getItem(0));
        waitUntil(() -> size(threads) == 3 && shows(threads, "Java 17 新特性整理"));
        SwipeRefreshLayout swipe = pullToRefresh(threads);
        // Category 1 again, not all three good threads.
        waitUntil(() -> !swipe.isRefreshing() && size(threads) == 3 && !shows(threads, "record 到底怎么用？"));
        // thread_all returns to the full list: 6 rows again, with the 问答 thread back in view.
        threads.onOptionsItemSelected(new RoboMenuItem(R.id.thread_all));
        waitUntil(() -> size(threads) == 6 && shows(threads, "record 到底怎么用？"));
    }

    @Test
    public void theNextPageOfAGoodCategoryKeepsTheCategory() {
        loginXiaoming();
        ThreadListActivity threads = open("猫");
        // 萌照's class id, 2048, is too long to follow a prefix in an int id.
        Toolbar bar = threads.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The first category of 猫 is 萌照, and its menu item id is its class id, 2048.
        MenuItem cute = bar.getMenu().findItem(R.id.good_thread).getSubMenu().getItem(0);
        assertEquals(2048, cute.getItemId());
        threads.onOptionsItemSelected(cute);
        waitUntil(() -> size(threads) == 6 && shows(threads, "晒晒我家三花"));
        list(threads).scrollBy(0, 100000);
        // Only the sixth thread of 萌照 follows; without the category 求助's one would too.
        RecyclerView.Adapter<?> rows = list(threads).getAdapter();
        // Comparing the last row's view type with row 1, a thread row, ends the wait only once a
        // thread row, and not a row of some other type, sits at the end. The exact count of 7 then
        // shows that one thread, and only one, was added.
        waitUntil(() -> rows.getItemViewType(size(threads) - 1) == rows.getItemViewType(1));
        assertEquals(7, size(threads));
    }

    @Test
    public void followsFromTheHeaderAndUnfollowsFromTheMenu() {
        // This account does not follow 猫 at first, so the header shows no level.
        login("10002", "tieba_xiaohong", "BDUSS-XIAOHONG-10002");
        ThreadListActivity threads = open("猫");
        assertFalse(shows(header(threads), "LV.1"));
        // Tapping the level area follows the forum, after which the header shows level 1 and its
        // title.
        header(threads).findViewById(R.id.level_info).performClick();
        waitUntil(() -> shows(header(threads), "LV.1") && shows(header(threads), "初级粉丝"));
        // Unfollowing asks for confirmation, and the dialog's positive button sends the request.
        threads.onOptionsItemSelected(new RoboMenuItem(R.id.cancel_focus));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shows(header(threads), "关注") && !shows(header(threads), "LV.1"));
        // Opening the forum again reads the state back from the server, so the unfollow must have
        // reached it.
        ThreadListActivity again = open("猫");
        assertFalse(shows(header(again), "LV.1"));
    }

    @Test
    public void signsInFromTheHeaderOnce() {
        loginXiaoming();
        ThreadListActivity threads = open("java");
        assertTrue(shows(header(threads), "签到"));
        header(threads).findViewById(R.id.sign).performClick();
        waitUntil(() -> shows(header(threads), "已签5天"));
        // performClick returns false only when no click listener ran, so after signing in the sign
        // view no longer reacts to taps.
        assertFalse(header(threads).findViewById(R.id.sign).performClick());
    }

    @Test
    public void dropsThreadsAlreadyShownWhenPagesShift() {
        loginXiaoming();
        ThreadListActivity threads = open("java");
        // A new thread pushes page 1's last thread onto page 2.
        answer(callBack -> TiebaAPI.getInstance(context).addThread(callBack, "java", "20001", "新帖", ""));
        list(threads).scrollBy(0, 100000);
        waitUntil(() -> size(threads) > 7);
        // Still 9, as in an unshifted forum: the repeat is dropped and only the three unseen
        // threads are added.
        assertEquals(9, size(threads));
    }

    @Test
    public void errorAnswersAndNetworkFailuresAreToasted() throws Exception {
        loginXiaoming();
        start(ThreadListActivity.class, "forum_name", "不存在");
        // An unknown forum's error message from the server is shown as a toast.
        waitForToast("贴吧不存在");
        // With the server down, the request fails and the network_error string is toasted.
        StubServer.stop();
        ThreadListActivity threads = start(ThreadListActivity.class, "forum_name", "java");
        waitForToast(context.getString(R.string.network_error));
        // Back on the network, a pull asks for the first page again.
        StubServer.start();
        pullToRefresh(threads);
        waitUntil(() -> size(threads) == 6);
    }
}
