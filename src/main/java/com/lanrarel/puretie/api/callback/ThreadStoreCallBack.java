/*
 * Parses saved-thread responses and accumulates them: the first successful ThreadStoreBean is
 * kept, each later page's store_thread entries are appended to it, and the combined bean goes to
 * the OnDataLoadCallBack.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.ThreadStoreBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

public class ThreadStoreCallBack implements APICallBack {

    private ThreadStoreBean threadStoreBean;
    private Context appContext;
    private OnDataLoadCallBack onDataLoaded;

    public ThreadStoreCallBack(Context applicationContext, OnDataLoadCallBack onDataLoad) {
        appContext = applicationContext;
        onDataLoaded = onDataLoad;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d(this.getClass().getName(), content);
        try {
            ThreadStoreBean bean = GsonUtil.getGson().fromJson(content, ThreadStoreBean.class);
            String error_code = bean.getError_code();
            String error_msg = bean.getError_msg();

            // Any error code other than "0" shows the server's error message and leaves the stored
            // bean untouched.
            if ("0".equals(error_code)) {
                if (threadStoreBean == null)
                    threadStoreBean = bean;
                else
                    threadStoreBean.getStore_thread().addAll(bean.getStore_thread());

                onDataLoaded.onLoaded(threadStoreBean);
            } else {
                Toast.makeText(appContext, error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(appContext, R.string.something_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure() {

    }

}
