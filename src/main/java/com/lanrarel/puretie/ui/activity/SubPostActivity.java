/*
 * Shows the nested replies under one floor of a thread and lets the user post a reply into that
 * floor. onCreate wires the views, callbacks and emoji panel, then asks TiebaAPI for the first
 * page; the result comes back through SubPostCallBack into onDataLoad, which builds the list
 * adapter once and records the floor, forum and quote ids that replying needs. Scrolling near the
 * end of the list fetches later pages. Replies go out through addReply2Someone and their outcome
 * arrives in onAddFinish, where a verification-code request opens VcodeDialog, which sends the
 * reply again with the code.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.SubPostAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.SubPostBean;
import com.lanrarel.puretie.api.callback.AddReplyCallBack;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.SubPostCallBack;
import com.lanrarel.puretie.helper.SwipeBackHelper;
import com.lanrarel.puretie.inter.OnAddFinish;
import com.lanrarel.puretie.inter.OnCopyTextDialogDismiss;
import com.lanrarel.puretie.inter.OnSwipeFinish;
import com.lanrarel.puretie.inter.VcodeInter;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;
import com.lanrarel.puretie.ui.custom.MyEditText;
import com.lanrarel.puretie.ui.dialog.CopyTextDialog;
import com.lanrarel.puretie.ui.dialog.PostingThreadDialog;
import com.lanrarel.puretie.ui.dialog.VcodeDialog;
import com.lanrarel.puretie.ui.fragment.ReplyFragment;
import com.lanrarel.puretie.utils.LogUtils;
import com.lanrarel.puretie.utils.StringUtil;

/**
 * The back, touch, emoji and edit-box handlers all call fragment without a null check, so
 * addEmojiPanel must run in onCreate before any of them can fire.
 */
