/*
 * Renders a forum's thread list in a RecyclerView, where every row, the forum header and the
 * loading footer included, is one entry of the page bean's thread list. getItemViewType maps each
 * entry's is_top and is_good flags to a row type, and onCreateViewHolder turns that type into one
 * of four holders. onBindViewHolder then fills the holder by its class rather than by its type.
 * The header reads the forum bean and wires the follow and sign-in buttons to TiebaAPI; their
 * success callbacks write the new state back into that forum bean and call notifyDataSetChanged,
 * so the next bind shows it. Tapping a thread row opens ThreadContentActivity with that thread's
 * id.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.ThreadListPageBean;
import com.lanrarel.puretie.api.callback.FocusTiebaCallBack;
import com.lanrarel.puretie.api.callback.SignTiebaSingleCallBack;
import com.lanrarel.puretie.inter.OnFocusSuccessInter;
import com.lanrarel.puretie.inter.OnSignSuccessInter;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.utils.DateUtil;
import com.lanrarel.puretie.utils.StringUtil;
import com.lanrarel.puretie.utils.TailorImageView;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Rounds user avatars in common rows with 30dp corners; it is built once here and reused by
     * every avatar request.
     */
    private Transformation transformation;
    /**
     * Rebuilt on each header bind; rounds the forum icon with a corner radius of 20.
     */
    private Transformation tiebaIconTransformation;
    private SharedPreferences preferences;
    /**
     * Shared field that each thread bind overwrites, but every listener captures its own final
     * tid, so rows bound earlier still open their own thread.
     */
    private View.OnClickListener threadClickListener;
    private ThreadListPageBean threadListPageBean;
    /**
     * The rows themselves: a null element becomes the loading footer, and the list size is the
     * item count.
     */
    private List<ThreadListPageBean.ThreadListBean> threadListBeans;
    private ThreadListPageBean.ForumBean forumBean;
    private TiebaAPI tiebaAPI;
    /**
     * Picasso transformation applied to a thread's first picture before it is shown as the row
     * thumbnail.
     */
    private TailorImageView tailorImageView;
    /**
     * False only when the show_image preference is exactly "hide"; an unset preference reads as ""
     * and so shows images.
     */
    private boolean showImage;
    private String nicknameMode;
    /**
     * Forum id and name are read once in the constructor and sent with every follow and sign-in
     * request.
     */
    private String fid;
    private String tiebaName;
    private String tiebaSlogan;
    /**
     * These header fields are refilled from the forum bean on every header bind, so they only hold
     * the values from the last bind.
     */
    private String isLike;
    private String isSignIn;
    private String countSignNum;
    private String levelName;
    private String levelId;
    private String tiebaPortrait;
    private int memberNum;
    private int postNum;

    //帖类型
    private static final int TYPE_TOP_THREAD = 0; //普通置顶帖
    private static final int TYPE_GOOD_THREAD = 1; //精华帖
    private static final int TYPE_TOP_GOOD_THREAD = 2; //置顶精华帖
    private static final int TYPE_COMMON_THREAD = 3; //普通帖子
    private static final int TYPE_TIEBA_HEADER = 4; //Tieba头部
    private static final int TYPE_TIEBA_FOOTER = 5; //Tieba底部
    private static final int TYPE_TIEBA_NULL = 6; //Tieba空贴图

    /**
     * Needs a page bean with a non-null forum, because the id and name are read from it here; the
     * thread list itself may be null.
     */
    public ThreadListAdapter(Context context, ThreadListPageBean threadListPageBean) {
        mContext = context;
        this.threadListPageBean = threadListPageBean;
        tiebaAPI = TiebaAPI.getInstance(mContext);
        threadListBeans = threadListPageBean.getThread_list();
        forumBean = threadListPageBean.getForum();
        fid = forumBean.getId();
        tiebaName = forumBean.getName();
        inflater = LayoutInflater.from(context);
        tailorImageView = new TailorImageView();
        transformation = new RoundedTransformationBuilder()
                .borderColor(R.color.white)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        // Opens the file named after the package plus "_preferences", the name Android's
        // PreferenceManager uses for default preferences, so values set on a settings screen are
        // read here.
        preferences = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        showImage = !"hide".equals(preferences.getString("show_image", ""));
        // Empty string when unset; passed unchanged to StringUtil.nameShow, which picks the author
        // name each row shows.
        nicknameMode = preferences.getString("name_show", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Top and top-good threads share the compact top layout, and good and common threads share
        // the full layout; the good badge tells them apart at bind time.
        switch (viewType) {
            case TYPE_TOP_THREAD:
            case TYPE_TOP_GOOD_THREAD:
                return new TopThreadViewHolder(inflater.inflate(R.layout.view_thread_top, viewGroup, false));
            case TYPE_GOOD_THREAD:
            case TYPE_COMMON_THREAD:
                return new CommonThreadViewHolder(inflater.inflate(R.layout.view_thread_common, viewGroup, false));
            case TYPE_TIEBA_HEADER:
                return new HeadViewHolder(inflater.inflate(R.layout.view_tieba_info, null));
            case TYPE_TIEBA_FOOTER:
                return new FooterViewHolder(inflater.inflate(R.layout.view_loading, viewGroup, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, not on the view type, so the header and footer must
        // keep their own holder classes.
        if (viewHolder instanceof HeadViewHolder) {
            // Values are copied out of the forum bean on each bind, so whatever the follow and
            // sign callbacks write into it appears after their notifyDataSetChanged.
            forumBean = threadListPageBean.getForum();
            tiebaSlogan = forumBean.getSlogan();
            isLike = forumBean.getIs_like(); //是否关注
            // The chained getters expect sign_in_info and its user_info to be present in the
            // response.
            isSignIn = forumBean.getSign_in_info().getUser_info().getIs_sign_in(); //是否签到
            levelName = forumBean.getLevel_name();
            levelId = forumBean.getLevel_id();
            countSignNum = forumBean.getSign_in_info().getUser_info().getCont_sign_num(); //连续签到数
            memberNum = forumBean.getMember_num();
            postNum = forumBean.getPost_num();
            tiebaPortrait = forumBean.getAvatar();

            //签到用回调函数
            OnSignSuccessInter onSignSuccessInter = new OnSignSuccessInter() {
                @Override
                public void onSigned(String ContSignNum) {
                    // Stores the signed flag and the streak count handed to onSigned, then rebinds
                    // all rows so the header takes its signed-in branch.
                    forumBean.getSign_in_info().getUser_info().setIs_sign_in("1");
                    forumBean.getSign_in_info().getUser_info().setCont_sign_num(ContSignNum);
                    notifyDataSetChanged();
                }
            };
            // Final so the click listener below can pass this callback to every sign request made
            // from this bind.
            final SignTiebaSingleCallBack signTiebaSingleCallBack = new SignTiebaSingleCallBack(onSignSuccessInter);

            //关注用回调函数
            OnFocusSuccessInter onFocusSuccessInter = new OnFocusSuccessInter() {
                @Override
                public void onFocus(String level_id, String level_name) {
                    // Records the follow and the returned level, so after the rebind the header
                    // shows "LV." plus that level id instead of the follow label.
                    forumBean.setIs_like("1");
                    forumBean.setLevel_id(level_id);
                    forumBean.setLevel_name(level_name);
                    notifyDataSetChanged();
                }
            };
            final FocusTiebaCallBack focusTiebaCallBack = new FocusTiebaCallBack(onFocusSuccessInter);

            //设置圆角贴吧图标
            tiebaIconTransformation = new RoundedTransformationBuilder()
                    .oval(false)
                    .cornerRadius(20)
                    .build();

            RequestCreator requestCreator = Picasso.with(mContext).load(tiebaPortrait).transform(tiebaIconTransformation);
            HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
            requestCreator.into(headViewHolder.tieba_pic);

            // An empty slogan shows a fixed fallback text instead of a blank line.
            headViewHolder.slogan.setText(tiebaSlogan.length() == 0 ? "吧主很懒，什么都没有写" : tiebaSlogan);
            // The header holder can be reused, so each branch sets the background and the level
            // visibility.
            if ("1".equals(isLike)) { // 已关注本吧
                // A follow listener attached on an earlier unfollowed bind is not removed here;
                // turning clicks off is what keeps it from firing.
                headViewHolder.addFocus.setClickable(false); // 已关注后禁止点击
                headViewHolder.addFocus.setBackgroundResource(R.color.transparent);
                headViewHolder.level.setVisibility(View.VISIBLE);
                headViewHolder.T_level_name.setText(levelName);
                headViewHolder.level.setText("LV." + levelId);
            } else {
                headViewHolder.addFocus.setClickable(true);
                headViewHolder.addFocus.setBackgroundResource(R.color.lightRed);
                headViewHolder.T_level_name.setText("关注");
                headViewHolder.level.setVisibility(View.GONE);
                headViewHolder.addFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tiebaAPI.likeTieba(focusTiebaCallBack, fid, tiebaName);
                    }
                });
            }

            // Only the exact string "1" counts as signed in; any other value, null included, shows
            // the sign button.
            if ("1".equals(isSignIn)) {
                headViewHolder.sign.setBackgroundResource(R.color.transparent);
                // Cleared so a reused header that was unsigned before does not keep its sign
                // listener.
                headViewHolder.sign.setOnClickListener(null);
                // With a streak of 5 this reads "已签5天".
                headViewHolder.sign_num.setText("已签" + countSignNum + "天");
            } else {
                headViewHolder.sign.setBackground(ContextCompat.getDrawable(mContext, R.color.lightRed));
                headViewHolder.sign_num.setText("签到");
                headViewHolder.sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tiebaAPI.sign(signTiebaSingleCallBack, tiebaName);
                    }
                });
            }

            headViewHolder.focus.setText(StringUtil.showNum(memberNum));
            headViewHolder.thread_num.setText(StringUtil.showNum(postNum));

        } else if (viewHolder instanceof FooterViewHolder) {
            // The footer only shows the loading layout, so there is nothing to bind.
            return;
        } else {
            // Thread rows index the list directly by adapter position, which is why header and
            // footer entries take up real slots in that list.
            ThreadListPageBean.ThreadListBean threadListBean = threadListBeans.get(position);
            final ThreadListPageBean.ThreadListBean.AuthorBean authorBean = threadListBean.getAuthor();
            // A row whose entry has no author is not filled in.
            if (authorBean == null) {
                return;
            }
            //id
            final String tid = threadListBean.getTid();
            //标题
            String title = threadListBean.getTitle();
            //是否为精帖
            String isGood = threadListBean.getIs_good();
            //头像url
            String avatar = TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" + authorBean.getPortrait();
            //楼主发的帖子第一条内容
            String content = "";
            // Only the first abstract entry becomes the preview; with no entries content stays ""
            // and the preview is hidden further down.
            if (threadListBean.getAbstractX().size() > 0) {
                content = threadListBean.getAbstractX().get(0).getText();
            }
            //评论数
            String commentNum = threadListBean.getReply_num();
            //最后更新时间
            long updateTime = threadListBean.getLast_time_int();
            //发布人昵称
            String username = StringUtil.nameShow(authorBean.getName(), authorBean.getName_show(), nicknameMode);
            //media链接
            List<ThreadListPageBean.ThreadListBean.MediaBean> mediaList = threadListBean.getMedia();
            //判断是否有图片
            List<String> sourcePics = new ArrayList<>();
            // Counts and collects only media of type "3", so the thumbnail below is the first
            // picture.
            int picCount = 0;
            // With no media picCount stays 0 and the thumbnail is hidden; for media types 3, 1, 3
            // picCount becomes 2 and sourcePics holds both pictures in order.
            if (mediaList != null) {
                for (ThreadListPageBean.ThreadListBean.MediaBean media : mediaList) {
                    if ("3".equals(media.getType())) {
                        picCount++;
                        sourcePics.add(media.getSrc_pic());
                    }
                }
            }
            //监听点击帖子
            threadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ThreadContentActivity.class);
                    // Needed because startActivity is called on the context handed to the
                    // constructor, which need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tid", tid);
                    mContext.startActivity(intent);
                }
            };

            // Top rows show only the title and badges; author, preview, time and thumbnail are
            // bound for common rows only.
            if (viewHolder instanceof TopThreadViewHolder) {
                //精贴
                if ("1".equals(isGood)) {
                    ((TopThreadViewHolder) viewHolder).good.setVisibility(View.VISIBLE);
                }
                ((TopThreadViewHolder) viewHolder).top.setVisibility(View.VISIBLE);
                ((TopThreadViewHolder) viewHolder).top_thread_title.setText(threadListBean.getTitle());
                ((TopThreadViewHolder) viewHolder).top_thread.setOnClickListener(threadClickListener);
            } else if (viewHolder instanceof CommonThreadViewHolder) {
                if (isGood.equals("1")) {
                    ((CommonThreadViewHolder) viewHolder).good.setVisibility(View.VISIBLE);
                }
                //加载用户头像
                Picasso.with(mContext).load(avatar).transform(transformation).into(((CommonThreadViewHolder) viewHolder).gravatar);
                ((CommonThreadViewHolder) viewHolder).title.setText(title);
                // Shown again whenever there is text, since a recycled holder may have hidden it
                // on an earlier bind.
                if (StringUtil.isEmpty(content))
                    ((CommonThreadViewHolder) viewHolder).content.setVisibility(View.GONE);
                else {
                    ((CommonThreadViewHolder) viewHolder).content.setText(content);
                    ((CommonThreadViewHolder) viewHolder).content.setVisibility(View.VISIBLE);
                }

                ((CommonThreadViewHolder) viewHolder).comment_num.setText(commentNum);
                ((CommonThreadViewHolder) viewHolder).time.setText(DateUtil.getDisplayTime(updateTime));

                ((CommonThreadViewHolder) viewHolder).username.setText(username);
                // When images are turned off, the thumbnail's visibility is left as it is.
                if (showImage) {
                    if (picCount > 0) {
                        String source = sourcePics.get(0);
                        // A null or empty first source sends no Picasso request, yet the image
                        // view is still made visible below.
                        if (source != null && !source.isEmpty()) {
                            Picasso.with(mContext).
                                    load(sourcePics.get(0)).
                                    transform(tailorImageView).
                                    placeholder(R.drawable.pic_loading).
                                    into(((CommonThreadViewHolder) viewHolder).thread_image);
                        }
                        ((CommonThreadViewHolder) viewHolder).thread_image.setVisibility(View.VISIBLE);
                    } else {
                        ((CommonThreadViewHolder) viewHolder).thread_image.setVisibility(View.GONE);
                    }
                }
                ((CommonThreadViewHolder) viewHolder).thread_common.setOnClickListener(threadClickListener);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return threadListBeans == null ? 0 : threadListBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer. The header check is reached only when none of the flag pairs
        // above match: is_top and is_good both null with tiebaInfoView "1" gives the header. An
        // is_top of "0" or null with is_good "1" gives a good thread.
        ThreadListPageBean.ThreadListBean threadListBean = threadListBeans.get(position);
        if (threadListBean == null) {
            return TYPE_TIEBA_FOOTER;
        } else if ("1".equals(threadListBean.getIs_top()) && "0".equals(threadListBean.getIs_good())) {
            return TYPE_TOP_THREAD;
        } else if (!"1".equals(threadListBean.getIs_top()) && "1".equals(threadListBean.getIs_good())) {
            return TYPE_GOOD_THREAD;
        } else if ("1".equals(threadListBean.getIs_top()) && "1".equals(threadListBean.getIs_good())) {
            return TYPE_TOP_GOOD_THREAD;
        } else if ("0".equals(threadListBean.getIs_top()) && "0".equals(threadListBean.getIs_good())) {
            return TYPE_COMMON_THREAD;
        } else if ("1".equals(threadListBean.getTiebaInfoView())) {
            return TYPE_TIEBA_HEADER;
        }
        // Anything left, such as is_top "1" with a null is_good and no header flag, becomes a
        // common row.
        return TYPE_COMMON_THREAD;
    }


    /**
     * Holder for good and common threads; its views are looked up once per inflated layout and
     * reused on every bind.
     */
    class CommonThreadViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView good;
        private TextView comment_num;
        private ImageView gravatar;
        private TextView username;
        private TextView time;
        private ImageView thread_image;
        private RelativeLayout thread_common;

        public CommonThreadViewHolder(View itemView) {
            super(itemView);
            this.good = (TextView) itemView.findViewById(R.id.t_good);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.content = (TextView) itemView.findViewById(R.id.text);
            this.comment_num = (TextView) itemView.findViewById(R.id.comment_num);
            this.gravatar = (ImageView) itemView.findViewById(R.id.gravatar);
            this.username = (TextView) itemView.findViewById(R.id.username);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.thread_image = (ImageView) itemView.findViewById(R.id.thread_image);
            this.thread_common = (RelativeLayout) itemView.findViewById(R.id.thread_common);
        }
    }

    //置顶帖
    class TopThreadViewHolder extends RecyclerView.ViewHolder {
        private TextView top;
        private TextView good;
        private TextView top_thread_title;
        private RelativeLayout top_thread;

        public TopThreadViewHolder(View itemView) {
            super(itemView);
            this.top = (TextView) itemView.findViewById(R.id.top);
            this.good = (TextView) itemView.findViewById(R.id.good);
            this.top_thread_title = (TextView) itemView.findViewById(R.id.top_title);
            this.top_thread = (RelativeLayout) itemView.findViewById(R.id.top_thread);
        }


    }


    //Tieba头部
    class HeadViewHolder extends RecyclerView.ViewHolder {
        public ImageView tieba_pic;
        public TextView slogan;
        public TextView focus;
        public TextView thread_num;
        public TextView level;
        public TextView T_level_name;
        public LinearLayout sign;
        /**
         * Bound to the level_info layout: the same area shows the level when the forum is followed
         * and acts as the follow button otherwise.
         */
        public LinearLayout addFocus;
        public RelativeLayout tiebaInfo;
        public TextView sign_num;
        public ImageView isSigned;


        public HeadViewHolder(View itemView) {
            super(itemView);
            this.tieba_pic = (ImageView) itemView.findViewById(R.id.tieba_pic);
            this.slogan = (TextView) itemView.findViewById(R.id.slogan);
            this.focus = (TextView) itemView.findViewById(R.id.focus);
            this.thread_num = (TextView) itemView.findViewById(R.id.thread_num);
            this.level = (TextView) itemView.findViewById(R.id.level);
            this.T_level_name = (TextView) itemView.findViewById(R.id.level_name);
            this.isSigned = (ImageView) itemView.findViewById(R.id.isSigned);
            this.sign_num = (TextView) itemView.findViewById(R.id.sign_num);
            this.sign = (LinearLayout) itemView.findViewById(R.id.sign);
            this.addFocus = (LinearLayout) itemView.findViewById(R.id.level_info);
            this.tiebaInfo = (RelativeLayout) itemView.findViewById(R.id.R_tieba_info);


        }
    }

    //底部
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }
}
