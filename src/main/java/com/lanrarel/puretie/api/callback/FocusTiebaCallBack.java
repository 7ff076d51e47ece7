package com.lanrarel.puretie.api.callback;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.inter.OnFocusSuccessInter;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

/**
 * Follows a forum from its header. On success the header gets the account's level id and name
 * there; with no context to show an error, a refused follow only leaves the header as it was.
 */
public class FocusTiebaCallBack implements APICallBack {

    private OnFocusSuccessInter onFocusSuccessInter;

    public FocusTiebaCallBack(OnFocusSuccessInter onFocusSuccessInter) {
        this.onFocusSuccessInter = onFocusSuccessInter;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("likeTieba", content);
        try {
            JsonObject answer = GsonUtil.getGson().fromJson(content, JsonObject.class);
            if ("0".equals(GsonUtil.getString(answer, "error_code")) && answer.get("info") instanceof JsonObject) {
                JsonObject info = answer.getAsJsonObject("info");
                onFocusSuccessInter.onFocus(GsonUtil.getString(info, "level_id"), GsonUtil.getString(info, "level_name"));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }
}
