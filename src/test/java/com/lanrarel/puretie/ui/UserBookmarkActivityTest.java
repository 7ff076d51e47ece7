package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.UserBookmarkActivity;

import org.junit.Test;

public class UserBookmarkActivityTest extends AppTest {

    @Test
    public void opensABookmarkAtItsFloor() {
        loginXiaoming();
        UserBookmarkActivity marks = start(UserBookmarkActivity.class, "uid", "10001");
        RecyclerView list = marks.findViewById(R.id.thread_store_list);
        // This user has two bookmarks.
        waitUntil(() -> list.getChildCount() == 2);
        // The latest bookmark first.
        assertTrue(shows(list.getChildAt(0), "周末拍的日落") && shows(list.getChildAt(0), "摄影吧"));
        View record = list.getChildAt(1);
        assertTrue(shows(record, "record 到底怎么用？") && shows(record, "java吧") && shows(record, "12"));
        // The click starts ThreadContentActivity, and Robolectric records the intent instead of
        // launching it, so its extras can be checked.
        record.performClick();
        Intent thread = shadowOf(marks).getNextStartedActivity();
        assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("30002", thread.getStringExtra("tid"));
        // Floor 3 of thread 30002.
        assertEquals("40010", thread.getStringExtra("pid"));
    }

    @Test
    public void refusedListIsShown() {
        login("10001", "tieba_xiaoming", "EXPIRED");
        start(UserBookmarkActivity.class, "uid", "10001");
        waitForToast("用户未登录");
    }
}
