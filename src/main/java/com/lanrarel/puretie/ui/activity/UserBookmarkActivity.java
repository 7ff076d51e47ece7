/*
 * Lists the user's bookmarked threads for the "uid" extra and requests them from threadStore in
 * steps of PAGE_SIZE by offset. ThreadStoreCallBack parses each reply and passes it to
 * onDataLoaded, which moves the offset, decides hasMore and updates the adapter. A scroll to the
 * bottom asks for the next offset only while hasMore is true. A failed request sets hasMore back
 * to true.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.UserBookmarkAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.ThreadStoreBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.ThreadStoreCallBack;
import com.lanrarel.puretie.utils.RecyclerViewUtil;

/**
 * 我的收藏
 */
public class UserBookmarkActivity extends BaseActivity {

    private TiebaAPI tiebaAPI;
    private RecyclerView recyclerView;

    private String userId;

    private Context appContext;

    private OnDataLoadCallBack onDataLoaded;
    private APICallBack threadStoreCallBack;
    private RecyclerView.Adapter adapter;

    private ThreadStoreBean threadStoreBean;

    /**
     * Used both as the page size and as the offset step.
     */
    private static int PAGE_SIZE = 20;
    private int currentOffset;
    /**
     * Number of bookmarked threads in the last reply, used to tell whether a reply brought
     * anything new.
     */
    private int threadStoreSize;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bookmark);
        findViews();
        init();

        // The first request asks for offset 0 and size 20.
        getThreadStore(String.valueOf(currentOffset), String.valueOf(PAGE_SIZE), userId);
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.thread_store_list);

    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setTitle(getString(R.string.my_mark));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentOffset = 0;
        threadStoreSize = 0;
        hasMore = true;

        userId = getIntent().getStringExtra("uid");
        appContext = getApplicationContext();
        tiebaAPI = TiebaAPI.getInstance(appContext);

        onDataLoaded = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean baseBean) {
                threadStoreBean = (ThreadStoreBean) baseBean;
                // The offset grows by 20 for each reply, whatever the number of threads returned:
                // 0, then 20, then 40.
                currentOffset += PAGE_SIZE;

                // hasMore stays true only if the thread list grew; sizes 20 then 40 keep it true,
                // and 40 again clears it.
                if (threadStoreBean.getStore_thread().size() > threadStoreSize) {
                    threadStoreSize = threadStoreBean.getStore_thread().size();
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                // The adapter is built from the first reply only; later replies only notify it.
                if (recyclerView.getAdapter() == null) {
                    adapter = new UserBookmarkAdapter(UserBookmarkActivity.this, threadStoreBean);
                    recyclerView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        };

        // Keeps the parent's failure handling and adds its own step.
        threadStoreCallBack = new ThreadStoreCallBack(appContext, onDataLoaded) {
            @Override
            public void onFailure() {
                super.onFailure();
                // A page that did not come may be asked for again.
                hasMore = true;
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (RecyclerViewUtil.isSlideToBottom(recyclerView)) {
                    // hasMore is cleared until the answer comes, so several scroll events at the
                    // bottom send one request for the offset.
                    if (hasMore) {
                        hasMore = false;
                        // 加载更多
                        getThreadStore(
                                String.valueOf(currentOffset),
                                String.valueOf(PAGE_SIZE), userId);
                    }
                }
            }
        });
    }

    private void getThreadStore(String start, String size, String user_id) {
        // Every bookmark request goes through here, with the shared callback.
        tiebaAPI.threadStore(threadStoreCallBack, start, size, user_id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
