/*
 * Gathers a floor's reply pages into the first successful SubPostBean and passes that same object
 * to the screen after every page. The first page gets a marker entry, built once in the
 * constructor with originPostView "1", inserted at position 0. Later pages append their
 * subpost_list and overwrite the page info, so the marker stays first. Error answers show their
 * message in a toast and change nothing.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.SubPostBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

/**
 * Collects a floor's replies across pages into the first answer's list, which starts with an
 * entry that draws the floor's own post.
 */
public class SubPostCallBack implements APICallBack {

    private Context appContext;
    private OnDataLoadCallBack onDataLoadCallBack;
    private SubPostBean bean;
    private SubPostBean.SubpostListBean originPostView;

    public SubPostCallBack(Context appContext, OnDataLoadCallBack callBack) {
        this.appContext = appContext;
        onDataLoadCallBack = callBack;

        // Only one marker is made, and it is inserted only for the first page, so the list holds
        // it exactly once.
        originPostView = new SubPostBean.SubpostListBean();
        originPostView.setOriginPostView("1");
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("subFloor", content);
        try {
            SubPostBean subPostBean = GsonUtil.getGson().fromJson(content, SubPostBean.class);
            if ("0".equals(subPostBean.getError_code())) {
                if (bean == null) {
                    bean = subPostBean;
                    bean.getSubpost_list().add(0, originPostView);
                } else {
                    // The adapter keeps the first list, so later pages are added to it.
                    bean.getSubpost_list().addAll(subPostBean.getSubpost_list());
                    // The page info is overwritten, not merged, so it always describes the latest
                    // page loaded.
                    bean.setPage(subPostBean.getPage());
                }
                onDataLoadCallBack.onLoaded(bean);
            } else {
                Toast.makeText(appContext, subPostBean.getError_msg(), Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
