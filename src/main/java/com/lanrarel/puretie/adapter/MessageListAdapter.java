/*
 * Fills a RecyclerView with either "reply to me" or "mentioned me" messages from one
 * MessageListBean, chosen by the messageType string given to the constructor. getItemCount and
 * onBindViewHolder both branch on that string, reading replyListBeans for "replyme" and
 * atListBeans for "atme"; any other type gives an empty list. Each row shows the sender's rounded
 * avatar, name, time, quoted text and message. It also binds two click targets: the avatar opens
 * the sender's profile and the row body opens the thread or the floor reply. clearData empties the
 * backing lists.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.MessageListBean;
import com.lanrarel.puretie.ui.activity.SubPostActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;
import com.lanrarel.puretie.utils.DateUtil;
import com.lanrarel.puretie.utils.StringUtil;

import java.util.List;

/**
 * 消息数据的单个项的适配器
 */
public class MessageListAdapter extends RecyclerView.Adapter{
    private MessageListBean bean;
    private List<MessageListBean.ReplyListBean> replyListBeans;
    private List<MessageListBean.AtListBean> atListBeans;
    private LayoutInflater inflater;
    private Transformation roundimage;
    private String messageType;
    private Context activityContext;
    private SharedPreferences preferences;
    private String nicknameMode;

