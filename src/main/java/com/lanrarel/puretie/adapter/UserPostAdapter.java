/*
 * Lists a user's posts from a UserPostBean, one row per post. Each row shows the title, the forum
 * name with "吧", the reply count, and the post text after handleContent drops image tags and line
 * breaks. Tapping a row opens ThreadContentActivity with the post's thread id.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.UserPostBean;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;

import java.util.List;

public class UserPostAdapter extends RecyclerView.Adapter {
    private Context activityContext;
    private List<UserPostBean.PostListBean> postListBeans;

    /**
     * The post list may be null; getItemCount then reports zero rows.
     */
    public UserPostAdapter(Context context, UserPostBean userPostBean) {
        postListBeans = userPostBean.getPost_list();

        activityContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPostHolder(LayoutInflater.from(activityContext).inflate(R.layout.view_user_post, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            final UserPostBean.PostListBean postListBean = postListBeans.get(position);
            UserPostHolder holder = (UserPostHolder) viewHolder;
            // The listener is replaced on each bind and captures this position's bean, so recycled
            // rows open the right thread.
            holder.userPostItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityContext, ThreadContentActivity.class);
                    intent.putExtra("tid", postListBean.getThread_id());
                    // Needed for startActivity when the stored context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityContext.startActivity(intent);
                }
            });
            holder.title.setText(postListBean.getTitle());
            holder.content.setText(handleContent(postListBean.getContent()));
            holder.fromTieba.setText(postListBean.getForum_name() + "吧");
            holder.commentNum.setText(postListBean.getReply_num());
        }
    }

    @Override
    public int getItemCount() {
        return postListBeans == null ? 0 : postListBeans.size();
    }

    private class UserPostHolder extends RecyclerView.ViewHolder {
        public LinearLayout userPostItem;
        public TextView title;
        public TextView content;
        public TextView fromTieba;
        public TextView commentNum;

        public UserPostHolder(View itemView) {
            super(itemView);
            userPostItem = (LinearLayout) itemView.findViewById(R.id.user_post_item);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.text);
            fromTieba = (TextView) itemView.findViewById(R.id.from_tieba);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        }
    }

    /**
     * Turns stored post markup into plain preview text: each img tag becomes a space and each
     * "<br>" is removed. The reluctant pattern ends a tag at its first '>', so "a<img
     * src=x>b<br>c" becomes "a bc". Only the exact "<br>" is removed, so "<br/>" stays, and null
     * gives an empty string.
     */
    private String handleContent(String string_content) {
        return string_content == null ? "" : string_content.replaceAll("<img.*?>", " ").replace("<br>", "");
    }
}
