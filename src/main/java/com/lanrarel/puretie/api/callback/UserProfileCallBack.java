/*
 * Parses a user-profile response into a UserProfileBean and forwards it through onLoaded to the
 * OnDataLoadCallBack. Unlike the other callbacks it keeps no state between calls and does not
 * check the error code before delivering.
 */
package com.lanrarel.puretie.api.callback;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.UserProfileBean;
import com.lanrarel.puretie.utils.GsonUtil;

public class UserProfileCallBack implements APICallBack {

    private Activity activity;
    private OnDataLoadCallBack onDataLoadCallBack;
    private Context appContext;

    public UserProfileCallBack(Activity activity, OnDataLoadCallBack onDataLoadCallBack) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        this.onDataLoadCallBack = onDataLoadCallBack;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String ret) {
        Gson gson = GsonUtil.getGson();
        try {
            UserProfileBean userProfile = gson.fromJson(ret, UserProfileBean.class);
            // The bean is delivered as a BaseBean whatever its error code.
            onLoaded(userProfile);
        } catch (JsonSyntaxException e) {
            // Parse failures are only logged, so the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers can push any BaseBean to the same listener directly.
     */
    public void onLoaded(BaseBean data) {
        onDataLoadCallBack.onLoaded(data);
    }

}
