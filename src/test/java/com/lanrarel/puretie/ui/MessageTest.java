/*
 * Robolectric tests of the message screens. They cover the unread badges on MessageOptionActivity,
 * and the reply and @ lists in MessageListActivity with the screens their rows open. They also
 * cover rebinding of a reused reply row, and toasts for a refused login or an unreachable service.
 * Replies are first posted through AppTest.reply as another user before signing in as the
 * recipient. So the expected counts are the stub's starting data plus those replies.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.MessageListAdapter;
import com.lanrarel.puretie.api.bean.MessageListBean;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.MessageListActivity;
import com.lanrarel.puretie.ui.activity.MessageOptionActivity;
import com.lanrarel.puretie.ui.activity.SubPostActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;
import com.lanrarel.puretie.ui.custom.NotifyView;
import com.lanrarel.puretie.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageTest extends AppTest {

    private void loginXiaohong() {
        login("10002", "tieba_xiaohong", "BDUSS-XIAOHONG-10002");
    }

    private void loginLaowang() {
        login("10003", "tieba_laowang", "BDUSS-LAOWANG-10003");
    }

    @Test
    public void badgesShowTheUnreadCounts() {
        loginXiaoming();
        ActivityController<MessageOptionActivity> controller = Robolectric.buildActivity(MessageOptionActivity.class).setup();
        MessageOptionActivity option = controller.get();
        NotifyView replies = option.findViewById(R.id.replyme_count);
        NotifyView ats = option.findViewById(R.id.atme_count);
        // xiaoming starts with one unread reply and no @; a zero count hides its badge.
        waitUntil(() -> replies.getVisibility() == View.VISIBLE && "1".equals(replies.getText()));
        assertEquals(View.GONE, ats.getVisibility());

        // One more reply on xiaoming's thread 30006, mentioning him 100 times.
        loginLaowang();
        // A single reply that mentions him 100 times, which the @ badge shows capped as "99+".
        reply("30006", "@小明 ".repeat(100));
        loginXiaoming();
        // Clears the redraw flag, so the later check proves the badge redrew for the new count.
        shadowOf(replies).clearWasInvalidated();
        // Pausing and resuming makes the screen fetch the counts again.
        controller.pause().resume();
        waitUntil(() -> "2".equals(replies.getText()) && ats.getVisibility() == View.VISIBLE);
        assertEquals("99+", ats.getText());
        assertTrue(shadowOf(replies).wasInvalidated());

        // Each option opens MessageListActivity with type "replyme" or "atme".
        option.findViewById(R.id.message_reply).performClick();
        Intent list = shadowOf(option).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("replyme", list.getStringExtra("type"));
        option.findViewById(R.id.message_at).performClick();
        assertEquals("atme", shadowOf(option).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void readsRepliesPageByPageAndOpensThem() {
        // Five new replies on xiaohong's thread 30005 come before her one reply in a floor.
        loginLaowang();
        // Five replies from laowang on xiaohong's thread make five new entries.
        for (int i = 1; i <= 5; i++) {
            reply("30005", "回复" + i);
        }
        loginXiaohong();
        MessageListActivity messages = start(MessageListActivity.class, "type", "replyme");
        RecyclerView list = messages.findViewById(R.id.replyme_list);
        // The first page has five items; the newest, 回复5, comes first with the display name and
        // user name combined.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals("回复我的", messages.getTitle().toString());
        assertTrue(shows(list.getChildAt(0), "回复5") && shows(list.getChildAt(0), "老王(tieba_laowang)"));

        // Scrolling past the end pulls the next page; each round scrolls again, until the sixth
        // item exists and is bound.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 50);
            return list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null;
        });
        View floorReply = list.findViewHolderForAdapterPosition(5).itemView;
        // The sixth item is a reply inside a floor, shown as "回复 小红 :" followed by its text.
        assertTrue(shows(floorReply, "回复 小红 :还可以实现接口"));
        floorReply.performClick();
        Intent sub = shadowOf(messages).getNextStartedActivity();
        assertEquals(SubPostActivity.class.getName(), sub.getComponent().getClassName());
        // Floor 2 of thread 30002 (post 40003) and xiaoming's reply in it (40005).
        assertEquals("30002", sub.getStringExtra("tid"));
        assertEquals("40003", sub.getStringExtra("quoteId"));
        assertEquals("40005", sub.getStringExtra("spid"));
        // The avatar opens the replier's profile, xiaoming's id 10001.
        floorReply.findViewById(R.id.gravatar).performClick();
        Intent profile = shadowOf(messages).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10001", profile.getStringExtra("friendUid"));
    }

    @Test
    public void atListOpensTheThread() {
        loginXiaohong();
        MessageListActivity messages = start(MessageListActivity.class, "type", "atme");
        RecyclerView list = messages.findViewById(R.id.replyme_list);
        // xiaohong has two @ entries; the first one opens thread 30009.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("@我的", messages.getTitle().toString());
        assertTrue(shows(list.getChildAt(0), "好看！@tieba_xiaohong 用的什么手机"));
        list.getChildAt(0).performClick();
        Intent thread = shadowOf(messages).getNextStartedActivity();
        assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("30009", thread.getStringExtra("tid"));
    }

    @Test
    public void recycledReplyRowsKeepTheirOwnData() {
        loginXiaohong();
        // The screen is started only to supply a parent view; the adapter below is built by hand.
        RecyclerView parent = start(MessageListActivity.class).findViewById(R.id.replyme_list);
        // The second entry has no replyer.
        MessageListBean bean = GsonUtil.getGson().fromJson("{\"reply_list\":["
                + "{\"replyer\":{\"id\":\"10003\",\"name\":\"tieba_laowang\",\"name_show\":\"老王\"},\"is_floor\":\"0\",\"content\":\"有名字\"},"
                + "{\"is_floor\":\"0\",\"content\":\"没有名字\"}]}", MessageListBean.class);
        MessageListAdapter adapter = new MessageListAdapter(parent.getContext(), bean, "replyme");
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        TextView name = row.itemView.findViewById(R.id.replyer_name);
        // Binds one holder to row 0, then row 1, then row 0 again, so each bind must set the name
        // and avatar itself instead of keeping the last row's values.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // With no replyer, the name is empty rather than carried over from row 0.
        assertEquals("", name.getText().toString());
        assertTrue(shows(row.itemView, "没有名字"));
        adapter.bindViewHolder(row, 0);
        assertEquals("老王(tieba_laowang)", name.getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.gravatar).getVisibility());
    }

    @Test
    public void refusedOrFailedListsAreShown() {
        // The service refuses the token EXPIRED, and its message 用户未登录 is shown as a toast.
        login("10002", "tieba_xiaohong", "EXPIRED");
        start(MessageListActivity.class, "type", "atme");
        waitForToast("用户未登录");

        // With the service stopped, the request fails and the network error text is shown.
        StubServer.stop();
        start(MessageListActivity.class, "type", "replyme");
        waitForToast(context.getString(R.string.network_error));
    }

    @Test
    public void badgeCountsFailedIsShown() {
        loginXiaoming();
        // The service is stopped before the screen opens: fetching the counts fails, a toast
        // appears and the badge stays hidden.
        StubServer.stop();
        MessageOptionActivity option = start(MessageOptionActivity.class);
        waitForToast(context.getString(R.string.network_error));
        assertEquals(View.GONE, option.findViewById(R.id.replyme_count).getVisibility());
    }
}
