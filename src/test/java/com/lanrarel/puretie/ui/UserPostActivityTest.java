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
import com.lanrarel.puretie.ui.activity.UserPostActivity;

import org.junit.Test;

public class UserPostActivityTest extends AppTest {

    @Test
    public void browsesOwnPostsPageByPageAndOpensOne() {
        loginXiaoming();
        UserPostActivity posts = start(UserPostActivity.class, "uid", "10001");
        RecyclerView list = posts.findViewById(R.id.user_post_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        View maven = list.getChildAt(1);
        assertTrue(shows(maven, "Maven 依赖冲突怎么排查") && shows(maven, "两个库依赖了不同版本的 gson") && shows(maven, "java吧"));

        maven.performClick();
        Intent thread = shadowOf(posts).getNextStartedActivity();
        assertEquals(ThreadContentActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("30004", thread.getStringExtra("tid"));

        // Xiaoming has written eight floors: the second page holds the last three.
        waitUntil(() -> {
            list.scrollBy(0, 200);
            return list.getAdapter().getItemCount() == 8;
        });
    }

    @Test
    public void refusedListIsShown() {
        loginXiaoming();
        start(UserPostActivity.class, "uid", "99999");
        waitForToast("用户不存在");
    }
}
