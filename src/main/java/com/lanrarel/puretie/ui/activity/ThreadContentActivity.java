/*
 * Shows one forum thread as a scrolling list of posts and lets the user reply to it, with text,
 * emoji and uploaded pictures. The first page is requested only once the options menu exists,
 * because every load result updates menu icons. Each result goes through ThreadContentCallBack
 * into onDataLoadCallBack, which appends post ids to pids and moves the lastPid cursor. Scrolling
 * to the bottom adds a null footer entry and requests the next page from lastPid. A reply with
 * pictures takes two passes: the files are uploaded first, picture tags are added to the text, and
 * then the text is posted.
 */
package com.lanrarel.puretie.ui.activity;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.ThreadContentAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.AddOrRmThreadStoreBean;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.ThreadContentBean;
import com.lanrarel.puretie.api.bean.UploadPicBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.api.callback.AddReplyCallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.ThreadContentCallBack;
import com.lanrarel.puretie.api.callback.UploadPicCallBack;
import com.lanrarel.puretie.custom.MyFile;
import com.lanrarel.puretie.helper.SwipeBackHelper;
import com.lanrarel.puretie.inter.OnAddFinish;
import com.lanrarel.puretie.inter.OnPicUploadInter;
import com.lanrarel.puretie.inter.OnSwipeFinish;
import com.lanrarel.puretie.inter.VcodeInter;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;
import com.lanrarel.puretie.ui.custom.MyEditText;
import com.lanrarel.puretie.ui.dialog.PostingThreadDialog;
import com.lanrarel.puretie.ui.dialog.VcodeDialog;
import com.lanrarel.puretie.ui.fragment.ReplyFragment;
import com.lanrarel.puretie.utils.DrawableUtil;
import com.lanrarel.puretie.utils.GsonUtil;
import com.lanrarel.puretie.utils.LogUtils;
import com.lanrarel.puretie.utils.ScreenUtil;
import com.lanrarel.puretie.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the paging cursor, the view-mode flags, the store state and the reply draft as shared
 * mutable fields. All of them are read and written by the anonymous callbacks set up in init and
 * setListener.
 */
public class ThreadContentActivity extends BaseActivity implements OnFragmentInteractionListener {

    /**
     * Post id passed in the launching Intent; it only seeds the first lastPid.
     */
    private String pid;
    private String tid;
    /**
     * Every post id loaded so far, in arrival order; null until the first page arrives and again
     * after a pull-to-refresh.
     */
    private String[] pids;
    /**
     * Cursor passed as the pid of the next request; an empty string asks for the thread from its
     * start.
     */
    private String lastPid;
    private Context appContext;

    private TiebaAPI tiebaAPI;

    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton backToTop;
    private VcodeDialog vcodeDialog;
    /*帖子页面是否只看楼主*/
    private String lzOnlyParam = "";
    /**
     * Taken from lzOnlyParam ("1" means on) each time a page arrives, so it matches the parameters of
     * the request that produced that page.
     */
    private boolean lzOnly;
    /*帖子页面是否倒序查看*/
    private String rangeLastParam = "";
    /**
     * Taken from rangeLastParam ("1" means on) each time a page arrives, like lzOnly.
     */
    private boolean rangeLast;
    private ImageView addReplyBtn;
    private ImageView picBtn;
    private ImageView emojiBtn;
    private MyEditText replyContent;
    /*帖子是否被收藏*/
    private boolean isThreadStore;
    /**
     * Raw collect_status of the thread; null or "0" means the thread is not stored.
     */
    private String collectStatus;
    /*menu中变色的设置项*/
    private int orangeColor;
    private MenuItem rankLastItem;
    private MenuItem lzOnlyItem;
    private MenuItem threadStoreItem;
    private MenuItem shareItem;
    private Menu mOptionsMenu;
    private ThreadContentBean.ThreadBean threadBean;
    private List<ThreadContentBean.PostListBean> postListBeans;

    private LinearLayout replyBox;
    /**
     * Captured once in init, from the view positions at that moment.
     */
    private float replyBoxOriginX;
    private float replyBoxOriginY;

