/*
 * Lets the user write a thread for the forum whose name and fid arrive as intent extras, and posts
 * it from the action bar's send item. onCreate binds the two edit fields, then init reads the
 * extras and builds one reusable callback. sendThread hands that callback and the typed title and
 * body to TiebaAPI.addThread. The callback parses the reply with the shared Gson: error_code "0"
 * returns the parsed thread as the result and closes the screen, while any other code only shows
 * error_msg.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.utils.GsonUtil;

/**
 * Writes a new thread in one forum. Started by ThreadListActivity for a result; on success the new
 * thread goes back as the extra "newThread" with result code 1001.
 */
public class NewThreadActivity extends BaseActivity {

    /**
     * Passed to setResult in place of RESULT_OK, so the starting screen has to test for 1001.
     */
    private static final int NEW_THREAD_SUCCESS_CODE = 1001;
    /**
     * Menu.FIRST is 1; onOptionsItemSelected uses this id to tell the send item apart from the
     * home button.
     */
    private static final int MENU_SEND = Menu.FIRST;

    private EditText title;
    private EditText content;

    private Context appContext;
    private TiebaAPI tiebaAPI;
    private APICallBack addThreadCallBack;

    private String tiebaName;
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_thread);
        findViews();
        init();
    }

    private void findViews() {
        title = (EditText) findViewById(R.id.new_thread_title);
        content = (EditText) findViewById(R.id.new_thread_content);
    }

    private void init() {
        appContext = getApplicationContext();
        tiebaAPI = TiebaAPI.getInstance(appContext);
        tiebaName = getIntent().getStringExtra("tiebaName");
        fid = getIntent().getStringExtra("fid");

        setTitle("发表到" + tiebaName + "吧");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once in init and reused by every sendThread call; its methods run when the request
        // ends.
        addThreadCallBack = new APICallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JsonObject jsonObject = GsonUtil.getGson().fromJson(response, JsonObject.class);
                    // Compared as a string, so both a numeric 0 and a quoted "0" in the JSON count
                    // as success.
                    if ("0".equals(jsonObject.get("error_code").getAsString())) {
                        ThreadListPageBean.ThreadListBean thread = GsonUtil.getGson().fromJson(
                                jsonObject.get("thread"), ThreadListPageBean.ThreadListBean.class);
                        Intent intent = new Intent();
                        intent.putExtra("newThread", thread);
                        // The result is set before finish() so that it reaches the starting
                        // activity.
                        setResult(NEW_THREAD_SUCCESS_CODE, intent);
                        Toast.makeText(appContext, "发帖成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a service error the screen stays open with the text kept, so the user
                        // can send again.
                        Toast.makeText(appContext, jsonObject.get("error_msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void sendThread() {
        tiebaAPI.addThread(addThreadCallBack, tiebaName, fid,
                title.getText().toString(), content.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps send in the action bar instead of the overflow menu.
        menu.add(Menu.NONE, MENU_SEND, Menu.NONE, "发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SEND:
                sendThread();
                return true;
            // The up arrow enabled in init closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
