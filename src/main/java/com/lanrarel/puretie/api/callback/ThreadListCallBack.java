/*
 * Parses forum thread-list responses and keeps one growing ThreadListPageBean that is passed to
 * the OnDataLoadCallBack after every successful load. The first page gets a forum-info placeholder
 * inserted at the head and its thread ids recorded. Later pages are appended only with threads
 * whose id has not been seen, and page and forum data are replaced by the newest response. reset
 * clears the list back to the placeholder and forgets the ids, so the next load appends rather
 * than re-inserting the header.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadListCallBack
        implements APICallBack {

    private Context mContext;
    private ThreadListPageBean bean;
    private OnDataLoadCallBack onDataLoadCallBack;
    private ThreadListPageBean.ThreadListBean tiebaInfoView;
    /**
     * Used as a set of seen thread ids; the stored values are always empty strings.
     */
    private Map<String, String> threadListIds;

    public ThreadListCallBack(Context context, OnDataLoadCallBack callBack) {
        mContext = context;
        onDataLoadCallBack = callBack;

        tiebaInfoView = new ThreadListPageBean.ThreadListBean();
        //用于显示贴吧信息的布局
        tiebaInfoView.setTiebaInfoView("1");
        threadListIds = new HashMap<>();
    }

    @Override
    public void onFailure() {
        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String content) {
        try {
            LogUtils.d("threadPage", content);
            ThreadListPageBean threadListPageBean = GsonUtil.getGson().fromJson(content, ThreadListPageBean.class);
            String error_code = threadListPageBean.getError_code();
            String error_msg = threadListPageBean.getError_msg();

            if ("0".equals(error_code)) {
                //第一次加载时
                if (bean == null) {
                    bean = threadListPageBean;
                    // Inserted before the ids are recorded, so the placeholder's id also enters
                    // threadListIds.
                    bean.getThread_list().add(0, tiebaInfoView);
                    for (ThreadListPageBean.ThreadListBean threadListBean : bean.getThread_list())
                        threadListIds.put(threadListBean.getId(), "");
                } else {
                    bean.getThread_list().addAll(handleRepeat(threadListPageBean.getThread_list(), threadListIds));
                    bean.setPage(threadListPageBean.getPage());
                    bean.setForum(threadListPageBean.getForum());
                }
                onDataLoadCallBack.onLoaded(bean);
            } else {
                Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.something_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void reset() {
        //在刷新时清空条目列表
        if (bean != null) {
            bean.getThread_list().clear();
            bean.getThread_list().add(tiebaInfoView);
            threadListIds.clear();
        }
    }

    /**
     * Returns a new list, never null: for ids {a, b} and input [b, c, c] it yields [c] and adds c
     * to ids, because each id is recorded as soon as it is accepted. A null or empty input gives
     * an empty list.
     */
    private List<ThreadListPageBean.ThreadListBean> handleRepeat(List<ThreadListPageBean.ThreadListBean> threadList, Map<String, String> ids) {
        List<ThreadListPageBean.ThreadListBean> targetList = new ArrayList<>();
        if (threadList != null && !threadList.isEmpty()) {
            for (ThreadListPageBean.ThreadListBean threadListBean : threadList) {
                if (!ids.containsKey(threadListBean.getId())) {
                    targetList.add(threadListBean);
                    ids.put(threadListBean.getId(), "");
                }
            }
        }
        return targetList;
    }
}