    private float backToTopOriginX;
    private float backToTopOriginY;

    private PostingThreadDialog loadingDialog;
    private RecyclerView recyclerView;
    private Handler handler;
    /**
     * Requests the next page from lastPid; posted with a delay by the scroll listener.
     */
    private Runnable loadMore;

    private SwipeBackHelper swipeBackHelper;
    float distanceX = 0;
    float distanceY = 0;

    private FragmentManager fragmentManager;
    private ReplyFragment replyFragment;

    /*是否还有更多数据，1为有*/
    private int hasMore;

    /**
     * True while a null footer entry is in postListBeans and a page request is pending; it stops
     * the scroll listener from queueing a second load.
     */
    private boolean hasFooter;
    private LinearLayoutManager linearLayoutManager;

    private String fid;
    private String tiebaName;

    private OnSwipeFinish onSwipeFinish;
    /*判断View是否可以滑动*/
    private boolean canSwipe;

    private ThreadContentAdapter adapter;
    /**
     * Scratch buffer for the reply text; addReply empties it at the end of every call.
     */
    private StringBuffer realReply = new StringBuffer();

    private ThreadContentCallBack threadContentCallBack;
    private OnDataLoadCallBack onDataLoadCallBack;

    /*收藏或者取消收藏的回调*/
    private APICallBack addStoreCallBack;
    private APICallBack rmStoreCallBack;

    private UploadPicCallBack uploadPicCallBack;
    /**
     * Pictures picked for the reply. One entry counts as no picture, so callers test size() > 1;
     * addPic2Reply leaves a single null entry after uploading.
     */
    private List<MyFile> pics;
    private OnPicUploadInter onPicUploadInter;

    private VcodeInter vcodeImpl;
    private AddReplyCallBack addReplyCallBack;

