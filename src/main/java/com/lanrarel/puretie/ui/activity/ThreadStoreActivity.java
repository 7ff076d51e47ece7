/*
 * Shows the user's stored threads as a paged list. onCreate sets up the views and callbacks, then
 * asks for the first page at offset 0. Scrolling to the bottom asks for the next page at
 * currentOffset while hasMore is true. Each loaded response replaces threadStoreBean and moves the
 * offset on by PAGE_SIZE. hasMore is then set by whether the returned list grew past the largest
 * size seen so far. The adapter is built once from the first loaded bean; after that it is only
 * told to refresh.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.ThreadStoreAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.ThreadStoreBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.ThreadStoreCallBack;
import com.lanrarel.puretie.utils.RecyclerViewUtil;

public class ThreadStoreActivity extends BaseActivity {

    /**
     * Page size sent with each request, and also the step by which currentOffset grows per loaded
     * page.
     */
    private static int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private String userId;

    private RecyclerView.Adapter adapter;
    private ThreadStoreBean threadStoreBean;
    private Context appContext;
    /**
     * Largest store_thread size seen so far, used to tell whether a response added entries.
     */
    private int threadStoreSize;
    private boolean hasMore;
    private int currentOffset;
    private TiebaAPI tiebaAPI;
    private APICallBack threadStoreCallBack;
    private OnDataLoadCallBack onDataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_store);

        findViews();
        init();
        // init sets currentOffset and userId, so it must run before this first request.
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

        // Null if the starting intent has no uid; it is passed on to the API unchanged.
        userId = getIntent().getStringExtra("uid");

        appContext = getApplicationContext();
        tiebaAPI = TiebaAPI.getInstance(appContext);
        onDataLoaded = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean baseBean) {
                threadStoreBean = (ThreadStoreBean) baseBean;
                // Grows on every load, for example 0, then 20, then 40.
                currentOffset += PAGE_SIZE;

                // For example, a first response of 20 entries passes 20 > 0 and keeps paging on.
                // If the next response also has 20, then 20 > 20 fails and paging stops.
                if (threadStoreBean.getStore_thread().size() > threadStoreSize) {
                    threadStoreSize = threadStoreBean.getStore_thread().size();
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                // The adapter is created only on the first load; later loads only refresh it.
                if (recyclerView.getAdapter() == null) {
                    adapter = new ThreadStoreAdapter(appContext, threadStoreBean);
                    recyclerView.setAdapter(adapter);
                }

                adapter.notifyDataSetChanged();
            }
        };

        // Every threadStore request uses this callback, which is built with onDataLoaded.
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
                // May fire on several scroll events before a response arrives, so hasMore is
                // cleared until it comes and the offset is asked for once.
                if (RecyclerViewUtil.isSlideToBottom(recyclerView) && hasMore) {
                    hasMore = false;
                    getThreadStore(String.valueOf(currentOffset),
                            String.valueOf(PAGE_SIZE), userId);
                }
            }
        });
    }

    /**
     * Every page request goes through here, with the offset and page size passed as strings.
     */
    private void getThreadStore(String offset, String pageSize, String userId) {
        tiebaAPI.threadStore(threadStoreCallBack, offset, pageSize, userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the activity; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
