/*
 * Shows the thread list of one forum, named by the "forum_name" extra, and loads its pages through
 * TiebaAPI.threadPage with a ThreadListCallBack that passes each parsed page to
 * onDataLoadCallBack. Each loaded page updates the paging state, fid, the good-thread submenu and
 * the adapter. Scrolling to the bottom adds a null footer entry and requests the next page after
 * 500 ms; the loaded callback then removes one null and clears hasFooter. The menu switches
 * between all threads and good threads of one class, and its unfollow item asks for confirmation
 * before calling unlikeTieba. The floating button opens NewThreadActivity, and a thread it returns
 * is inserted before the first non-top thread.
 */
package com.lanrarel.puretie.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.ThreadListAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.ThreadListCallBack;
import com.lanrarel.puretie.helper.SwipeBackHelper;
import com.lanrarel.puretie.utils.RecyclerViewUtil;
import com.lanrarel.puretie.utils.ScreenUtil;

import java.util.List;

public class ThreadListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ThreadListAdapter adapter;
    private SwipeBackHelper swipeBackHelper;
    private TiebaAPI tiebaAPI;
    private OnDataLoadCallBack onDataLoadCallBack;

    private ThreadListCallBack threadListCallBack;
    private APICallBack cancelFocusTiebaCallBack;

    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    /**
     * Thread list of the last loaded page; a null entry in it stands for the loading footer.
     */
    private List<ThreadListPageBean.ThreadListBean> threadListBeans;
    private ThreadListPageBean.ForumBean forumBean;

    /**
     * Both are taken from the page info of each response; only hasMore 1 lets a bottom scroll
     * request another page.
     */
    private int currentPage;
    private int hasMore;
    private String forumName;
    private boolean canSwipe;
    /**
     * isGood is "" for the first load, "0" for all threads and "1" for good threads; classId is
     * set only for good threads.
     */
    private String isLike;
    private String isGood;
    private String classId;
    /**
     * Forum id from the last loaded page, needed to post a thread and to unfollow.
     */
    private String fid;

    private float startX, endX, startY, endY;

    /**
     * Request code sent to NewThreadActivity and the result code it must return for a new thread
     * to be inserted.
     */
    private static final int NEW_THREAD_REQUEST_CODE = 1000;
    private static final int NEW_THREAD_SUCCESS_CODE = 1001;

    /**
     * first common thread position
     */
    private int firstCommonThreadPos;

    /*是否正在加载*/
    private boolean hasFooter;

    private Handler handler;
    /**
     * Posted through handler for load-more so the request runs after a short delay.
     */
    private Runnable loadMore;
    private Context mContext;
    private ViewGroup contentView;
    private Menu mOptionsMenu;
    private AlertDialog.Builder cancelFocusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);
        viewInit();
        init();
        setListener();
    }

    private void viewInit() {
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the forum name followed by "吧".
        setTitle(getIntent().getStringExtra("forum_name") + "吧");

        contentView = (ViewGroup) findViewById(android.R.id.content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        // The list is looked up inside the refresh layout, so pulling it down starts
        // refreshContent.
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fab = (FloatingActionButton) findViewById(R.id.back_to_thread_list_top);
    }

    private void init() {
        mContext = getApplicationContext();
        isGood = "";
        tiebaAPI = TiebaAPI.getInstance(mContext);
        forumName = getIntent().getStringExtra("forum_name");
        isLike = "0";
        currentPage = 1;
        hasMore = 1;
        handler = new Handler();
        loadMore = new Runnable() {
            @Override
            public void run() {
                // currentPage is raised before the request, so it already names the page being
                // asked for; onLoaded then sets it from the server's answer.
                getpage(++currentPage, isGood, classId);
            }
        };
        // Every touch event is passed to this helper in dispatchTouchEvent.
        swipeBackHelper = new SwipeBackHelper(getWindow().getDecorView(), ThreadListActivity.this);

        onDataLoadCallBack = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean baseBean) {
                ThreadListPageBean threadListPageBean = (ThreadListPageBean) baseBean;
                currentPage = threadListPageBean.getPage().getCurrent_page();
                hasMore = threadListPageBean.getPage().getHas_more();
                threadListBeans = threadListPageBean.getThread_list();
                forumBean = threadListPageBean.getForum();
                fid = threadListPageBean.getForum().getId();
                // Needs mOptionsMenu, which is set in onCreateOptionsMenu before the first request
                // is sent.
                addGoodThreadCategory(forumBean.getGood_classify());
                // Finds the first thread whose is_top is "0"; for is_top values "1", "1", "0" the
                // position is 2. If no thread matches, the earlier value stays.
                for (int i = 0; i < threadListBeans.size(); i++) {
                    ThreadListPageBean.ThreadListBean threadListBean = threadListBeans.get(i);
                    if (threadListBean != null && "0".equals(threadListBean.getIs_top())) {
                        firstCommonThreadPos = i;
                        break;
                    }
                }

                // The listener is set once; fid and forumName are read when it is clicked, so they
                // follow the latest page.
                if (!fab.hasOnClickListeners()) {
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ThreadListActivity.this, NewThreadActivity.class);
                            intent.putExtra("tiebaName", forumName);
                            intent.putExtra("fid", fid);
                            startActivityForResult(intent, NEW_THREAD_REQUEST_CODE);
                        }
                    });
                }

                // The adapter is built from the first page only; later pages only notify it.
                if (recyclerView.getAdapter() == null) {
                    adapter = new ThreadListAdapter(ThreadListActivity.this, threadListPageBean);
                    recyclerView.setAdapter(adapter);
                }
                // remove(null) takes out the first null, the footer entry added by the scroll
                // listener.
                threadListBeans.remove(null);
                adapter.notifyDataSetChanged();
                // Allows the next bottom scroll to start another load.
                hasFooter = false;
            }
        };

        // Built once and shown from the unfollow menu item; the negative button only closes the
        // dialog.
        cancelFocusDialog = new AlertDialog.Builder(this);
        cancelFocusDialog.setTitle("确定取消关注该贴吧?");
        cancelFocusDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tiebaAPI.unlikeTieba(cancelFocusTiebaCallBack, fid, forumName);
            }
        });
        cancelFocusDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        // All page requests pass this callback, which hands parsed pages to onDataLoadCallBack.
        threadListCallBack = new ThreadListCallBack(mContext, onDataLoadCallBack);

        cancelFocusTiebaCallBack = new APICallBack() {
            @Override
            public void onSuccess(String s) {
                // Marks the forum as not followed locally, so the next unfollow tap shows the "not
                // following" toast; a failure changes nothing.
                forumBean.setIs_like("0");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {

            }
        };

    }

    private void setListener() {

        // Posted rather than called, so the adapter is notified after the current scroll callback
        // returns.
        final Runnable updateData = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                float translationY = fab.getTranslationY();
                // A scroll of more than 5 px down slides the button 90 dp out of view, and more
                // than 5 px up brings it back to 0; smaller moves leave it where it is.
                if (dy > 5) {
                    ObjectAnimator animator =
                            ObjectAnimator.ofFloat(fab, "translationY", translationY,
                                    ScreenUtil.dip2px(mContext, 90));
                    animator.setDuration(300);
                    animator.start();
                } else if (dy < -5) {
                    ObjectAnimator
                            animator =
                            ObjectAnimator
                                    .ofFloat(fab, "translationY", translationY, 0);
                    animator.setDuration(300);
                    animator.start();
                }

                // Load-more needs four things: the list is at the bottom, no footer is pending,
                // the adapter has items, and hasMore is 1.
                if (RecyclerViewUtil.isSlideToBottom(recyclerView)) {
                    if (!hasFooter && adapter.getItemCount() > 0) {
                        if (hasMore == 1) {
                            // The footer null is added only once, even if the callback fires many
                            // times at the bottom.
                            if (!threadListBeans.contains(null)) {
                                threadListBeans.add(null);
                            }
                            handler.post(updateData);
                            hasFooter = true;
                            handler.postDelayed(loadMore, 500);
                        }
                    }
                }
            }
        });
    }

    private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits one second, then reloads page 1 with the current filter; the spinner is
                // stopped once the request is sent, not when the data arrives.
                threadListCallBack.reset();
                currentPage = 1;
                getpage(currentPage, isGood, classId);

                swipeRefreshLayout.setRefreshing(false);
                // Before the first page has arrived there is no adapter yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    private void getpage(int page, String isGood, String classId) {
        // Every page request goes through here, with the shared threadListCallBack.
        tiebaAPI.threadPage(threadListCallBack, forumName, page, isGood, classId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.thread_list_menu, menu);

        mOptionsMenu = menu;
        // The first page is requested here and not in onCreate, so the menu exists when its
        // categories arrive. It asks for page 1 with isGood "" and no class id, as init set them.
        getpage(currentPage, isGood, null);
        return true;
    }

    /**
     * 添加精彩贴分类
     *
     * @param good_classify_beans good_classify_beans
     */
    void addGoodThreadCategory(List<ThreadListPageBean.ForumBean.GoodClassifyBean> good_classify_beans) {
        // The submenu is cleared first because onLoaded calls this for every page, so the
        // categories are not added again.
        SubMenu subMenu = mOptionsMenu.findItem(R.id.good_thread).getSubMenu();
        subMenu.clear();
        subMenu.clearHeader();
        for (ThreadListPageBean.ForumBean.GoodClassifyBean bean : good_classify_beans) {
            // The item id is the class id itself, and the good_thread group lets
            // onOptionsItemSelected tell these items apart; for example, class 12 becomes id 12,
            // which is read back as "12".
            subMenu.add(R.id.good_thread, Integer.valueOf(bean.getClass_id()), 0, bean.getClass_name());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Up finishes the activity.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.cancel_focus) {
            // Unfollowing needs a loaded forum, an is_like other than "0", and a non-empty fid;
            // each missing part gives its own toast.
            if (forumBean != null) {
                isLike = forumBean.getIs_like();
                if ("0".equals(isLike)) {
                    Toast.makeText(mContext, "你还没关注这个贴吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (fid != null && !"".equals(fid)) {
                        cancelFocusDialog.show();
                    } else {
                        Toast.makeText(ThreadListActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                Toast.makeText(ThreadListActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.thread_all) {
            // Only works after the first page has loaded; it restarts at page 1 with isGood "0"
            // and no class.
            if (threadListBeans != null) {
                currentPage = 1;
                isGood = "0";
                classId = null;
                threadListCallBack.reset();
                adapter.notifyDataSetChanged();
                getpage(currentPage, isGood, null);
            }
        } else if (item.getGroupId() == R.id.good_thread) {
            if (threadListBeans != null) {
                currentPage = 1;
                isGood = "1";
                classId = "" + id;
                threadListCallBack.reset();
                adapter.notifyDataSetChanged();
                getpage(currentPage, isGood, classId);
            }
        }
        // Every branch falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // If the swipe helper consumes the event, normal dispatch is skipped.
        return swipeBackHelper.addSwipeBackSupport(event) || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEW_THREAD_REQUEST_CODE && resultCode == NEW_THREAD_SUCCESS_CODE) {
            ThreadListPageBean.ThreadListBean threadListBean = (ThreadListPageBean.ThreadListBean) data.getSerializableExtra("newThread");
            // The new thread goes at firstCommonThreadPos; with two top threads that is index 2,
            // just after them.
            threadListBeans.add(firstCommonThreadPos, threadListBean);
            adapter.notifyDataSetChanged();
        }
    }
}
