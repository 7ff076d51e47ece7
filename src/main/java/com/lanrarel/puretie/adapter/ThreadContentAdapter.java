/*
 * Renders one thread's posts in a RecyclerView with three kinds of row: a loading row for a null
 * list entry, a footer row for an entry whose noMoreView is "1", and a content row for every other
 * entry. To bind a content row, the code first fills the author header. It then walks the post's
 * content items in order. Text, links, emoticons, mentions and voice items are gathered as HTML in
 * the shared html buffer, and getValue turns that buffer into a TextView when an image item
 * arrives and again at the end. Images and videos become views of their own. The first
 * SUB_FLOOR_NUM sub-replies are then built directly as spannables, one TextView each, plus a "view
 * all" row when the reply count is larger. The constructor reads the display preferences once, so
 * a changed setting takes effect only in a new adapter.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.ThreadContentBean;
import com.lanrarel.puretie.custom.CustomTagHandler;
import com.lanrarel.puretie.custom.ThreadLinkSpan;
import com.lanrarel.puretie.custom.UserClickableSpan;
import com.lanrarel.puretie.custom.VoiceClickableSpan;
import com.lanrarel.puretie.inter.OnCopyTextDialogDismiss;
import com.lanrarel.puretie.ui.activity.PhotoViewActivity;
import com.lanrarel.puretie.ui.activity.SubPostActivity;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;
import com.lanrarel.puretie.ui.dialog.CopyTextDialog;
import com.lanrarel.puretie.utils.DateUtil;
import com.lanrarel.puretie.utils.EmojiImageGetter;
import com.lanrarel.puretie.utils.LoadImageUtil.OnImageLoaded;
import com.lanrarel.puretie.utils.ResourceMapping;
import com.lanrarel.puretie.utils.ScreenUtil;
import com.lanrarel.puretie.utils.StringUtil;

import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Only onBindViewHolder writes the scratch fields below, and it rewrites them for every row, so no
 * field carries meaning from one row to the next.
 */
