/*
 * Shows a user's posts as a scrolling list, fetched page by page through TiebaAPI. onCreate binds
 * the RecyclerView, sets up the callbacks in init and requests the first page. Each response goes
 * to onDataLoadCallBack, which builds the adapter once, moves currentPage forward and refreshes
 * the list. The scroll listener asks for the next page whenever the list reaches its bottom, and
 * it stops once hasMore has been cleared.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.UserPostAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.UserPostBean;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.UserPostCallBack;
import com.lanrarel.puretie.utils.RecyclerViewUtil;

public class UserPostActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private OnDataLoadCallBack onDataLoadCallBack;
    private UserPostCallBack userPostCallBack;
    private RecyclerView.Adapter userPostAdapter;
    private UserPostBean userPostBean;
    private Context appContext;

    private int currentPage;
    private String userId;
    /**
     * Post count from the last response that grew the list; e.g. a first page of 20 posts sets it
     * to 20, and a later response that still holds 20 clears hasMore.
     */
    private int threadSize;
    private boolean hasMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post);
        findViews();
        init();
        loadThread(String.valueOf(currentPage));

    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.user_post_list);
    }

    private void init() {
        setTitle(getString(R.string.my_post));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appContext = getApplicationContext();

        // Pages start at 1, and init must run before onCreate's first loadThread, which reads this
        // value.
        currentPage = 1;
        threadSize = 0;
        userId = getIntent().getStringExtra("uid");
        hasMore = true;
        onDataLoadCallBack = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean data) {
                userPostBean = (UserPostBean) data;
                // no growth in the list means there are no further pages
                if (userPostBean.getPost_list().size() > threadSize) {
                    threadSize = userPostBean.getPost_list().size();
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                // The adapter and layout manager are attached only on the first response; later
                // responses reuse the same adapter and just notify it.
                if (recyclerView.getAdapter() == null){
                    userPostAdapter = new UserPostAdapter(UserPostActivity.this, userPostBean);
                    recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
                    recyclerView.setAdapter(userPostAdapter);

                }

                // The page moves forward only when a response arrives; hasMore is cleared while a
                // page is asked for, so a bottom scroll before that asks for nothing.
                currentPage++;
                userPostAdapter.notifyDataSetChanged();
            }
        };

        userPostCallBack = new UserPostCallBack(appContext, onDataLoadCallBack) {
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
                // onScrolled fires on every scroll step, so this check runs many times while the
                // list sits at its bottom.
                if (RecyclerViewUtil.isSlideToBottom(recyclerView)) {
                    if (hasMore) {
                        hasMore = false;
                        loadThread(String.valueOf(currentPage));
                    }
                }

            }
        });


    }

    private void loadThread(String page) {
        TiebaAPI.getInstance(appContext).userPost(userPostCallBack, page, userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen, and the event is still passed on to the
        // superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
