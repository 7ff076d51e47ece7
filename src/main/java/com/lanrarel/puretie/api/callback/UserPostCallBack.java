/*
 * Parses a user's post history and keeps one UserPostBean: the first successful response is
 * stored, later ones append their post_list to it, and the combined bean is passed to the
 * OnDataLoadCallBack.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.api.bean.UserPostBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

public class UserPostCallBack implements APICallBack {

    private UserPostBean userPostBean;
    private Context appContext;
    private OnDataLoadCallBack onDataLoadCallBack;

    public UserPostCallBack(Context applicationContext, OnDataLoadCallBack onDataLoad) {
        appContext = applicationContext;
        onDataLoadCallBack = onDataLoad;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d(this.getClass().getName(), content);
        try {
            UserPostBean bean = GsonUtil.getGson().fromJson(content, UserPostBean.class);
            String error_code = bean.getError_code();
            String error_msg = bean.getError_msg();

            // A code other than "0" shows the server message and keeps the stored bean as it was.
            if ("0".equals(error_code)) {
                if (userPostBean == null)
                    userPostBean = bean;
                else
                    userPostBean.getPost_list().addAll(bean.getPost_list());

                onDataLoadCallBack.onLoaded(userPostBean);

            } else {
                Toast.makeText(appContext, error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only logged, with no toast and no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }

}