    private OnAddFinish onAddFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, because init reads the positions of the views it finds.
        // addEmojiPanel must come after init, because ReplyFragment receives the pics list that
        // init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_content);
        initView();
        init();
        setListener();
        addEmojiPanel();
    }

    private void addEmojiPanel() {
        // The fragment gets the same edit box and pics list the activity uses, so both sides see
        // the same draft and picture selection.
        replyFragment = ReplyFragment.newInstance(replyContent, pics);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.fragment_container, replyFragment).commit();
    }

    private void initView() {

        replyBox = (LinearLayout) findViewById(R.id.reply_box);
        picBtn = (ImageView) findViewById(R.id.add_pic);
        replyContent = (MyEditText) findViewById(R.id.reply_box_content);
        addReplyBtn = (ImageView) findViewById(R.id.add_reply);
        emojiBtn = (ImageView) findViewById(R.id.add_emoji);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) swipeRefreshLayout.findViewById(R.id.recyclerView);
        backToTop = (FloatingActionButton) findViewById(R.id.back_to_top);
    }

    private void init() {
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appContext = getApplicationContext();
        // Clears static picture state in ThreadContentCallBack that may be left over from a
        // previous thread screen.
        ThreadContentCallBack.resetPic();

        // Orange tint for menu icons whose option is on.
        orangeColor = Color.rgb(250, 128, 10);
        linearLayoutManager = new LinearLayoutManager(this);
        replyBoxOriginX = replyBox.getX();
        replyBoxOriginY = replyBox.getY();
        backToTopOriginX = backToTop.getX();
        backToTopOriginY = backToTop.getY();
        tiebaAPI = TiebaAPI.getInstance(appContext);
        handler = new Handler();
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        pid = intent.getStringExtra("pid");
        // A missing pid becomes "", so the first request starts at the beginning of the thread.
        lastPid = (pid == null) ? "" : pid;
        onSwipeFinish = new OnSwipeFinish() {
            @Override
            public void onSwipeFinish(boolean able) {
                canSwipe = able;
            }
        };
        swipeBackHelper = new SwipeBackHelper(getWindow().getDecorView(), this);

        onDataLoadCallBack = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean bean) {
                rangeLast = (rangeLastParam.equals("1"));
                lzOnly = (lzOnlyParam.equals("1"));
                ThreadContentBean contentBean = (ThreadContentBean) bean;
                hasMore = contentBean.getPage().getHas_more();
                threadBean = contentBean.getThread();
                postListBeans = contentBean.getPost_list();
                // pids comes back as one comma-separated string for this page.
                String[] pagePids = contentBean.getThread().getPids().split(",");
                // pids lists the page first floor first; in reverse order the rows go last first.
                if (rangeLastParam.equals("1")) {
                    Collections.reverse(Arrays.asList(pagePids));
                }
                if (pids == null) {
                    pids = pagePids;
                } else {
                    // Appends this page's ids after the ones already held, less the post the page
                    // was asked from (lastPid), which it repeats and the callback has dropped.
                    List<String> fresh = new ArrayList<>(Arrays.asList(pagePids));
                    fresh.remove(lastPid);
                    String[] copy = Arrays.copyOf(pids, fresh.size() + pids.length);
                    System.arraycopy(fresh.toArray(new String[0]), 0, copy, pids.length, fresh.size());
                    pids = copy;
                }
                /*根据数据更新menu的项目*/
                if (rangeLast) {
                    // In either order the next page is requested from the last id shown.
                    lastPid = pagePids[pagePids.length - 1];
                    rankLastItem.setIcon(DrawableUtil.tintDrawable(ContextCompat.getDrawable(ThreadContentActivity.this,
                            R.drawable.ic_order), orangeColor));
                } else {
                    lastPid = pagePids[pagePids.length - 1];
                    rankLastItem.setIcon(R.drawable.ic_order);
                }
                if (lzOnly) {
                    lzOnlyItem.setIcon(DrawableUtil.tintDrawable(ContextCompat.getDrawable(ThreadContentActivity.this,
                            R.drawable.ic_lz_only), orangeColor));
                } else {
                    lzOnlyItem.setIcon(R.drawable.ic_lz_only);
                }
                /*adapter为空时先setAdapter*/
                if (recyclerView.getAdapter() == null) {
                    setTitle(contentBean.getThread().getTitle());
                    fid = contentBean.getForum().getId();
                    tiebaName = contentBean.getForum().getName();
                    adapter = new ThreadContentAdapter(ThreadContentActivity.this, contentBean);
                    recyclerView.setAdapter(adapter);
                }
                collectStatus = contentBean.getThread().getCollect_status();
                /*根据collect_status更新收藏图标的状态*/
                if (!("0".equals(collectStatus)) && collectStatus != null) {
                    isThreadStore = true;
                    threadStoreItem.setIcon(DrawableUtil.tintDrawable(ContextCompat.getDrawable(ThreadContentActivity.this,
                            R.drawable.ic_thread_store), orangeColor));
                } else {
                    isThreadStore = false;
                    threadStoreItem.setIcon(R.drawable.ic_thread_store);
                }
                // Removes the null footer entry that the scroll listener added, then clears
                // hasFooter so that reaching the bottom can load again.
                postListBeans.remove(null);
                adapter.notifyDataSetChanged();
                hasFooter = false;
                updateMenuInfo();
            }
        };
        addStoreCallBack = new APICallBack() {
            @Override
            public void onSuccess(final String response) {
                LogUtils.d(this.getClass().getName(), response);
                AddOrRmThreadStoreBean storeBean = GsonUtil.getGson().fromJson(response, AddOrRmThreadStoreBean.class);
                // An error_code of "0" means the add succeeded. Any other code leaves the thread
                // shown as not stored.
                if ("0".equals(storeBean.getError_code())) {
                    isThreadStore = true;
                    threadStoreItem.setIcon(DrawableUtil.tintDrawable(ContextCompat.getDrawable(ThreadContentActivity.this,
                            R.drawable.ic_thread_store), orangeColor));
                } else {
                    isThreadStore = false;
                    threadStoreItem.setIcon(R.drawable.ic_thread_store);
                }
            }

            @Override
            public void onFailure() {

            }
        };
        rmStoreCallBack = new APICallBack() {
            @Override
            public void onSuccess(String response) {
                AddOrRmThreadStoreBean storeBean = GsonUtil.getGson().fromJson(response, AddOrRmThreadStoreBean.class);
                // An error_code of "0" means the removal succeeded. Otherwise the icon and flag
                // stay in the stored state.
                if ("0".equals(storeBean.getError_code())) {
                    isThreadStore = false;
                    threadStoreItem.setIcon(R.drawable.ic_thread_store);
                } else {
                    isThreadStore = true;
                    threadStoreItem.setIcon(DrawableUtil.tintDrawable(ContextCompat.getDrawable(ThreadContentActivity.this,
                            R.drawable.ic_thread_store), orangeColor));
                }
            }

            @Override
            public void onFailure() {

            }
        };

        threadContentCallBack = new ThreadContentCallBack(appContext, onDataLoadCallBack);
        /*初始化一个空到List*/
        pics = new ArrayList<>();
        // Called when the vcode dialog is confirmed; it sends the reply again with the vcode and
        // its url.
        vcodeImpl = new VcodeInter() {
            @Override
            public void onhasVcode(String vcode, String vcodeUrl) {
                addReply(vcode, vcodeUrl);
            }
        };
        // Runs after the pictures are uploaded and feeds their info into addPic2Reply, which
        // starts the text pass of the reply.
        onPicUploadInter = new OnPicUploadInter() {
            @Override
            public void onUpload(List<UploadPicBean> picInfo) {
                addPic2Reply(picInfo);
            }
        };
        uploadPicCallBack = new UploadPicCallBack(appContext, loadingDialog, pics, onPicUploadInter);

        loadMore = new Runnable() {
            @Override
            public void run() {
                getContent(lastPid);
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        loadingDialog = new PostingThreadDialog(ThreadContentActivity.this, false, "");
        loadingDialog.setCanceledOnTouchOutside(false);
        vcodeDialog = new VcodeDialog(ThreadContentActivity.this, false, vcodeImpl);
        vcodeDialog.setCanceledOnTouchOutside(false);
        // Result of posting the reply. On success the draft, both panels and the upload state are
        // cleared. If a vcode is needed, the dialog is shown and the draft is kept for the resend.
        // On failure the dialog shows the message and the draft is kept.
        onAddFinish = new OnAddFinish() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.setSuccessed();
                replyContent.setText("");
                replyFragment.setEmojiHolderVisibility(View.GONE);
                replyFragment.setPicsPanelVisibility(View.GONE);
                uploadPicCallBack.reset();
            }

            @Override
            public void onNeedVcode(String vcode, String codeUrl) {
                vcodeDialog.show(vcode, codeUrl);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String message) {
                loadingDialog.setFailed(message);
            }
        };
    }

    private void setListener() {
        final Runnable updateData = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        addReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends when there is text or at least one real picture beyond the single
                // placeholder entry.
                if (replyContent.length() > 0 || pics.size() > 1) {
                    addReply("", "");
                } else {
                    Toast.makeText(ThreadContentActivity.this, R.string.empty_content, Toast.LENGTH_SHORT).show();
                }
            }
        });
        replyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyContent.requestFocus();
                replyFragment.setEmojiHolderVisibility(View.GONE);
                replyFragment.setPicsPanelVisibility(View.GONE);
            }
        });
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji and picture panels are exclusive: opening one closes the other and
                // hides the keyboard so the panel has room.
                replyContent.requestFocus();
                replyFragment.setEmojiHolderVisibility(View.VISIBLE);
                replyFragment.setPicsPanelVisibility(View.GONE);
                hideSoftInputView();
            }
        });
        picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyContent.requestFocus();
                replyFragment.setEmojiHolderVisibility(View.GONE);
                replyFragment.setPicsPanelVisibility(View.VISIBLE);
                hideSoftInputView();
            }
        });

        /*SwipeRefreshLayout的监听器*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay, all paging state is dropped so the next result
                // replaces pids instead of appending to it, and the thread is requested again from
                // its start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        threadContentCallBack.reset();
                        pids = null;
                        lastPid = "";
                        ThreadContentCallBack.resetPic();
                        getContent(lastPid);
                        swipeRefreshLayout.setRefreshing(false);
                        // Before the first page has arrived there is no adapter yet.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }
        });

        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

        /*recyclerView滑动监听器，判断是否滑动到底部，同时回到顶部按钮的动画放在这里*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reads the current offsets so each animation starts where the last one stopped,
                // even if it was cut off midway.
                float replyBoxY = replyBox.getTranslationY();
                float backToTopY = backToTop.getTranslationY();
                // Scrolling down by more than 5 px slides the reply box 50 dp down and brings the
                // back-to-top button in. Scrolling up by more than 5 px does the reverse, pushing
                // the button 80 dp down. Smaller moves change nothing.
                if (dy > 5) {
                    ObjectAnimator replyAnimator = ObjectAnimator.ofFloat(replyBox, "translationY", replyBoxY, ScreenUtil.dip2px(appContext, 50));
                    ObjectAnimator backTopAnimator = ObjectAnimator.ofFloat(backToTop, "translationY", backToTopY, 0);
                    backToTop.setVisibility(View.VISIBLE);
                    replyAnimator.setDuration(300);
                    backTopAnimator.setDuration(300);
                    replyAnimator.start();
                    backTopAnimator.start();
                    replyFragment.setEmojiHolderVisibility(View.GONE);
                    replyFragment.setPicsPanelVisibility(View.GONE);
                    hideSoftInputView();
                } else if (dy < -5) {
                    ObjectAnimator replyAnimator = ObjectAnimator.ofFloat(replyBox, "translationY", replyBoxY, 0);
                    ObjectAnimator backTopAnimator = ObjectAnimator.ofFloat(backToTop, "translationY", backToTopY, ScreenUtil.dip2px(appContext, 80));
                    replyAnimator.setDuration(300);
                    backTopAnimator.setDuration(300);
                    replyAnimator.start();
                    backTopAnimator.start();
                }
                if (isSlideToBottom(recyclerView)) {
                    if (!hasFooter) {
                        // Loads more only when the list has items, the server reported has_more ==
                        // 1, and no footer is pending. The null entry is added once, the refresh
                        // is posted, and the request follows 500 ms later.
                        if (adapter.getItemCount() > 0 && hasMore == 1) {
                            if (!postListBeans.contains(null))
                                postListBeans.add(null);
                            handler.post(updateData);
                            hasFooter = true;
                            handler.postDelayed(loadMore, 500);
                        }
                    }
                }
            }
        });
    }

    /*浮动球的方法，目前已停用*/
    private void moveViewWithFinger(View view, float dx, float curY, float curX, float dy) {
        if (view.getY() <= view.getHeight() + dy && view.getY() >= dy) {
            if (view.getY() + curY > view.getHeight() + dy) {
                view.setY(dy + view.getHeight());
            } else if (view.getY() + curY < dy) {
                view.setY(dy);
            } else {
                view.setY(view.getY() + curY);
            }
        }
    }

    /*浮动球的方法，同样停用*/
    private void showAnimate(View view, float toX, float toY) {
        // Snaps to toY when the view is less than one height below it, and to toY + height
        // otherwise. Example: height 50, toY 200 and Y 230 give a gap of 30, so Y becomes 200.
        if (view.getY() - toY < view.getHeight()) {
            view.setY(toY);
        } else {
            view.setY(toY + view.getHeight());
        }
    }

    private void getContent(String pid) {
        // Requests the page after pid for thread tid, with the current lzOnlyParam and rangeLastParam
        // strings. The result comes back through threadContentCallBack to onDataLoadCallBack.
        tiebaAPI.contentPage(threadContentCallBack, tid, pid, lzOnlyParam, rangeLastParam);
    }

    private void getNewPost(String pid) {
        // Makes the same request as getContent with the same parameters.
        tiebaAPI.contentPage(threadContentCallBack, tid, pid, lzOnlyParam, rangeLastParam);
    }

    private void addReply(String vcode, String vcodeUrl) {
        // No reply is possible before the first page, because the post needs tiebaName and fid
        // from that page.
        if (threadBean == null) {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        /*先获取用户输入框的内容*/
        realReply.append(StringUtil.filterHtml(StringUtil.decodeHtml(Html.toHtml(replyContent.getText()))));
        // First pass: each non-null picture is uploaded with a 1-based index. Upload results come
        // back through uploadPicCallBack into addPic2Reply, which calls this method again.
        if (pics.size() > 1) {
            loadingDialog.show();
            int i = 1;
            for (File file : pics) {
                if (file != null) {
                    tiebaAPI.upload(uploadPicCallBack, file, i++);
                }
            }
        } else {
            // Second pass, or a reply with text only. The dialog may already be showing from the
            // upload pass, so it is opened only if it is not.
            if (!loadingDialog.isShowing()) loadingDialog.show();
            if (realReply.length() != 0) {
                addReplyCallBack = new AddReplyCallBack(appContext, onAddFinish);
                tiebaAPI.addReply(addReplyCallBack, realReply.toString(), tiebaName, fid, tid, vcode, vcodeUrl);
            } else {
                loadingDialog.setFailed("图片上传失败");
            }
        }
        // Clearing the buffer makes the next call rebuild it from the edit box; the picture pass
        // rebuilds it after the tags are inserted.
        realReply.setLength(0);
    }

    public void addPic2Reply(final List<UploadPicBean> picInfo) {
        // Runs on the UI thread, so the edit box and fragment are changed there whichever thread
        // delivers the upload result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UploadPicBean bean : picInfo) {
                    // The cursor moves to the end first, so each tag such as
                    // "#(pic,id,width,height)" is appended after the existing text in upload
                    // order.
                    replyContent.setSelection(replyContent.getText().length());
                    replyContent.getText().insert(replyContent.getSelectionStart(), "#(pic," + bean.getInfo().getPic_id() + "," +
                            bean.getInfo().getWidth() + "," + bean.getInfo().getHeight() + ")");
                }
                // Clearing the list and re-adding one null entry leaves size() == 1. That makes
                // the addReply call below take the text branch instead of uploading again.
                pics.clear();
                if (!pics.contains(null)) {
                    pics.add(null);
                    replyFragment.updatePics();
                }
                addReply("", "");
            }
        });

    }

    /*判断recyclerView是否滑到底部*/
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // True when visible height plus scroll offset reaches the content height. Example: extent
        // 800, offset 1200 and range 2000 give 2000 >= 2000, so true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /*隐藏键盘*/
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // The keyboard is hidden only if the window is not already set to a hidden input state and
        // some view has focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for updateMenuInfo. The first page is requested here and not in
        // onCreate, so the item fields are set before onDataLoadCallBack uses them.
        mOptionsMenu = menu;
        getMenuInflater().inflate(R.menu.thread_content_menu, menu);
        threadStoreItem = menu.findItem(R.id.thread_store);
        lzOnlyItem = menu.findItem(R.id.lz_only);
        rankLastItem = menu.findItem(R.id.range_last);
        shareItem = menu.findItem(R.id.thread_share);
        getContent(lastPid);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.thread_store:
                threadStore();
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.open_origin_tieba:
                openOriginTieba();
                break;
            case R.id.lz_only:
                lzOnly(item);
                break;
            case R.id.range_last:
                rankLast(item);
                break;
            case R.id.thread_share:
                shareThread();
                break;
            case R.id.thread_copy_link:
                copyLink();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Flips rangeLastParam, empties the shown list, the post ids and the picture list, and reloads from
     * the start. rangeLast itself only changes once the new page arrives. Before the first page, a
     * loading toast is shown.
     */
    private void rankLast(MenuItem item) {
        if (postListBeans != null) {
            pids = null;
            ThreadContentCallBack.resetPic();
            if (rangeLast) {
                rangeLastParam = "";
                lastPid = "";
                postListBeans.clear();
                adapter.notifyDataSetChanged();
                getContent(lastPid);
            } else {
                rangeLastParam = "1";
                lastPid = "";
                postListBeans.clear();
                adapter.notifyDataSetChanged();
                getContent(lastPid);
            }
        } else {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips lzOnlyParam, empties the shown list, and reloads from the start, in the same way as
     * rankLast.
     */
    private void lzOnly(MenuItem item) {
        if (postListBeans != null) {
            pids = null;
            ThreadContentCallBack.resetPic();
            if (lzOnly) {
                lzOnlyParam = "";
                lastPid = "";
                postListBeans.clear();
                adapter.notifyDataSetChanged();
                getContent(lastPid);
            } else {
                lzOnlyParam = "1";
                lastPid = "";
                postListBeans.clear();
                adapter.notifyDataSetChanged();
                getContent(lastPid);
            }
        } else {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
        }
    }

    private void threadStore() {
        if (pids != null) {
            if (isThreadStore) {
                tiebaAPI.rmStore(rmStoreCallBack, tid);
            } else {
                // Stores the thread at the first fully visible position, used as an index into
                // pids. If no item is fully visible, the position is -1, which is clamped to 0,
                // the first post id.
                int index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                index = index < 0 ? 0 : index;
                tiebaAPI.addStore(addStoreCallBack, tid, pids[index]);
            }
        } else {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareThread() {
        if (threadBean != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares plain text made of the title, a newline, and the thread's web address built
            // from its id.
            intent.putExtra(Intent.EXTRA_TEXT, threadBean.getTitle() + "\nhttps://tieba.baidu.com/p/" + threadBean.getId());
            startActivity(Intent.createChooser(intent, "分享帖子到"));
        } else {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
        }
    }

    private void copyLink() {
        if (threadBean != null) {
            String url = "https://tieba.baidu.com/p/" + threadBean.getId();
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("ThreadLink", url);
            manager.setPrimaryClip(data);
            Toast.makeText(ThreadContentActivity.this, "已复制至剪贴板", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ThreadContentActivity.this, R.string.content_loading, Toast.LENGTH_SHORT).show();
        }
    }

    private void openOriginTieba() {
        Intent intent = new Intent(ThreadContentActivity.this, ThreadListActivity.class);
        intent.putExtra("forum_name", tiebaName);
        startActivity(intent);
    }

    public void updateMenuInfo() {
        // Uses tiebaName from the first page; it relies on mOptionsMenu being set, which holds
        // because loading starts in onCreateOptionsMenu.
        mOptionsMenu.findItem(R.id.open_origin_tieba).setTitle("打开" + tiebaName + "吧");
    }

    private void updateStore() {
        // Sends the currently visible post to addStore with the same index rule as threadStore. It
        // is called only after pids has been filled, because isThreadStore is set only by load and
        // store results.
        int index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        index = index < 0 ? 0 : index;
        tiebaAPI.addStore(addStoreCallBack, tid, pids[index]);
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the picture panel. For a stored thread it then
        // asks whether to update the stored position: "更新" updates and leaves, "否" leaves, and
        // "取消" stays.
        if (replyFragment.getEmojiHolderVisibility() == View.VISIBLE) {
            replyFragment.setEmojiHolderVisibility(View.GONE);
        } else if (replyFragment.getPicsPanelVisibility() == View.VISIBLE) {
            replyFragment.setPicsPanelVisibility(View.GONE);
        } else if (isThreadStore) {
            new AlertDialog.Builder(new ContextThemeWrapper(ThreadContentActivity.this, R.style.alertDialogTheme))
                    .setTitle("更新收藏当前楼层")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateStore();
                            finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNeutralButton("取消", null)
                    .create().show();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a panel is open, touches bypass swipe-back so gestures inside the panel are not
        // taken as a swipe to leave. Otherwise SwipeBackHelper may consume the event.
        if (replyFragment.getEmojiHolderVisibility() == View.VISIBLE
                || replyFragment.getPicsPanelVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
        return swipeBackHelper.addSwipeBackSupport(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static picture state so the next thread screen does not inherit it.
        ThreadContentCallBack.resetPic();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