public class SubPostActivity extends BaseActivity implements
        OnFragmentInteractionListener {
    private TiebaAPI tiebaAPI;

    private SubPostBean subPostBean;

    /**
     * Both start at 1 and are replaced by the server's values on every loaded page; paging stops
     * once they are equal.
     */
    private int curSubFloorPage = 1, totalPage = 1;
    private ReplyFragment fragment;

    private String quoteId;
    private String tid;
    private String spid;
    private String floorNum;

    private String tiebaName;
    private String fid;

    /**
     * Holds the intent extra; the literal "no" makes the first request leave out the quote pid.
     */
    private String needQuoteId;

    private SubPostCallBack subPostCallBack;
    private AddReplyCallBack addReplyCallBack;

    private OnSwipeFinish onSwipeFinish;
    private OnDataLoadCallBack onDataLoad;
    private VcodeInter vcodeImpl;
    private OnAddFinish onAddFinish;
    private OnCopyTextDialogDismiss onDismiss;

    private MyEditText etReplyContent;
    private ImageView emojiBtn;

    private ImageView replyBtn;
    private boolean canSwipe;
    /**
     * True while a later page is being fetched: onScroll sets it and onLoaded clears it, so a
     * burst of scroll events sends only one request.
     */
    private boolean loadSubFloorStatus;

    private ListView subFloor;
    private SubPostAdapter subPostAdapter;

    private PostingThreadDialog loadingDialog;
    private VcodeDialog vcodeDialog;

    /**
     * Reused for every send and emptied right after it, so text from one reply never carries into
     * the next.
     */
    private StringBuffer realReply;

    private Context appContext;
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_post);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        findViews();
        init();
        setListener();
        addEmojiPanel();   //add reply panel
        // The first request sends spid, plus quoteId unless the extra says "no"; later pages send
        // quoteId with an empty spid instead.
        if("no".equals(needQuoteId)){
            loadSubFloor(tid,null,spid,curSubFloorPage);
        }else {
            loadSubFloor(tid,quoteId,spid,curSubFloorPage);
        }
    }

    /**
     * 初始化组件
     */
    private void findViews() {
        emojiBtn = (ImageView) findViewById(R.id.add_emoji);
        etReplyContent = (MyEditText) findViewById(R.id.reply_box_content);
        replyBtn = (ImageView) findViewById(R.id.add_reply);
    }

    /**
     * 初始化
     */
    private void init() {
        appContext = getApplicationContext();
        tiebaAPI = TiebaAPI.getInstance(appContext);
        realReply = new StringBuffer("");

        quoteId = getIntent().getStringExtra("quoteId");
        tid = getIntent().getStringExtra("tid");
        spid = getIntent().getStringExtra("spid");

        needQuoteId = getIntent().getStringExtra("needQuoteId");
        onSwipeFinish = new OnSwipeFinish() {
            @Override
            public void onSwipeFinish(boolean canSwipe) {
                SubPostActivity.this.canSwipe = canSwipe;
            }
        };
        swipeBackHelper = new SwipeBackHelper(this.getWindow().getDecorView(), this);

        onDataLoad = new OnDataLoadCallBack() {

            @Override
            public void onLoaded(BaseBean data) {
                subPostBean = (SubPostBean) data;
                // The page numbers arrive as strings, so a non-numeric value would throw
                // NumberFormatException here.
                curSubFloorPage = Integer.valueOf(subPostBean.getPage()
                        .getCurrent_page());
                totalPage = Integer
                        .valueOf(subPostBean.getPage().getTotal_page());
                // A missing adapter marks the first response: only then are the floor, forum name,
                // forum id and quote id captured, and the title is set.
                if (subFloor.getAdapter() == null) {
                    floorNum = subPostBean.getPost().getFloor();
                    tiebaName = subPostBean.getForum().getName();
                    fid = subPostBean.getForum().getId();
                    subPostAdapter = new SubPostAdapter(SubPostActivity.this,
                            data);
                    subFloor.setAdapter(subPostAdapter);
                    // Drops the last character of the thread's pids string, so an input of "5,"
                    // would give "5"; an empty pids string would make substring throw.
                    quoteId = subPostBean
                            .getThread()
                            .getPids()
                            .substring(
                                    0,
                                    subPostBean.getThread().getPids().length()
                                            - 1);
                    setTitle(floorNum + "楼的回复");
                }
                // Clearing the flag after the refresh lets onScroll ask for the next page.
                subPostAdapter.notifyDataSetChanged();
                loadSubFloorStatus = false;

            }

        };

        onAddFinish = new OnAddFinish() {

            @Override
            public void onSuccess(String tid) {
                loadingDialog.setSuccessed();
                // Emptying the box after success keeps the same text from being sent twice.
                etReplyContent.setText("");
            }

            @Override
            public void onNeedVcode(String vcodeUrl, String vcodeId) {
                // The loading dialog is closed while the code is typed; addReply2Someone shows it
                // again when the code comes back.
                vcodeDialog.show(vcodeUrl, vcodeId);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String content) {
                loadingDialog.setFailed(content);
            }
        };
        subPostCallBack = new SubPostCallBack(appContext, onDataLoad);
        addReplyCallBack = new AddReplyCallBack(appContext, onAddFinish);
        vcodeImpl = new VcodeInter() {

            @Override
            public void onhasVcode(String vcode, String vcodeId) {
                // Reads the edit box again, so the reply that is resent is whatever the box holds
                // now.
                addReply2Someone(vcode, vcodeId, quoteId);
            }
        };

        subFloor = (ListView) findViewById(R.id.sub_post_list);
        loadingDialog = new PostingThreadDialog(this, false, "");
        loadingDialog.setCanceledOnTouchOutside(false);

        vcodeDialog = new VcodeDialog(this, false, vcodeImpl);
        vcodeDialog.setCanceledOnTouchOutside(false);
    }

    private void setListener() {
        replyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text only shows a toast; otherwise the reply is sent with empty vcode
                // fields.
                if (etReplyContent.length() > 0) {
                    addReply2Someone("", "", quoteId);
                } else {
                    Toast.makeText(SubPostActivity.this, R.string.empty_content,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        emojiBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.setEmojiHolderVisibility(View.VISIBLE);
                hideSoftInputView();
            }
        });
        etReplyContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etReplyContent.requestFocus();
                fragment.setEmojiHolderVisibility(View.GONE);
            }
        });
        etReplyContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                fragment.setEmojiHolderVisibility(View.GONE);
            }
        });
        subFloor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts loading once the visible rows come within 6 of the end: with 20 rows,
                // first visible 10 and 5 visible, 15 >= 14, so it fires.
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 6)) {
                    // totalItemCount > 0 keeps this from firing before the first page fills the
                    // list, and the page test stops it on the last page.
                    if (!loadSubFloorStatus && totalItemCount > 0
                            && curSubFloorPage != totalPage) {
                        LogUtils.d("total", String.valueOf(totalPage));
                        loadSubFloorStatus = true;
                        if (curSubFloorPage < totalPage) {
                            // The pre-increment stores the requested page before the reply
                            // arrives; onLoaded later overwrites it with the page the server
                            // reports.
                            loadSubFloor(tid, quoteId, "", ++curSubFloorPage);
                        }
                    }

                }
            }

        });
        subFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView replyTextView = (TextView) view.findViewById(R.id.text);
                // Turns link handling back on in case a long press turned it off, then fills the
                // reply box with a prefix built from the row's tag and puts the cursor at the end.
                replyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                etReplyContent.setText("回复 " + view.getTag() + " : ");
                etReplyContent.setSelection(etReplyContent.length());
                etReplyContent.requestFocus();
            }
        });
        subFloor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final TextView replyTextView = (TextView) view.findViewById(R.id.text);
                // Link handling is off while the copy dialog is open and comes back through
                // onDismiss; returning false leaves the long press unconsumed.
                replyTextView.setMovementMethod(null);

                onDismiss = new OnCopyTextDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        replyTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                };
                new CopyTextDialog(SubPostActivity.this, onDismiss).show(replyTextView.getText());
                return false;
            }
        });
    }

    /**
     * 加载楼中楼信息
     *
     * @param quotePid 回复的楼层的pid，即quoteId
     * @param pid      楼中楼内容的pid，即spid
     * @param page     页码
     */
    void loadSubFloor(String tid, String quotePid, String pid, int page) {
        tiebaAPI.subFloor(subPostCallBack, tid, quotePid, pid,
                String.valueOf(page));
    }

    private void addReply2Someone(String vcode, String vcodeId, String quotePid) {
        // The styled text is turned into HTML by Html.toHtml and then passed through
        // StringUtil.filterHtml before it is sent.
        realReply.append(StringUtil.filterHtml(Html.toHtml(etReplyContent
                .getText())));
        // The check matters on a resend after a verification code, when the dialog may already be
        // closed or still open.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // tiebaName, fid and floorNum are only set once the first page has loaded; a send before
        // that passes them as null.
        tiebaAPI.addReply2Someone(addReplyCallBack, realReply.toString(),
                tiebaName, fid, floorNum, quotePid, tid, vcode, vcodeId);
        realReply.setLength(0);
    }


    private void addEmojiPanel() {
        // The fragment gets the edit box, so emoji chosen in its panel go into this reply box.
        fragment = ReplyFragment.newInstance(etReplyContent, null);
        this.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container,
                        fragment)
                .commit();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        // Skips hiding when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and also
        // needs a focused view to supply the window token.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.subpost_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent it;
        switch (item.getItemId()) {
            // Opens the full thread for the same tid; this activity stays on the back stack.
            case R.id.view_thread:
                it = new Intent(this, ThreadContentActivity.class);
                it.putExtra("tid", tid);
                startActivity(it);
                break;
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Every item, handled or not, is still passed on to the base class.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel and only leaves the screen when the panel is
        // already hidden.
        if (fragment.getEmojiHolderVisibility() == View.VISIBLE) {
            fragment.setEmojiHolderVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the emoji or picture panel is open, touches skip swipe-back so gestures inside the
        // panel are not taken as a swipe.
        if (fragment.getEmojiHolderVisibility() == View.VISIBLE||fragment.getPicsPanelVisibility()== View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
            // Once the swipe helper claims an event, it is consumed and goes no further down the
            // view tree.
            if(swipeBackHelper.addSwipeBackSupport(ev)){
                return true;
            }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
