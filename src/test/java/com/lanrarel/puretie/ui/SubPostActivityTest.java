/*
 * Tests the screen that lists the replies under one floor of a thread. floorTwo() opens thread
 * 30002, taps the reply button of the row at position 1 and returns the intent that tap starts.
 * open() builds SubPostActivity from such an intent and waits until its list adapter holds an
 * exact number of rows. The first test reads both pages of replies, answers one reply and checks
 * the answer comes back as an eighth row when the screen is built again. It then follows the menu
 * back to the thread. The second test long-presses a reply: its links must be off while the copy
 * dialog is open and restored after it closes.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.SubPostActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.dialog.CopyTextDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SubPostActivityTest extends AppTest {

    /**
     * The intent 2楼's reply button sends in thread 30002.
     */
    private Intent floorTwo() {
        ThreadContentActivity thread = start(ThreadContentActivity.class, "tid", "30002");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        // More than one child must be laid out so that the row at position 1 exists before its
        // button is tapped.
        waitUntil(() -> list.getChildCount() > 1);
        ThreadContentActivityTest.rowView(thread, 1).findViewById(R.id.btn_reply).performClick();
        return shadowOf(thread).getNextStartedActivity();
    }

    private SubPostActivity open(Intent intent, int rows) {
        SubPostActivity activity = Robolectric.buildActivity(SubPostActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.sub_post_list);
        // Waiting for an exact count, not just an adapter, holds the test until every page has
        // loaded, for example 7 rows for the floor and its six replies.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return activity;
    }

    private static String text(ListView list, int position) {
        // getView with a null convertView builds a new row, so text can be read at any position,
        // including rows that are not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void readsTheRepliesPageByPageAndRepliesToAUser() {
        loginXiaoming();
        Intent intent = floorTwo();
        assertEquals("30002", intent.getStringExtra("tid"));
        SubPostActivity activity = open(intent, 7);
        ListView list = activity.findViewById(R.id.sub_post_list);
        // The floor's own post first, then its six replies over two pages.
        assertTrue(text(list, 0).startsWith("record 就是不可变的数据载体"));
        assertTrue(text(list, 1).contains("明白了，谢谢"));
        assertTrue(text(list, 6).contains("学到了"));

        // Clicking the reply at position 1 fills the box with a reply-to prefix naming that
        // reply's author. Text appended afterwards follows the prefix.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        EditText box = activity.findViewById(R.id.reply_box_content);
        assertEquals("回复 小红 : ", box.getText().toString());
        box.append("不客气");
        activity.findViewById(R.id.add_reply).performClick();
        waitUntil(() -> box.length() == 0);
        // A second SubPostActivity is built from the same intent to reload the list. The new reply
        // is the last of 8 rows and carries the prefix and the typed text.
        assertTrue(text(open(intent, 8).findViewById(R.id.sub_post_list), 7).contains("回复 小红 : 不客气"));

        // The menu item is passed straight to onOptionsItemSelected as a RoboMenuItem, so no menu
        // needs to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.view_thread));
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("30002", thread.getStringExtra("tid"));
    }

    @Test
    public void copiesAReplyAndItsLinksWorkAgainAfter() {
        loginXiaoming();
        SubPostActivity activity = open(floorTwo(), 7);
        ListView list = activity.findViewById(R.id.sub_post_list);
        // The list sits at its top, so child 1 is the row at adapter position 1, as the listener
        // call below also passes.
        View row = list.getChildAt(1);
        TextView text = row.findViewById(R.id.text);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        // While the copy dialog is open, the row's movement method is null, so its links do not
        // react to touch. Dismissing the dialog restores LinkMovementMethod.
        assertNull(text.getMovementMethod());
        CopyTextDialog dialog = (CopyTextDialog) ShadowDialog.getLatestDialog();
        assertEquals(text.getText().toString(), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.dismiss();
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
