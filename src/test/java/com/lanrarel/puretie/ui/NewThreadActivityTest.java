/*
 * Drives the new-thread screen end to end against StubServer. The first test opens a forum's
 * thread list and taps the button that starts NewThreadActivity. It checks the forum name and id
 * that the button passes, then posts through the menu. It hands the finished activity's result
 * back to the list and expects the new thread at position 2, under the pinned thread at position
 * 1. The second test posts twice: once with no login, then with the server stopped. Each attempt
 * must show a toast and leave the screen open.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.NewThreadActivity;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewThreadActivityTest extends AppTest {

    /**
     * Fills both fields, then fires the menu item with id Menu.FIRST, which these tests use as the
     * send action. Nothing is sent until that click.
     */
    private static void write(NewThreadActivity post, String title, String content) {
        ((EditText) post.findViewById(R.id.new_thread_title)).setText(title);
        ((EditText) post.findViewById(R.id.new_thread_content)).setText(content);
        shadowOf(post).clickMenuItem(Menu.FIRST);
    }

    private static boolean rowShows(RecyclerView list, int position, String text) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so the
        // null check lets waitUntil keep polling instead of throwing.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row != null && shows(row.itemView, text);
    }

    @Test
    public void postsANewThreadThatAppearsBelowThePinnedOnes() {
        loginXiaoming();
        ThreadListActivity threads = start(ThreadListActivity.class, "forum_name", "java");
        RecyclerView list = threads.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        threads.findViewById(R.id.back_to_thread_list_top).performClick();
        Intent intent = shadowOf(threads).getNextStartedActivity();
        assertEquals(NewThreadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("java", intent.getStringExtra("tiebaName"));
        assertEquals("20001", intent.getStringExtra("fid"));

        NewThreadActivity post = Robolectric.buildActivity(NewThreadActivity.class, intent).setup().get();
        write(post, "第一次发帖", "大家好");
        waitUntil(post::isFinishing);
        // 1001 is the code the post screen sets when the post succeeds. The same code and result
        // intent go to receiveResult, so the list handles exactly what the post screen set.
        assertEquals(1001, shadowOf(post).getResultCode());
        shadowOf(threads).receiveResult(intent, 1001, shadowOf(post).getResultIntent());
        waitUntil(() -> rowShows(list, 1, "【吧规】发帖前请先阅读") && rowShows(list, 2, "第一次发帖"));
    }

    @Test
    public void refusedOrFailedPostsSayWhyAndStay() {
        NewThreadActivity post = start(NewThreadActivity.class, "tiebaName", "java", "fid", "20001");
        write(post, "没登录也想发", "");
        waitForToast("用户未登录");
        // Stopping the server after the first attempt makes the second attempt fail on the network
        // rather than with a server answer, so the network_error string is expected instead.
        StubServer.stop();
        write(post, "断网了", "");
        waitForToast(context.getString(R.string.network_error));
        assertFalse(post.isFinishing());
    }
}
