/*
 * Builds the sign-in screen's forum rows from the followed-forum answer. The callback owns both
 * the row list and the adapter over it, so each successful load clears and refills that same list
 * and then notifies the adapter. While filling it, the callback joins the forum ids into one comma
 * string and tracks whether every forum reports an is_sign_in of "1". Only when all do, and there
 * is at least one forum, does it call setSignInBtnStatus(true) on the activity.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.SignTiebaListAdapter;
import com.lanrarel.puretie.ui.activity.TiebaSignActivity;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the followed forums with their sign-in state into the sign screen's list, and keeps
 * their ids for signing in to all of them at once.
 */
public class SignTiebaListCallBack implements APICallBack {

    /**
     * Every row map gets exactly these eight keys, and a missing value is stored as an empty
     * string, so each row holds all of them with non-null values.
     */
    private static final String[] KEYS = {"forum_id", "forum_name", "avatar", "user_level",
            "user_exp", "need_exp", "cont_sign_num", "is_sign_in"};

    private TiebaSignActivity activity;
    private Context context;
    private List<Map<String, String>> forums;
    private SignTiebaListAdapter adapter;
    private String forum_ids;

    public SignTiebaListCallBack(TiebaSignActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        forums = new ArrayList<>();
        adapter = new SignTiebaListAdapter(forums, context);
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d("likeForumList", content);
        try {
            JsonObject answer = GsonUtil.getGson().fromJson(content, JsonObject.class);
            if ("0".equals(GsonUtil.getString(answer, "error_code"))) {
                // The adapter was built over this list, so it is cleared in place instead of being
                // replaced.
                forums.clear();
                StringBuilder ids = new StringBuilder();
                // Starts true and is ANDed once per forum: is_sign_in values 1, 1, 0 end false. An
                // empty list leaves it true, which the isEmpty check below covers.
                boolean allSigned = true;
                for (JsonElement element : answer.getAsJsonArray("forum_info")) {
                    Map<String, String> forum = new HashMap<>();
                    for (String key : KEYS) {
                        String value = GsonUtil.getString(element.getAsJsonObject(), key);
                        forum.put(key, value == null ? "" : value);
                    }
                    forums.add(forum);
                    allSigned &= "1".equals(forum.get("is_sign_in"));
                    // The comma goes only between ids: forums 11, 22 and 33 give "11,22,33".
                    if (ids.length() > 0)
                        ids.append(",");
                    ids.append(forum.get("forum_id"));
                }
                forum_ids = ids.toString();
                adapter.notifyDataSetChanged();
                if (allSigned && !forums.isEmpty())
                    activity.setSignInBtnStatus(true);
            } else {
                Toast.makeText(context, GsonUtil.getString(answer, "error_msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * The followed forums' ids, comma-separated; null until the list has loaded.
     */
    public String getForum_ids() {
        return forum_ids;
    }
}
