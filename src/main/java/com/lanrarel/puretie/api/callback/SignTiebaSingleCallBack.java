package com.lanrarel.puretie.api.callback;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.inter.OnSignSuccessInter;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

/**
 * Signs in to one forum from its header. On success the header gets the number of days signed in
 * a row; with no context to show an error, a refused sign-in only leaves the header as it was.
 */
public class SignTiebaSingleCallBack implements APICallBack {

    private OnSignSuccessInter onSignSuccessInter;

    public SignTiebaSingleCallBack(OnSignSuccessInter onSignSuccessInter) {
        this.onSignSuccessInter = onSignSuccessInter;
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("sign", content);
        try {
            JsonObject answer = GsonUtil.getGson().fromJson(content, JsonObject.class);
            if ("0".equals(GsonUtil.getString(answer, "error_code")) && answer.get("user_info") instanceof JsonObject) {
                onSignSuccessInter.onSigned(GsonUtil.getString(answer.getAsJsonObject("user_info"), "cont_sign_num"));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }
}
