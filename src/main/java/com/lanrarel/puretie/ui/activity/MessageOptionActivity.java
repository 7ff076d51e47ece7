/*
 * Shows the reply and @ entry rows with unread-count badges and opens MessageListActivity for the
 * row that is tapped. msg fetches the counts and updates the badges. It runs from onCreate after
 * init has found the views, and again in every onResume, so the badges refresh when the user comes
 * back from a list. A tap passes "replyme" or "atme" as the type extra.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.NotificationBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.ui.custom.NotifyView;
import com.lanrarel.puretie.utils.GsonUtil;

public class MessageOptionActivity extends BaseActivity {
    private LinearLayout replyMe;
    private Context appContext;
    private TiebaAPI tiebaAPI;
    private APICallBack callBack;
    private LinearLayout atMe;
    private NotifyView replyMeCount;
    private int iReplyMe;
    private int iAtMe;
    private NotifyView atMeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_option);
        setTitle(getString(R.string.my_msg));
        // init must run before msg and setListener, since both use the views and the API that it
        // assigns.
        init();
        msg();
        setListener();
    }

    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        appContext=getApplicationContext();
        tiebaAPI=TiebaAPI.getInstance(appContext);
        replyMe=findViewById(R.id.message_reply);
        atMe=findViewById(R.id.message_at);
        replyMeCount=findViewById(R.id.replyme_count);
        atMeCount=findViewById(R.id.atme_count);
    }

    private void setListener() {
        replyMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageOptionActivity.this, MessageListActivity.class);
                // This string must match what MessageListActivity checks, or that screen requests
                // nothing.
                intent.putExtra("type","replyme");
                startActivity(intent);
            }
        });
        atMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageOptionActivity.this, MessageListActivity.class);
                intent.putExtra("type","atme");
                startActivity(intent);
            }
        });
    }

    private void msg(){
        // A new callback is built on every call, and the field is cleared once the response or the
        // failure has been handled.
        callBack=new APICallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    NotificationBean notificationBean=GsonUtil.getGson().fromJson(response, NotificationBean.class);
                    iReplyMe=notificationBean.getMessage().getReplyme();
                    iAtMe=notificationBean.getMessage().getAtme();
                    // A positive count shows the badge with its number, so 3 shows "3". Zero or
                    // less hides the badge.
                    if (iReplyMe>0) {
                        replyMeCount.setText(String.valueOf(iReplyMe));
                        replyMeCount.setVisibility(View.VISIBLE);
                    }else {
                        replyMeCount.setVisibility(View.GONE);
                    }
                    if (iAtMe>0){
                        atMeCount.setText(String.valueOf(iAtMe));
                        atMeCount.setVisibility(View.VISIBLE);
                    }else {
                        atMeCount.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } finally {
                    callBack=null;

                }

            }

            @Override
            public void onFailure() {
                // A failure only shows a toast and leaves the badges unchanged.
                Toast.makeText(appContext,R.string.network_error,Toast.LENGTH_SHORT).show();
                callBack=null;
            }
        };
        tiebaAPI.msg(callBack);
    }


    /**
     * onResume also runs right after onCreate, and every return to the foreground sends the count
     * request again.
     */
    @Override
    protected void onResume() {
        msg();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
