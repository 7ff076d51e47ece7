/*
 * Shows a paged list of reply or @ messages, chosen by the "type" extra that MessageOptionActivity
 * sets. init clears the matching notification and wires up the load callback and a scroll
 * listener, and then onCreate requests page 1. Each response updates currentPage and hasMore, and
 * reaching the bottom of the list asks for the next page while hasMore is 1.
 */
package com.lanrarel.puretie.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.MessageListAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.MessageListBean;
import com.lanrarel.puretie.api.callback.MessageListCallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.service.NotifyJobIntentService;
import com.lanrarel.puretie.utils.LogUtils;

public class MessageListActivity extends BaseActivity {


    private RecyclerView replyMeList;
    private Context appContext;
    private MessageListAdapter adapter;
    private String messageType;
    private TiebaAPI tiebaAPI;
    private OnDataLoadCallBack onDataLoadCallBack;
    /**
     * Taken from each response's page data and sent back to the API as a string.
     */
    private int currentPage;
    /**
     * 1 means the server reports more pages; any other value stops loadMore.
     */
    private int hasMore;
    private MessageListCallBack messageListCallBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_me);
        init();
        getMsgList("1");
    }

    private void init() {
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messageType = getIntent().getStringExtra("type");
        // A missing or unknown type sets no title, and getMsgList then sends no request.
        if ("replyme".equals(messageType)){
            setTitle("回复我的");
            notificationManager.cancel(NotifyJobIntentService.NOTIFYID_REPLYME);
        }else if ("atme".equals(messageType)){
            setTitle("@我的");
            notificationManager.cancel(NotifyJobIntentService.NOTIFYID_ATME);
        }
        appContext=getApplicationContext();
        replyMeList=findViewById(R.id.replyme_list);
        replyMeList.setLayoutManager(new LinearLayoutManager(this));
        tiebaAPI=TiebaAPI.getInstance(appContext);
        onDataLoadCallBack=new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean replyMeBean) {
                hasMore=((MessageListBean)replyMeBean).getPage().getHas_more();
                currentPage=((MessageListBean)replyMeBean).getPage().getCurrent_page();
                // The adapter is built only from the first loaded bean; later loads only call
                // notifyDataSetChanged on it.
                if (replyMeList.getAdapter()==null) {
                    adapter=new MessageListAdapter(MessageListActivity.this, replyMeBean,messageType);
                    replyMeList.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();

            }

        };

        messageListCallBack=new MessageListCallBack(appContext,onDataLoadCallBack) {
            @Override
            public void onFailure() {
                super.onFailure();
                // A later page that did not come is asked for again on the next scroll.
                if (adapter != null) {
                    hasMore = 1;
                    --currentPage;
                }
            }
        };

        // Checked on every scroll event, and reaching the bottom triggers loadMore.
        replyMeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(replyMeList)){
                    loadMore();
                }
            }
        });
    }

    private void getMsgList(String page) {
        if ("replyme".equals(messageType)){
            tiebaAPI.replyme(messageListCallBack,page);
        }else if ("atme".equals(messageType)){
            tiebaAPI.atme(messageListCallBack,page);

        }
    }
    private  void loadMore(){
        // Increments before the request, so with currentPage 1 it asks for page "2"; the next
        // response then overwrites currentPage and hasMore, which is cleared until then so that
        // further scroll events ask for nothing.
        if (hasMore==1){
            hasMore = 0;
            getMsgList(String.valueOf(++currentPage));
        }
    }
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The bottom is reached when extent plus offset covers the range, for example 800 + 1200
        // >= 2000. A list shorter than the view (offset 0, extent equal to range) also counts.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen instead of going to a parent activity.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getName(),"destoryed");
        // adapter stays null if no page ever loaded.
        if (adapter!=null){
            adapter.clearData();
        }
    }
}
