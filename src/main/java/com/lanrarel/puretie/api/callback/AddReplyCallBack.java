/*
 * Turns the raw answer to a posted reply into exactly one call on the OnAddFinish listener. The
 * body is parsed as a generic JSON object. A need_vcode of "1" inside info is checked first.
 * Otherwise an error_code of "0" means the reply was posted and passes on the new pid, and
 * anything else passes on the service's error_msg. Unparseable bodies and network failures also
 * end in onFailed, with a text from the app's resources.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.inter.OnAddFinish;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

/**
 * Tells the reply screen how a reply went: posted, a captcha is needed, or failed.
 */
public class AddReplyCallBack implements APICallBack {

    private Context appContext;
    private OnAddFinish onAddFinish;

    public AddReplyCallBack(Context context, OnAddFinish onAddFinish) {
        appContext = context;
        this.onAddFinish = onAddFinish;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("addReply", content);
        try {
            JsonObject answer = GsonUtil.getGson().fromJson(content, JsonObject.class);
            // info may be absent or not an object, and getAsJsonObject would throw a
            // ClassCastException on a non-object, so the type is checked first.
            JsonObject info = answer.get("info") instanceof JsonObject ? answer.getAsJsonObject("info") : null;
            if (info != null && "1".equals(GsonUtil.getString(info, "need_vcode"))) {
                onAddFinish.onNeedVcode(GsonUtil.getString(info, "vcode_pic_url"), GsonUtil.getString(info, "vcode_md5"));
            } else if ("0".equals(GsonUtil.getString(answer, "error_code"))) {
                onAddFinish.onSuccess(GsonUtil.getString(answer, "pid"));
            } else {
                onAddFinish.onFailed(GsonUtil.getString(answer, "error_msg"));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // The posting dialog stays up until one of the three results arrives.
            onAddFinish.onFailed(appContext.getString(R.string.something_error));
        }
    }

    @Override
    public void onFailure() {
        onAddFinish.onFailed(appContext.getString(R.string.network_error));
    }
}
