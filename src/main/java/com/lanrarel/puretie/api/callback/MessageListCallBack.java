package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.MessageListBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

/**
 * Collects the replies or mentions across pages. The first answer is kept, later pages add their
 * reply_list or at_list to it and replace its page.
 */
public class MessageListCallBack implements APICallBack {

    private Context appContext;
    private OnDataLoadCallBack onDataLoadCallBack;
    private MessageListBean messageListBean;

    public MessageListCallBack(Context appContext, OnDataLoadCallBack callBack) {
        this.appContext = appContext;
        onDataLoadCallBack = callBack;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d(this.getClass().getName(), content);
        try {
            MessageListBean bean = GsonUtil.getGson().fromJson(content, MessageListBean.class);
            if ("0".equals(bean.getError_code())) {
                if (messageListBean == null) {
                    messageListBean = bean;
                } else {
                    // Each screen asks for one kind of message, so only that list is present.
                    if (bean.getReply_list() != null)
                        messageListBean.getReply_list().addAll(bean.getReply_list());
                    if (bean.getAt_list() != null)
                        messageListBean.getAt_list().addAll(bean.getAt_list());
                    messageListBean.setPage(bean.getPage());
                }
                onDataLoadCallBack.onLoaded(messageListBean);
            } else {
                Toast.makeText(appContext, bean.getError_msg(), Toast.LENGTH_SHORT).show();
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
