/*
 * Tests ThreadContentActivity on threads served by StubServer. It covers paging and refresh,
 * recovery after a failed first load, the poster-only and reverse-order views, bookmarks, the
 * share and copy menu, the links inside posts, and the swipe that closes the screen. Rows are
 * reached through rowView(), which scrolls a position to the top and idles the main looper, so
 * every row read or tapped is laid out and is the top row. Bookmarks are checked two ways:
 * markPid() asks the service which post is marked, and floorOf() opens the thread at that post and
 * reads its top floor. rowView is static and is also used by the photo, reply and sub-post tests.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.custom.TiebaLinkClickableSpan;
import com.lanrarel.puretie.custom.UserClickableSpan;
import com.lanrarel.puretie.custom.VoiceClickableSpan;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.PhotoViewActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ThreadContentActivityTest extends AppTest {

    private ThreadContentActivity open(String... extras) {
        // extras are passed on to start as they are, for example the pair tid and 30002. The
        // method returns once the first row is laid out.
        ThreadContentActivity activity = start(ThreadContentActivity.class, extras);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    /**
     * Scrolls the row at position to the top and returns it.
     */
    static View rowView(ThreadContentActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // An offset of 0 puts the row at the very top. The bookmark tests depend on this, because
        // the bookmark takes the post on top.
        manager.scrollToPositionWithOffset(position, 0);
        // Idling the main looper lets the scroll's layout pass run. Without it findViewByPosition
        // can still return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return manager.findViewByPosition(position);
    }

    /**
     * Replies content in thread 30006, opens it and returns the first text view in the post of the
     * row at position, which must read as content.
     */
    private TextView showReply(String content, int position) {
        reply("30006", content);
        View row = rowView(open("tid", "30006"), position);
        // reply() posts content to thread 30006. The row at position is then read from a fresh
        // activity, and its first content child must hold the text unchanged.
        TextView text = (TextView) ((ViewGroup) row.findViewById(R.id.post_content)).getChildAt(0);
        assertEquals(content, text.getText().toString());
        return text;
    }

    /**
     * The floor shown in the row at position ("3楼"), or the text of a footer row.
     */
    private String row(ThreadContentActivity activity, int position) {
        View row = rowView(activity, position);
        TextView floor = row.findViewById(R.id.floor);
        // Footer rows have no floor view, so the row itself, for example the end marker, supplies
        // the text. A footer row must therefore be a TextView.
        return (floor != null ? floor : (TextView) row).getText().toString();
    }

    private int count(ThreadContentActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private void menu(ThreadContentActivity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /**
     * Taps the bookmark item and waits until the screen has the service's answer.
     */
    private void toggleStore(ThreadContentActivity activity) throws Exception {
        // isThreadStore is private and is read by reflection. The wait ends only when the flag
        // flips, so a bookmark request that never changes it leaves the test waiting.
        Field stored = ThreadContentActivity.class.getDeclaredField("isThreadStore");
        stored.setAccessible(true);
        boolean before = stored.getBoolean(activity);
        menu(activity, R.id.thread_store);
        waitUntil(() -> {
            try {
                return stored.getBoolean(activity) != before;
            } catch (IllegalAccessException e) {
                // setAccessible(true) has already been called, so this exception only turns a
                // checked exception into an error the lambda is allowed to throw.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The post the account's bookmark of thread 30002 marks, as the service lists it; null without.
     */
    private String markPid() {
        // answer() hands back the threadStore call's response as a string. Its store_thread array
        // is searched for thread 30002, and the first match gives mark_pid.
        String answer = answer(callBack -> TiebaAPI.getInstance(context).threadStore(callBack, "0", "20", null));
        for (JsonElement mark : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("store_thread")) {
            JsonObject o = mark.getAsJsonObject();
            if ("30002".equals(o.get("thread_id").getAsString())) {
                return o.get("mark_pid").getAsString();
            }
        }
        return null;
    }

    /**
     * The floor a bookmark at pid opens at, as a bookmark opens the thread.
     */
    private String floorOf(String pid) {
        // Opening with a pid starts the thread at that post, so row 0 is the floor the bookmark
        // points at.
        return row(open("tid", "30002", "pid", pid), 0);
    }

    @Test
    public void readsPageByPageThenRefreshes() throws Exception {
        loginXiaoming();
        ThreadContentActivity activity = open("tid", "30002");
        // The first page fills 5 rows.
        assertEquals(5, count(activity));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        // After the scroll the list holds 8 rows: floors 1 to 7 and the end row.
        waitUntil(() -> count(activity) == 8);
        // Page 2 starts with floor 5 again: shown once, then the end marker.
        for (int i = 0; i < 7; i++) {
            assertEquals((i + 1) + "楼", row(activity, i));
        }
        assertEquals("没有更多了", row(activity, 7));

        pullToRefresh(activity, R.id.refresh);
        // Refreshing drops the second page and reloads the first, so the count goes back to 5.
        waitUntil(() -> count(activity) == 5);
        assertEquals("1楼", row(activity, 0));
    }

    @Test
    public void refreshesAfterTheFirstPageFailed() throws Exception {
        loginXiaoming();
        // The server is stopped before the screen starts, so the first page fails. Refreshing
        // after the restart must still load from page 1, even though no page was ever loaded.
        StubServer.stop();
        ThreadContentActivity activity = start(ThreadContentActivity.class, "tid", "30002");
        waitForToast(context.getString(R.string.network_error));
        StubServer.start();
        pullToRefresh(activity, R.id.refresh);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
        assertEquals("1楼", row(activity, 0));
    }

    @Test
    public void onlyThePosterAndReverseOrderStartFresh() throws Exception {
        login("10003", "tieba_laowang", "BDUSS-LAOWANG-10003");
        ThreadContentActivity activity = open("tid", "30002");
        menu(activity, R.id.lz_only);
        // In poster-only mode the floors are 1 and 5, with 5楼 at position 1, in 3 rows in all.
        waitUntil(() -> count(activity) == 3 && "5楼".equals(row(activity, 1)));
        assertEquals("1楼", row(activity, 0));
        // The post ids are this view's: the bookmark marks the floor on top, 5楼.
        row(activity, 1);
        toggleStore(activity);
        assertEquals("5楼", floorOf(markPid()));

        menu(activity, R.id.range_last);
        // range_last reverses the order, so 5楼 comes first and 1楼 second.
        waitUntil(() -> count(activity) == 3 && "5楼".equals(row(activity, 0)));
        assertEquals("1楼", row(activity, 1));
        // So are the pictures: the viewer opened from 1楼's picture holds just it.
        ViewGroup content = rowView(activity, 1).findViewById(R.id.post_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GifImageView) {
                content.getChildAt(i).performClick();
            }
        }
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertTrue(photo.getStringExtra("originUrl").contains("/pic/record-"));
        ViewPager pager = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get()
                .findViewById(R.id.photo_view_pager);
        // The viewer holds only one picture because its list comes from the filtered, reversed
        // view, not the whole thread.
        assertEquals(1, pager.getAdapter().getCount());
        // And the ids again, in reverse order: unbookmark, then bookmark 5楼 on top.
        rowView(activity, 0);
        // The thread is already bookmarked from 5楼, so the first toggle removes the bookmark and
        // markPid returns null. The second toggle stores it again.
        toggleStore(activity);
        assertNull(markPid());
        toggleStore(activity);
        assertEquals("5楼", floorOf(markPid()));
    }

    @Test
    public void bookmarksTheVisibleFloorAndUpdatesItOnBack() throws Exception {
        loginXiaoming();
        ThreadContentActivity activity = open("tid", "30002");
        // markPid is null right after the first toggle. Since toggleStore waits for the flag to
        // flip, this account must have started with thread 30002 bookmarked.
        toggleStore(activity);
        assertNull(markPid());

        assertEquals("4楼", row(activity, 3));
        // Bookmarks 4楼, which row() has just scrolled to the top.
        toggleStore(activity);
        assertEquals("4楼", floorOf(markPid()));

        ((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 100000);
        waitUntil(() -> count(activity) == 8);
        assertEquals("6楼", row(activity, 5));
        String before = markPid();
        // Pressing back asks in a dialog whether to move the bookmark. The positive button
        // accepts, and idling the main looper runs the handlers it posts.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // before holds 4楼's pid. The update is asynchronous, so the test polls the service until
        // the pid changes and then checks that it opens at 6楼.
        waitUntil(() -> !before.equals(markPid()));
        assertEquals("6楼", floorOf(markPid()));
    }

    @Test
    public void sharesCopiesTheLinkAndOpensTheForum() {
        loginXiaoming();
        ThreadContentActivity activity = open("tid", "30002");
        menu(activity, R.id.thread_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the thread title, a newline, then the thread's web link.
        assertEquals("record 到底怎么用？\nhttps://tieba.baidu.com/p/30002", send.getStringExtra(Intent.EXTRA_TEXT));

        menu(activity, R.id.thread_copy_link);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("https://tieba.baidu.com/p/30002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制至剪贴板", ShadowToast.getTextOfLatestToast());

        menu(activity, R.id.open_origin_tieba);
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("java", forum.getStringExtra("forum_name"));
    }

    @Test
    public void opensTheLinksInPosts() throws Exception {
        loginXiaoming();
        // The voice of 3楼 as the player would find it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
                Uri.parse(base + "/c/p/voice?voice_md5=3f2a9c0d1b")), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ThreadContentActivity activity = open("tid", "30002");
        ImageView avatar = rowView(activity, 0).findViewById(R.id.gravatar);
        // Waits until the first row's avatar has loaded before any rows are walked.
        waitUntil(() -> avatar.getDrawable() != null);
        List<String> kinds = new ArrayList<>();
        List<ClickableSpan> voices = new ArrayList<>();
        // For each of the 5 rows, fires every clickable span in the post and sub-post groups and
        // taps every plain ImageView. GifImageView is excluded, so pictures do not start the photo
        // viewer.
        for (int position = 0; position < 5; position++) {
            View row = rowView(activity, position);
            for (ViewGroup group : new ViewGroup[]{row.findViewById(R.id.post_content), row.findViewById(R.id.sub_post)}) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                        Spanned text = (Spanned) ((TextView) view).getText();
                        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                            kinds.add(span.getClass().getSimpleName());
                            if (span instanceof VoiceClickableSpan) {
                                voices.add(span);
                            }
                            span.onClick(view);
                        }
                    } else if (view instanceof ImageView && !(view instanceof GifImageView)) {
                        view.performClick();
                    }
                }
            }
        }
        List<String> opened = new ArrayList<>();
        // Drains the queue of started activities. Explicit intents are recorded by short class
        // name followed by the tid and friendUid extras, where a missing extra prints as null, as
        // in 30003null. Implicit intents are recorded by action and data.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                    : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("tid") + intent.getStringExtra("friendUid"));
        }
        assertTrue(opened.contains(".ui.activity.ThreadContentActivity 30003null"));
        assertTrue(opened.contains(".ui.activity.UserProfileActivity null10002"));
        assertTrue(opened.contains(Intent.ACTION_VIEW + " " + base + "/video/record-intro.mp4"));
        // The voice plays: no "语音已损坏" (player not made).
        assertEquals(1, voices.size());
        // No toast at all means the voice span did not report a damaged voice.
        assertEquals(0, ShadowToast.shownToastCount());
        Field player = VoiceClickableSpan.class.getDeclaredField("player");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(voices.get(0))).isPlaying());
        // Played to its end, the player is let go.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertNull(player.get(voices.get(0)));
    }

    @Test
    public void showsTheTextAfterAMention() {
        loginXiaoming();
        Spanned spanned = (Spanned) showReply("问 @小红 看 `final` 这里", 1).getText();
        UserClickableSpan name = spanned.getSpans(0, spanned.length(), UserClickableSpan.class)[0];
        // The mention covers characters 2 to 5 of the text, that is the @ sign and the
        // two-character name after the leading character and space.
        assertEquals(2, spanned.getSpanStart(name));
        assertEquals(5, spanned.getSpanEnd(name));
        // A mention that opens a post, closed only at the end of its text, keeps the text after it.
        showReply("@小红 看 `final` 这里", 2);
    }

    @Test
    public void opensAThreadLinkAfterAnEndInTheText() {
        loginXiaoming();
        TextView text = showReply("this weekend read https://tieba.baidu.com/p/30004 please", 1);
        Spanned spanned = (Spanned) text.getText();
        TiebaLinkClickableSpan link = spanned.getSpans(0, spanned.length(), TiebaLinkClickableSpan.class)[0];
        // The 18-character lead-in puts the link at index 18, and the 31-character thread link
        // ends it at 49.
        assertEquals(18, spanned.getSpanStart(link));
        assertEquals(49, spanned.getSpanEnd(link));
        // The link starts the thread from the application context.
        link.onClick(text);
        // The link starts the activity from the application context, so the intent lands in the
        // Application's shadow, not the activity's.
        assertEquals("30004", shadowOf((Application) context).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void swipingRightClosesTheScreen() {
        loginXiaoming();
        ThreadContentActivity activity = open("tid", "30002");
        long down = SystemClock.uptimeMillis();
        // A drag at a constant height of 300 px: down at x 10, then ten moves of 60 px each, 10 ms
        // apart, up to x 610, and up at 110 ms. This fast rightward swipe of 600 px must finish
        // the screen.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 60, 300, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 610, 300, 0));
        assertTrue(activity.isFinishing());
    }
}