public class ThreadContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType chooses among these values and onCreateViewHolder maps each one to a layout.
     */
    private final int TYPE_CONTENT = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_NOMORE = 2;

    /**
     * Holds 280dp converted to pixels. Post images wider than this are scaled down to it, keeping
     * their aspect ratio.
     */
    private float MAX_WIDTH; //初始化最大宽度成员变量


    /**
     * The number of sub-replies shown under a post. Replies beyond it can be reached only through
     * the "view all" row.
     */
    private static final int SUB_FLOOR_NUM = 4;

    private Context appContext;
    /**
     * The thread bean passed to the constructor; binding reads the thread id from it.
     */
    private ThreadContentBean threadContentBean;
    /**
     * The rows to render. Entries may be null, and getItemViewType treats a null entry as the
     * loading row.
     */
    private List<ThreadContentBean.PostListBean> postListBeans;
    /**
     * Author records keyed by user id. Both post authors and sub-reply authors are looked up here.
     */
    private Map<String, ThreadContentBean.UserListBean> users;

    private LayoutInflater inflater;

    /**
     * One buffer shared by every bind. It holds a single run of inline HTML, and it is cleared at
     * the start of each bind and after each flush into a TextView.
     */
    private StringBuffer html;

    /**
     * A Picasso transformation with a 30dp corner radius and oval disabled, applied to each
     * avatar.
     */
    private Transformation roundimage;

    private EmojiImageGetter imageGetter;

    private CustomTagHandler customTagHandler;

    /**
     * The app's default preferences file, named after the package with a "_preferences" suffix.
     */
    private SharedPreferences preferences;

    /**
     * Passed to StringUtil.nameShow to choose which form of a user's name is shown.
     */
    private String nicknameMode;

    private boolean showImage;

    /**
     * Layout parameters for the sub-reply TextViews: full width with a 16px bottom margin. The
     * field is rebuilt on each bind.
     */
    private LinearLayout.LayoutParams params;

    /**
     * The thread author's id. Matching against it places the floor-host badge on posts and on
     * sub-replies.
     */
    private String posterId;


    private String friendId;
    private SpannableStringBuilder subPost; //子楼回复



    private String type;
    private String bawu_type;

    /**
     * layoutParams and the two pic_ fields are scratch values for sizing the image currently being
     * bound.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams videoParams;
    private float pic_width;
    private float pic_height;




    /**
     * Reassigned on each bind. Every listener captures its own quote id and thread id, so rows
     * bound earlier keep opening the right post even after the field changes.
     */
    private View.OnClickListener viewSubPost;




    private OnImageLoaded onImageLoaded ;

    private View parent;

    /**
     * Requires a thread bean whose thread and author are present, because the author id is read
     * here without a null check.
     */
    public ThreadContentAdapter(Context appContext, ThreadContentBean threadContentBean) {

        imageGetter = new EmojiImageGetter(appContext);
        this.threadContentBean = threadContentBean;
        this.appContext = appContext;

        MAX_WIDTH = ScreenUtil.dip2px(this.appContext, 280); //赋值


        customTagHandler = new CustomTagHandler(appContext);
        postListBeans = threadContentBean.getPost_list();
        users = threadContentBean.getUsers();
        posterId = threadContentBean.getThread().getAuthor().getId();
        inflater = LayoutInflater.from(appContext);
        html = new StringBuffer();
        roundimage = new RoundedTransformationBuilder().borderColor(Color.BLUE)
                .cornerRadiusDp(30).oval(false).build();
        preferences = this.appContext.getSharedPreferences(this.appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Images are shown unless show_image is exactly "hide". A missing key reads as an empty
        // string, so images are shown.
        showImage = !"hide".equals(preferences.getString("show_image", ""));
        nicknameMode = preferences.getString("name_show","");

        // Every video thumbnail is a fixed 150dp square, whatever the size of the video.
        videoParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(appContext,150),ScreenUtil.dip2px(appContext,150));


    }


    /**
     * Unknown view types fall back to the content layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOADING:
                return new LoadingViewHolder(inflater.inflate(R.layout.view_loading, parent, false));
            case TYPE_NOMORE:
                return new NoMoreViewHolder(inflater.inflate(R.layout.thread_no_more, parent, false));
            case TYPE_CONTENT:
                return new MyViewHolder(inflater.inflate(R.layout.view_thread_content, parent, false));
            default:
                return new MyViewHolder(inflater.inflate(R.layout.view_thread_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final ThreadContentBean.PostListBean postBean = postListBeans.get(position);
            // A post whose author is missing from the users map skips the header block below,
            // except for the gender icon, which is hidden.
            final ThreadContentBean.UserListBean userBean = users.get(postBean.getAuthor_id());
            List<ThreadContentBean.PostListBean.ContentBeanX> bodys = postBean.getContent();
            ThreadContentBean.PostListBean.SubPostListBeanX subPostList = postBean.getSub_post_list();
            List<ThreadContentBean.PostListBean.SubPostListBeanX.SubPostListBean> subPosts = null;
            if (subPostList != null) {
                subPosts = subPostList.getSub_post_list();
                if (subPosts != null) {
                    // For example, a post with 7 sub-replies keeps the first 4. The result is a
                    // view over the bean's list, not a copy.
                    subPosts = subPosts.subList(0, Math.min(subPosts.size(), SUB_FLOOR_NUM));//将子楼中楼最大值设为SUB_FLOOR_NUM
                }
            }
            final String quoteid = postBean.getId();
            final String floor = postBean.getFloor();
            final String threadId = threadContentBean.getThread().getId();

            // Opens the sub-post screen for this post. FLAG_ACTIVITY_NEW_TASK is needed because
            // appContext may not be an Activity.
            viewSubPost = new View.OnClickListener() { //监听后需要调用的方法
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, SubPostActivity.class);
                    intent.putExtra("quoteId", quoteid);
                    intent.putExtra("tid", threadId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            };


            // The buffer is shared across binds, so text left over from another row must not leak
            // into this one.
            html.setLength(0);

            MyViewHolder holder = (MyViewHolder) viewHolder;
            // Recycled holders still hold the views of the post they showed before, so the content
            // area is emptied before it is refilled.
            holder.linearLayout.removeAllViews();
            if (userBean != null) {
                final String uid = userBean.getId();

                // The avatar URL is the portrait base URL, then the fixed path, then the user's
                // portrait key.
                Picasso.with(appContext)
                        .load(TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" + userBean.getPortrait())
                        .transform(roundimage)
                        .into(holder.gravatar);


                holder.gravatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(appContext, UserProfileActivity.class);
                        i.putExtra("friendUid", uid);
                        appContext.startActivity(i);
                    }
                });


                String user = StringUtil.nameShow(userBean.getName(), userBean.getName_show(), nicknameMode);
                holder.username.setText(user);

                // The level badge is looked up by name at run time; for example, level 5 gives
                // "icon_grade_lv5". When no drawable has that name, getIdentifier returns 0, and a
                // background resource of 0 clears the background.
                holder.level.setBackgroundResource(appContext.getResources().getIdentifier("icon_grade_lv" + userBean.getLevel_id(), "drawable", appContext.getPackageName()));
                if (posterId.equals(userBean.getId())) {
                    holder.poster.setBackgroundResource(R.drawable.icon_floor_host);
                    holder.poster.setVisibility(View.VISIBLE);
                } else {
                    holder.poster.setVisibility(View.GONE);
                }

                bawu_type = userBean.getBawu_type();

                if ("1".equals(userBean.getIs_bawu())) {
                    // bawu_type must not be null when is_bawu is "1", otherwise isEmpty throws.
                    // Any value other than "manager" or "assist" hides the role icon.
                    if (bawu_type.isEmpty()) {
                        holder.role.setVisibility(View.GONE);
                    } else if (bawu_type.equals("manager")) {
                        holder.role.setBackgroundResource(R.drawable.pb_manager);
                        holder.role.setVisibility(View.VISIBLE);
                    } else if (bawu_type.equals("assist")) {
                        holder.role.setBackgroundResource(R.drawable.pb_assist);
                        holder.role.setVisibility(View.VISIBLE);
                    } else {
                        holder.role.setVisibility(View.GONE);
                    }
                } else {
                    holder.role.setVisibility(View.GONE);
                }
            }

            // Gender "2" shows the female icon and "1" the male icon. Any other value, or a
            // missing author, makes the icon INVISIBLE, so it still takes up its space in the
            // layout.
            if (userBean != null && "2".equals(userBean.getGender())) {
                holder.sex.setImageResource(R.drawable.ic_female);
                holder.sex.setVisibility(View.VISIBLE);
            } else if (userBean != null && "1".equals(userBean.getGender())) {
                holder.sex.setImageResource(R.drawable.ic_male);
                holder.sex.setVisibility(View.VISIBLE);
            } else {
                holder.sex.setVisibility(View.INVISIBLE);
            }

            holder.time.setText(DateUtil.getDisplayTime(postBean.getTime()));
            holder.floor.setText(floor + "楼");
            // Floor "1" is the opening post: it shows the title and hides the reply button. Every
            // other floor hides the title and wires the reply button to the sub-post screen.
            if ("1".equals(floor)) {
                holder.addReply.setVisibility(View.GONE);
                holder.title.setText(postBean.getTitle());
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.addReply.setVisibility(View.VISIBLE);

                holder.addReply.setOnClickListener(viewSubPost);
            }

            // Items are handled in list order, so the text, images and videos of a post appear in
            // the order the API sends them.
            for (int j = 0; j < bodys.size(); j++) {
                ThreadContentBean.PostListBean.ContentBeanX content = bodys.get(j);

                type = content.getType();
                // Any type not listed here adds nothing to the row.
                switch (type) {
                    case "0":
                        // The text is escaped through StringUtil.encodeHtml before it joins the
                        // HTML run that getValue parses later.
                        html.append(StringUtil.encodeHtml(content.getText()));
                        break;
                    case "1":
                        String link = content.getLink();
                        // Links to forum threads are wrapped in a custom turl tag, with the
                        // literal "end" appended before the closing tag, for CustomTagHandler to
                        // handle. Any other link becomes an ordinary anchor whose href and text
                        // are both HTML-escaped.
                        if (link.startsWith("http://tieba.baidu.com/p/") || link.startsWith("https://tieba.baidu.com/p/")) {
                            html.append("<turl>")
                                    .append(TextUtils.htmlEncode(link))
                                    .append("end</turl>");
                        } else {
                            html.append("<a href=\"")
                                    .append(TextUtils.htmlEncode(link))
                                    .append("\">")
                                    .append(TextUtils.htmlEncode(content.getText()))
                                    .append("</a>");
                        }
                        break;
                    case "2":
                        // Two emoticon codes are renamed before the img tag is written. The rename
                        // changes the bean itself, so a later rebind of the same post sees the new
                        // name. EmojiImageGetter resolves the src when getValue parses the run.
                        if("B_0007".equals(content.getText())){
                            content.setText("ali_042");
                        }
                        if ("B_0004".equals(content.getText())){
                            content.setText("ali_014");
                        }

                        html.append("<img src=\"" + TextUtils.htmlEncode(content.getText()) + "\"/>");
                        break;
                    case "3":
                        // Pending text is flushed into its own TextView first, so the text that
                        // comes before an image stays above it.
                        if (html.length() != 0) {
                            TextView textView = new TextView(appContext);
                            textView.setText(getValue(html));
                            textView.setTextSize(16);
                            textView.setTextColor(ContextCompat.getColor(appContext,R.color.thread_content_text_color));
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setAutoLinkMask(Linkify.WEB_URLS);
                            textView.setTextIsSelectable(true);
                            holder.linearLayout.addView(textView);
                            html.setLength(0);
                        }
                        if (showImage) {


                            // bsize holds "width,height", and the code converts both numbers from
                            // dp to pixels. Example: with bsize "560,420" at density 2, width is
                            // 1120px and height 840px. MAX_WIDTH is 560px, so the ratio is 2 and
                            // the image becomes 560 by 420px. A bsize without a comma, or with
                            // non-numeric parts, throws here.
                            String[] picSizes = content.getBsize().split(",");//分割大小
                            pic_width = ScreenUtil.dip2px(appContext, Integer.parseInt(picSizes[0]));//获取宽度
                            pic_height = ScreenUtil.dip2px(appContext, Integer.parseInt(picSizes[1]));//获取高度
                            if(pic_width > MAX_WIDTH) {
                                pic_height /= pic_width / MAX_WIDTH; //按比例得出缩放后的高度
                                pic_width = MAX_WIDTH; //用最大宽度，保证显示完整
                            }
                            GifImageView gifImage = new GifImageView(appContext); //创建图片视图

                            // The float sizes are truncated to whole pixels.
                            layoutParams = new LinearLayout.LayoutParams((int) pic_width, (int) pic_height); //定义布局参数,大小随图片而定
                            layoutParams.setMargins(0, 0, 0, 6); //底部留出间距
                            gifImage.setLayoutParams(layoutParams); //设置图片视图的布局参数
                            holder.linearLayout.addView(gifImage); //将图片视图添加到内容布局中
                            // The active CDN source is preferred, and cdn_src is used when it is
                            // empty.
                            String url = content.getCdn_src_active();

                            if (StringUtil.isEmpty(url)) {
                                url = content.getCdn_src();
                            }
                            Glide.with(appContext)
                                    .load(url)
                                    .placeholder(R.drawable.pic_loading)
                                    .into(gifImage);


                            // A tap opens the full-size origin_src image in PhotoViewActivity.
                            gifImage.setOnClickListener(v -> {
                                Intent intent = new Intent(appContext, PhotoViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("originUrl", content.getOrigin_src());
                                appContext.startActivity(intent);
                            });
                        }
                        break;

                    case "4":
                        // The mention goes into the run as a custom at tag, with the name and the
                        // uid escaped separately.
                        String atUid = content.getUid();

                        // The at tag holds the name and the uid separated by backticks.
                        // CustomTagHandler splits it on that character when the tag closes.
                        html.append("<at>`")
                                .append(TextUtils.htmlEncode(content.getText()))
                                .append("`")
                                .append(TextUtils.htmlEncode(atUid))
                                .append("`</at>");

                        break;

                    // A voice item becomes a custom voice tag holding the md5, then a backtick, a
                    // literal "-", and a closing backtick, for CustomTagHandler to read.
                    case "10":
                        String md5 = content.getVoice_md5();
                        html.append("<voice>")
                                .append(md5)
                                .append("`")
                                .append("-")
                                .append("`</voice>");
                        break;

                    // Type "9" is rendered exactly like plain text.
                    case "9":
                        html.append(StringUtil.encodeHtml(content.getText()));
                        break;
                    // A video shows a fixed placeholder drawable, not a frame from the video. A
                    // tap passes the URL to any app that handles ACTION_VIEW and keeps that task
                    // out of the recents list.
                    case "5":

                        final String videoUrl = content.getText();
                        ImageView imageView = new ImageView(appContext);
                        imageView.setLayoutParams(videoParams);
                        Picasso.with(appContext)
                                .load(R.drawable.pic_video)
                                .fit()
                                .centerInside()
                                .into(imageView);
                        imageView.setOnClickListener(v -> {
                            Uri uri = Uri.parse(videoUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            appContext.startActivity(intent);
                        });
                        holder.linearLayout.addView(imageView);
                        break;
                        
                }
            }
            // Flushes text that follows the last image, or the whole post when it has no images.
            if (html.length() != 0) {
                TextView textView = new TextView(appContext);
                textView.setText(getValue(html));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setAutoLinkMask(Linkify.WEB_URLS);
                textView.setTextSize(16);
                textView.setTextIsSelectable(true);
                textView.setTextColor(ContextCompat.getColor(appContext,R.color.thread_content_text_color));
                holder.linearLayout.addView(textView);
                html.setLength(0);
            }

            //子回复的布局参数
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 16); //为子回复设置外边距
            // Recycled holders may still show another post's sub-replies, so the container is
            // emptied first.
            holder.subPost.removeAllViews();

            // The container is visible whenever a sub-reply list exists, even an empty one.
            if (subPosts != null) {
                holder.subPost.setVisibility(View.VISIBLE);
                for (ThreadContentBean.PostListBean.SubPostListBeanX.SubPostListBean aSubPost : subPosts) {
                    // A fresh builder for each sub-reply, so each reply gets its own TextView and
                    // its own long-press copy.
                    subPost = new SpannableStringBuilder();
                    friendId = aSubPost.getAuthor_id();
                    ThreadContentBean.UserListBean subUser = users.get(friendId);
                    if (subUser != null) {
                        String friendName = StringUtil.nameShow(subUser.getName(), subUser.getName_show(), nicknameMode);
                        SpannableString spannableString = new SpannableString(friendName);
                        // The name span opens that user through UserClickableSpan, and it covers
                        // the full length of the displayed name.
                        spannableString.setSpan(new UserClickableSpan(friendId, appContext), 0, friendName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        subPost.append(spannableString);

                        // The "poster" text is only a carrier: the ImageSpan draws the 17dp host
                        // icon over it.
                        if (friendId.equals(posterId)) {
                            SpannableString poster = new SpannableString("poster");
                            Drawable posterDrawable = ContextCompat.getDrawable(appContext, R.drawable.icon_floor_host);
                            posterDrawable.setBounds(0, 0, ScreenUtil.dip2px(appContext, 17), ScreenUtil.dip2px(appContext, 17));
                            ImageSpan imageSpan = new ImageSpan(posterDrawable);
                            poster.setSpan(imageSpan, 0, poster.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            subPost.append(poster);
                        }

                        subPost.append(" : ");
                    }


                    // Sub-reply content is built straight into spans rather than HTML, so
                    // CustomTagHandler and the image getter play no part here.
                    for (ThreadContentBean.PostListBean.SubPostListBeanX.SubPostListBean.ContentBean subPostContent : aSubPost.getContent()) {

                        switch (subPostContent.getType()) {
                            case "0":
                            case "9":
                                subPost.append(subPostContent.getText());
                                break;
                            case "1":
                                String link = subPostContent.getLink();
                                SpannableString stringturl = new SpannableString(subPostContent.getText());
                                if (link.startsWith("http://tieba.baidu.com/p/") || link.startsWith("https://tieba.baidu.com/p/")) {
                                    String tid = link.replaceAll(".*/p/([0-9]*).*", "$1");
                                    stringturl.setSpan(new ThreadLinkSpan(appContext, tid), 0, subPostContent.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    stringturl.setSpan(new URLSpan(subPostContent.getLink()), 0, subPostContent.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                subPost.append(stringturl);
                                break;
                            case "2":
                                if("B_0007".equals(subPostContent.getText())){
                                    subPostContent.setText("ali_042");
                                }
                                if ("B_0004".equals(subPostContent.getText())){
                                    subPostContent.setText("ali_014");
                                }
                                // A result of -1 means no drawable has that name, and the emoticon
                                // code is shown as text instead.
                                int resId = ResourceMapping.getResId(subPostContent.getText(), R.drawable.class);
                                SpannableString stringsmile;
                                if (resId != -1) {
                                    stringsmile = new SpannableString(subPostContent.getText());
                                    Drawable emojiDrawable = ContextCompat.getDrawable(appContext, resId);
                                    // The emoticon is drawn at four fifths of its intrinsic size,
                                    // dividing before multiplying. For example, a width of 62
                                    // gives 62/5*4 = 48.
                                    emojiDrawable.setBounds(0, 0, emojiDrawable.getIntrinsicWidth() / 5 * 4, emojiDrawable.getIntrinsicHeight() / 5 * 4);
                                    stringsmile.setSpan(new ImageSpan(emojiDrawable), 0, subPostContent.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    stringsmile = new SpannableString("[" + subPostContent.getC() + "]"); //无法找到对应的表情，显示代码
                                }
                                subPost.append(stringsmile);
                                break;
                            case "4":
                                SpannableString stringatUid = new SpannableString(subPostContent.getText());
                                stringatUid.setSpan(new UserClickableSpan(subPostContent.getUid(), appContext), 0, subPostContent.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                subPost.append(stringatUid);
                                break;
                            // The md5 string is only the carrier text. The icon ImageSpan hides
                            // it, and VoiceClickableSpan handles taps on it.
                            case "10":
                                SpannableString stringvoiceMd5 = new SpannableString(subPostContent.getVoice_md5());
                                ImageSpan imageSpan = new ImageSpan(appContext, R.drawable.icon_chat_voice);
                                stringvoiceMd5.setSpan(new VoiceClickableSpan(appContext, subPostContent.getVoice_md5()), 0, stringvoiceMd5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                stringvoiceMd5.setSpan(imageSpan, 0, stringvoiceMd5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                subPost.append(stringvoiceMd5);
                                break;
                        }

                    }
                    final TextView tSubPost = new TextView(appContext);
                    // Puts back the movement method that the long press removed, so links in the
                    // reply work again once the copy dialog closes.
                    OnCopyTextDialogDismiss onCopyTextDialogDismiss = new OnCopyTextDialogDismiss() {
                        @Override
                        public void onDismiss() {

                            tSubPost.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    };
                    // Needed so clickable spans in the reply respond to taps.
                    tSubPost.setMovementMethod(LinkMovementMethod.getInstance());
                    tSubPost.setLayoutParams(params); //设置子回复的布局参数
                    tSubPost.setTextColor(ContextCompat.getColor(appContext,R.color.subPostColor)); //获取子回复字体颜色
                    tSubPost.setText(subPost); //设置子回复文本
                    // Returning true consumes the long press, so a span's click does not also
                    // fire.
                    tSubPost.setOnLongClickListener(new View.OnLongClickListener() { //长按弹出复制文本对话框
                        @Override
                        public boolean onLongClick(View v) {
                            tSubPost.setMovementMethod(null);//不拦截onTouchEvent事件
                            new CopyTextDialog(appContext, onCopyTextDialogDismiss).show(tSubPost.getText());

                            return true;
                        }
                    });
                    holder.subPost.addView(tSubPost);//将子回复显示出来
                }
                // sub_post_number must be a numeric string, or parseInt throws. For example, 9
                // replies adds a "查看全部9条回复" row that opens the sub-post screen.
                if (Integer.parseInt(postBean.getSub_post_number()) > SUB_FLOOR_NUM) { //如果子回复大于4个将回复总数标注出来
                    TextView moreReply = (TextView) LayoutInflater.from(appContext).inflate(R.layout.view_more_sub_post, null, false);
                    moreReply.setText("查看全部" + Integer.parseInt(postBean.getSub_post_number()) + "条回复");
                    moreReply.setOnClickListener(viewSubPost);
                    holder.subPost.addView(moreReply);
                }

            } else {
                holder.subPost.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof LoadingViewHolder) {
            //loadingView
        }
    }


    /**
     * A null entry is the loading row, noMoreView "1" is the footer, and anything else is a post.
     */
    @Override
    public int getItemViewType(int position) {
        if (postListBeans.get(position) == null) {
            return TYPE_LOADING;
        } else {
            if ("1".equals(postListBeans.get(position).getNoMoreView())) {
                return TYPE_NOMORE;
            } else {
                return TYPE_CONTENT;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return postListBeans == null ? 0 : postListBeans.size();
    }


    /**
     * Caches the content row's views, so a bind does not look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView gravatar;
        public ImageView role;
        public ImageView level;
        public ImageView poster;
        public ImageView sex;
        public TextView username;
        public TextView time;
        public TextView floor;
        public TextView title;
        public LinearLayout linearLayout;
        public LinearLayout subPost;
        public ImageView addReply;


        public MyViewHolder(View view) {
            super(view);
            gravatar = (ImageView) view.findViewById(R.id.gravatar);
            role = (ImageView) view.findViewById(R.id.role);
            level = (ImageView) view.findViewById(R.id.level);
            poster = (ImageView) view.findViewById(R.id.poster);
            sex = (ImageView) view.findViewById(R.id.sex);
            username = (TextView) view.findViewById(R.id.username);
            time = (TextView) view.findViewById(R.id.time);
            floor = (TextView) view.findViewById(R.id.floor);
            title = (TextView) view.findViewById(R.id.title);
            linearLayout = (LinearLayout) view.findViewById(R.id.post_content);
            subPost = (LinearLayout) view.findViewById(R.id.sub_post);
            addReply = (ImageView) view.findViewById(R.id.btn_reply);
        }
    }

    /**
     * The footer row holds no views that need binding.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The loading row holds no views that need binding.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }





    /**
     * Newlines become br tags because fromHtml collapses plain whitespace. imageGetter resolves
     * img tags and customTagHandler handles the turl, at and voice tags. From Android N on, the
     * flagged overload is called in legacy mode; older versions use the overload without flags.
     * The parsed result is returned as a SpannableStringBuilder.
     */
    private SpannableStringBuilder getValue(StringBuffer
                                                    html) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html
                    .toString().replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY,
                    imageGetter, customTagHandler);
        } else {
            spanned = Html.fromHtml(html
                    .toString().replace("\n", "<br>"), imageGetter, customTagHandler);
        }

        return new SpannableStringBuilder(spanned);
    }


}
