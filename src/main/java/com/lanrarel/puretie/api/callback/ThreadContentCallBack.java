/*
 * Turns each thread-page response into a ThreadContentBean and grows one cumulative bean across
 * calls: the first successful page is kept as is, later pages are merged into it, and the merged
 * bean goes to the OnDataLoadCallBack. Along the way it collects original image URLs into a list
 * shared by every instance, marks the end of the thread with a placeholder post, and builds a
 * user-id map for lookup. reset empties the post list before a reload, while resetPic clears the
 * shared image list separately.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.ThreadContentBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadContentCallBack
        implements APICallBack {

    private ThreadContentBean bean;
    private Context appContext;
    /**
     * Static, so it accumulates across all instances and loads until resetPic is called.
     */
    private static List<String> picUrlList = new ArrayList<>();
    private OnDataLoadCallBack onDataLoadCallBack;
    private ThreadContentBean.PostListBean noMoreView;
    private Map<String, ThreadContentBean.UserListBean> users;

    public ThreadContentCallBack(Context appContext, OnDataLoadCallBack callBack) {
        this.appContext = appContext;
        onDataLoadCallBack = callBack;

        // One placeholder post flagged as the no-more view; this same instance is appended
        // whenever the server reports no further pages.
        this.noMoreView = new ThreadContentBean.PostListBean();
        noMoreView.setNoMoreView("1");
        users = new HashMap<>();
    }

    @Override
    public void onFailure() {
        Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("contentPage", content);

        try {
            //保存贴图借口返回子楼为空时，转换为空对象。
            String parsedContent = content.replace("\"sub_post_list\":[]", "\"sub_post_list\":{}");
            ThreadContentBean threadContentBean = GsonUtil.getGson().fromJson(parsedContent, ThreadContentBean.class);
            String error_code = threadContentBean.getError_code();
            String error_msg = threadContentBean.getError_msg();

            if ("0".equals(error_code)) {
                //保存图片实体链接
                for (ThreadContentBean.PostListBean post : threadContentBean.getPost_list()) {
                    for (ThreadContentBean.PostListBean.ContentBeanX contentItem : post.getContent()) {
                        // Only content items of type "3" contribute, and their origin_src values
                        // are stored in the order the posts and items appear.
                        if ("3".equals(contentItem.getType())) {
                            picUrlList.add(contentItem.getOrigin_src());
                        }
                    }
                }

                if (bean == null) {
                    bean = threadContentBean;
                }
                //处理上拉加载数据
                else if (bean.getError_code() != null) {
                    //当点击第2页楼层而非显示全部楼层时，保持正确性
                    if (!bean.getPost_list().isEmpty() && !threadContentBean.getPost_list().isEmpty()) {
                        // Runs only when both lists are non-empty; the appended page then loses
                        // its first post unless that post is floor "1".
                        if (!"1".equals(threadContentBean.getPost_list().get(0).getFloor())) {
                            threadContentBean.getPost_list().remove(0);
                        }
                    }
                    bean.getPost_list().addAll(threadContentBean.getPost_list());
                    bean.setPage(threadContentBean.getPage());
                    bean.setThread(threadContentBean.getThread());
                    bean.getUser_list().addAll(threadContentBean.getUser_list());
                }

                //上拉加载完成，显示没有更多
                if (bean.getPage().getHas_more() != 1) {
                    bean.getPost_list().add(noMoreView);
                }

                //转换user_list为map，方便以userid图片的显示
                for (ThreadContentBean.UserListBean userListBean : bean.getUser_list()) {
                    // put keys by user id, so a later user with the same id replaces the earlier
                    // entry, and entries from previous loads stay in the map.
                    users.put(userListBean.getId(), userListBean);
                }
                bean.setUsers(users);

                onDataLoadCallBack.onLoaded(bean);
            } else {
                Toast.makeText(appContext, error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(appContext, R.string.something_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before the first successful load there is nothing to clear.
     */
    public void reset() {
        //清空贴条目列表
        if (bean != null) {
            bean.getPost_list().clear();
        }
    }

    public static List<String> getPicUrlList() {
        return picUrlList;
    }

    public static void resetPic() {
        picUrlList.clear();
    }
}