    public MessageListAdapter(Context context, BaseBean bean, String messageType) {
        // The caller must pass a MessageListBean; any other BaseBean makes this cast throw
        // ClassCastException.
        this.bean = (MessageListBean) bean;
        replyListBeans = this.bean.getReply_list();
        atListBeans = this.bean.getAt_list();
        this.messageType = messageType;
        this.activityContext = context;
        inflater = LayoutInflater.from(context);
        // One transformation is built here and reused for every avatar load: 30dp rounded corners,
        // not an oval.
        roundimage = new RoundedTransformationBuilder()
                .borderColor(Color.BLUE)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        preferences = activityContext.getSharedPreferences(activityContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // The "name_show" preference is read once and passed, together with both names of the
        // sender, to StringUtil.nameShow for every row; a changed setting needs a new adapter.
        nicknameMode = preferences.getString("name_show", "");
    }

    @Override
    public int getItemCount() {
        // The count comes only from the list that matches the type, so a "replyme" adapter reports
        // replyListBeans.size() even when the bean also carries mentions.
        if ("replyme".equals(messageType)) {
            return replyListBeans.size();
        } else if ("atme".equals(messageType)){
            return atListBeans.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_message_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if ("replyme".equals(messageType)) {
                MessageListBean.ReplyListBean replyListBean = replyListBeans.get(position);
                MessageListBean.ReplyListBean.ReplyerBean replyer = replyListBean.getReplyer();
                // 判断回复的是主题还是楼中楼
                final String isFloor = replyListBean.getIs_floor();
                // For a floor reply the quoted text is shown; for a reply to one of the user's
                // threads, a fixed label followed by the thread title is shown instead.
                if ("1".equals(isFloor)) {
                    ((MyViewHolder) holder).quoteContent.setText(replyListBean.getQuote_content());
                } else {
                    ((MyViewHolder) holder).quoteContent.setText("回复我的主题： " + replyListBean.getTitle());
                }

                ((MyViewHolder) holder).time.setText(DateUtil.getDisplayTime(replyListBean.getTime()));
                ((MyViewHolder) holder).replyContent.setText(replyListBean.getContent());
                // Without a replyer the avatar is hidden, the name cleared and no profile click is set.
                if (replyer != null) {
                    ((MyViewHolder) holder).gravatar.setVisibility(View.VISIBLE);
                    // uid is final so the avatar click listener below can capture this row's
                    // sender.
                    final String uid = replyer.getId();
                    String nameShow = StringUtil.nameShow(replyer.getName(), replyer.getName_show(), nicknameMode);
                    ((MyViewHolder) holder).replyerName.setText(nameShow);
                    // The avatar URL is the portrait base URL, then "/sys/portrait/item/", then
                    // the sender's portrait key.
                    Picasso.with(activityContext)
                            .load(TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" + replyer.getPortrait())
                            .transform(roundimage)
                            .into(((MyViewHolder) holder).gravatar);
                    ((MyViewHolder) holder).gravatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activityContext, UserProfileActivity.class);
                            intent.putExtra("friendUid", uid);
                            // The new-task flag lets startActivity work even when the stored
                            // context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityContext.startActivity(intent);
                        }
                    });
                } else {
                    ((MyViewHolder) holder).replyerName.setText("");
                    ((MyViewHolder) holder).gravatar.setVisibility(View.INVISIBLE);
                }

                ((MyViewHolder) holder).msgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFloor picks the screen. "1" opens SubPostActivity with the thread id,
                        // the quoted post id as "quoteId", this post as "spid" and needQuoteId
                        // "no". Any other value opens ThreadContentActivity with thread id and
                        // post id.
                        if ("1".equals(isFloor)) {
                            Intent intent = new Intent(activityContext, SubPostActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tid", replyListBean.getThread_id());
                            intent.putExtra("quoteId", replyListBean.getQuote_pid());
                            intent.putExtra("spid", replyListBean.getPost_id());
                            intent.putExtra("needQuoteId", "no");
                            activityContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activityContext, ThreadContentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tid", replyListBean.getThread_id());
                            intent.putExtra("pid", replyListBean.getPost_id());
                            activityContext.startActivity(intent);
                        }
                    }
                });
            } else if ("atme".equals(messageType)) {
                final MessageListBean.AtListBean atListBean = atListBeans.get(position);
                MessageListBean.AtListBean.ReplyerBean replyer = atListBean.getReplyer();
                final String uid = replyer.getId();
                final String isFloor = atListBean.getIs_floor();
                Picasso.with(activityContext)
                        .load(TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" + replyer.getPortrait())
                        .transform(roundimage)
                        .into(((MyViewHolder) holder).gravatar);
                ((MyViewHolder) holder).replyContent.setText(atListBean.getContent());

                String quote_content = atListBean.getQuote_content();
                // The quote is shown only for a floor mention whose quote text is non-empty; in
                // every other case the thread title takes its place.
                if (isFloor.equals("1") && quote_content != null && !quote_content.equals("")) {
                    ((MyViewHolder) holder).quoteContent.setText(atListBean.getQuote_content());
                } else {
                    ((MyViewHolder) holder).quoteContent.setText(atListBean.getTitle());
                }
                String nameShow = StringUtil.nameShow(replyer.getName(), replyer.getName_show(), nicknameMode);
                ((MyViewHolder) holder).replyerName.setText(nameShow);
                ((MyViewHolder) holder).time.setText(DateUtil.getDisplayTime(atListBean.getTime()));

                ((MyViewHolder) holder).gravatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityContext, UserProfileActivity.class);
                        intent.putExtra("friendUid", uid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityContext.startActivity(intent);
                    }
                });

                ((MyViewHolder) holder).msgContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Mentions pass fewer extras than replies: a floor opens SubPostActivity
                        // with only "tid" and "spid", otherwise ThreadContentActivity gets only
                        // "tid" and no post id.
                        if ("1".equals(isFloor)) {
                            Intent intent = new Intent(activityContext, SubPostActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tid", atListBean.getThread_id());
                            intent.putExtra("spid", atListBean.getPost_id());
                            activityContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activityContext, ThreadContentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tid", atListBean.getThread_id());
                            activityContext.startActivity(intent);
                        }
                    }
                });
            }

        }
    }

    /**
     * No change notification is sent here. After the lists are emptied getItemCount returns 0, but
     * the caller must notify the RecyclerView for the rows on screen to go away.
     */
    public void clearData() {
        // Empties the lists the rows are read from; a screen asks for one kind, so the other may
        // be missing.
        bean = null;
        if (replyListBeans != null) replyListBeans.clear();
        if (atListBeans != null) atListBeans.clear();
    }

    /**
     * A static holder keeps no reference to the adapter; all six views come from
     * view_message_list.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView gravatar;
        public TextView quoteContent;
        public TextView replyContent;
        public TextView replyerName;
        public TextView time;
        private LinearLayout msgContainer;

        public MyViewHolder(View view){
            super(view);
            gravatar = view.findViewById(R.id.gravatar);
            quoteContent = view.findViewById(R.id.quote_content);
            replyContent = view.findViewById(R.id.reply_content);
            replyerName = view.findViewById(R.id.replyer_name);
            time = view.findViewById(R.id.time);
            msgContainer = view.findViewById(R.id.msg_container);
        }
    }
}
