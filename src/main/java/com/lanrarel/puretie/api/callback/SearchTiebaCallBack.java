/*
 * Keeps one SearchTiebaBean, made in the constructor with an empty name list, and after each
 * successful search hands that same object to the screen with the latest forum names. A success
 * clears the list before adding, so new results replace old ones rather than pile up. An error
 * answer shows its message in a toast and leaves the list as it was.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.SearchTiebaBean;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

import java.util.ArrayList;

/**
 * Puts each search's forum names into one list, which the result adapter keeps.
 */
public class SearchTiebaCallBack implements APICallBack {

    private Context context;
    private OnDataLoadCallBack onDataLoadCallBack;
    private SearchTiebaBean searchTiebaBean;

    public SearchTiebaCallBack(Context context, OnDataLoadCallBack callBack) {
        this.context = context;
        onDataLoadCallBack = callBack;
        searchTiebaBean = new SearchTiebaBean();
        searchTiebaBean.setFname(new ArrayList<String>());
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("searchTieba", content);
        try {
            SearchTiebaBean bean = GsonUtil.getGson().fromJson(content, SearchTiebaBean.class);
            if ("0".equals(bean.getError_code())) {
                // The existing list is emptied in place rather than swapped for the answer's list,
                // so any holder of it sees the new names.
                searchTiebaBean.getFname().clear();
                // A success without fname leaves the list empty instead of passing null to addAll.
                if (bean.getFname() != null)
                    searchTiebaBean.getFname().addAll(bean.getFname());
                onDataLoadCallBack.onLoaded(searchTiebaBean);
            } else {
                Toast.makeText(context, bean.getError_msg(), Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
}
