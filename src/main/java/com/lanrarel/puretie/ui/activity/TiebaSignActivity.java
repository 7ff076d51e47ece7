/*
 * Signs the user in to all followed forums at once. likeForumList with a SignTiebaListCallBack
 * fills the list, whose adapter comes from that callback, and provides the forum id string. The
 * sign button sends those ids to msign. On errno "0" it reloads the list, disables the button and
 * shows how many forums were signed; otherwise it shows the server's decoded usermsg.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.SignTiebaListCallBack;
import com.lanrarel.puretie.utils.LogUtils;
import com.lanrarel.puretie.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiebaSignActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private RelativeLayout signInBtn;
    private ImageView signInIcon;
    private TextView signStatus;

    private TiebaAPI tiebaAPI;
    private Context mContext;
    private SignTiebaListCallBack signTiebaListCallBack;

    /**
     * Read from the callback at click time; it is null until the forum list has loaded.
     */
    private String forum_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba_sign);
        getSupportActionBar().setElevation(0);
        init();
        // The forum list is requested before the button gets its listener.
        getForumList();
        setListener();
    }

    private void init() {
        setTitle("贴吧签到");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();
        tiebaAPI = TiebaAPI.getInstance(mContext);
        // The list shows this callback's adapter, so the data the callback loads appears in it.
        signTiebaListCallBack = new SignTiebaListCallBack(this, this);
        adapter = signTiebaListCallBack.getAdapter();

        recyclerView = (RecyclerView) findViewById(R.id.sign_tieba_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        signInBtn = (RelativeLayout) findViewById(R.id.signInBtn);
        signInIcon = (ImageView) findViewById(R.id.signInIcon);
        signStatus = (TextView) findViewById(R.id.signStatus);

    }

    private void setListener() {
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                forum_ids = signTiebaListCallBack.getForum_ids();
                // A null value means the list has not loaded yet, so the tap only shows "你点的太快了".
                if (forum_ids == null) {
                    Toast.makeText(TiebaSignActivity.this, "你点的太快了", Toast.LENGTH_SHORT).show();
                } else {
                    tiebaAPI.msign(new APICallBack() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The reply must hold an "error" object with "errno"; a missing
                                // key throws JSONException, which is only printed.
                                JSONObject error = jsonObject.getJSONObject("error");
                                if (error.getString("errno").equals("0")) {
                                    LogUtils.d("TiebaSignActivity-msign",json);
                                    // The size of the info array is the count shown in the toast,
                                    // e.g. 5 entries give "签到了5个吧".
                                    JSONArray info = jsonObject.getJSONArray("info");
                                    // Reloads the list so it shows each forum's new state.
                                    getForumList();
                                    signInBtn.setEnabled(false);
                                    signInIcon.setBackgroundResource(R.drawable.icon_all_sign_ok);
                                    signStatus.setText("签到完成");
                                    Toast.makeText(TiebaSignActivity.this, "签到了" + info.length() + "个吧", Toast.LENGTH_SHORT).show();
                                } else {
                                    // usermsg is passed through StringUtil.decodeUnicode before it
                                    // is shown.
                                    Toast.makeText(TiebaSignActivity.this, StringUtil.decodeUnicode(error.getString("usermsg")), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // On a failed request the button stays enabled for another try.
                            Toast.makeText(mContext, R.string.load_error, Toast.LENGTH_SHORT).show();
                        }
                    }, forum_ids);
                }
            }
        });

    }

    /**
     * 设置签到按钮状态
     *
     * @param isDone 签到是否完成
     */
    public void setSignInBtnStatus(boolean isDone) {
        // False leaves the button as it is; this method never enables it again.
        if (isDone) {
            signInBtn.setEnabled(false);
            signInIcon.setBackgroundResource(R.drawable.icon_all_sign_ok);
            signStatus.setText("签到完成");
        }
    }

    private void getForumList() {
        tiebaAPI.likeForumList(signTiebaListCallBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the activity and consumes the item.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
