/*
 * Feeds ThreadContentCallBack two pages directly and checks that an empty later page still
 * produces a bean, ending the list with a no-more row.
 */
package com.lanrarel.puretie.api.callback;

import static org.junit.Assert.assertEquals;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.ThreadContentBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ThreadContentCallBackTest extends AppTest {

    /**
     * Builds a minimal thread answer with the given has_more flag and a comma-joined list of post
     * objects.
     */
    private static String page(int hasMore, String posts) {
        return "{\"error_code\":\"0\",\"error_msg\":\"\",\"page\":{\"has_more\":" + hasMore + "},"
                + "\"thread\":{\"id\":\"1\",\"pids\":\"\"},\"post_list\":[" + posts + "],\"user_list\":[]}";
    }

    @Test
    public void aLaterPageWithNoPostsEndsTheList() {
        List<BaseBean> loaded = new ArrayList<>();
        ThreadContentCallBack callBack = new ThreadContentCallBack(context, loaded::add);
        callBack.onSuccess(page(1, "{\"id\":\"2\",\"floor\":\"1\",\"content\":[]}"));
        // The second page has has_more 0 and no posts, yet the second bean holds two entries:
        // floor 1 and a row whose getNoMoreView is "1".
        callBack.onSuccess(page(0, ""));
        assertEquals(2, loaded.size());
        List<ThreadContentBean.PostListBean> posts = ((ThreadContentBean) loaded.get(1)).getPost_list();
        assertEquals(2, posts.size());
        assertEquals("1", posts.get(0).getFloor());
        assertEquals("1", posts.get(1).getNoMoreView());
    }
}
