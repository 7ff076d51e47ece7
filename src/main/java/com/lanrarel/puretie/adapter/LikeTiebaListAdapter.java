/*
 * Shows the user's followed forums as RecyclerView rows and opens a forum's thread list when a row
 * is tapped. The constructor takes the forum list out of the bean and reads the "display_mode"
 * preference once. onCreateViewHolder, MyViewHolder and onBindViewHolder all branch on that same
 * stored value, so the inflated layout, the looked-up views and the avatar loading stay in step. A
 * changed setting only shows up in a newly built adapter.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.LikeTiebaListBean;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import java.util.List;

public class LikeTiebaListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LikeTiebaListBean likeTiebaListBean;
    private List<LikeTiebaListBean.LikeForumBean> likeForumBeans;
    private SharedPreferences preferences;
    private LayoutInflater inflater;
    private String displayMode;

    public LikeTiebaListAdapter(Context context, LikeTiebaListBean likeTiebaListBean) {
        mContext = context;
        this.likeTiebaListBean = likeTiebaListBean;
        likeForumBeans = likeTiebaListBean.getLike_forum();
        // The file named package name plus "_preferences" is the one Android's default shared
        // preferences use, so values written there by a settings screen are read here; a missing
        // key gives "", which selects the normal layout.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        displayMode = preferences.getString("display_mode", "");
        inflater = LayoutInflater.from(context);
    }

    /**
     *
     * @return 返回关注贴吧的数量
     */
    @Override
    public int getItemCount() {
        // A bean without a forum list yields zero rows instead of a crash.
        return likeForumBeans == null ? 0 : likeForumBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only the exact value "single" selects the compact button layout; any other value,
        // including "", falls back to view_tieba_item.
        if (preferences != null && "single".equals(displayMode)) {
            view = inflater.inflate(R.layout.tieba_btn_single_mode, parent, false);
        } else {
            view = inflater.inflate(R.layout.view_tieba_item, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikeTiebaListBean.LikeForumBean likeForumBean = likeForumBeans.get(position);
        final String forum_name = likeForumBean.getForum_name();
        final String forum_id = likeForumBean.getForum_id();
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tiebaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ThreadListActivity.class);
                intent.putExtra("forum_name", forum_name);
                intent.putExtra("forum_id", forum_id);
                // The new-task flag lets startActivity work even when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        viewHolder.tiebaName.setText(forum_name);
        // The drawable is looked up by name, so level 7 asks for "icon_grade_lv7"; getIdentifier
        // returns 0 when no drawable has that name.
        viewHolder.tiebaLevel.setImageResource(mContext.getResources().getIdentifier("icon_grade_lv"+likeForumBean.getLevel_id(), "drawable", mContext.getPackageName()));
        // The sign state arrives as a string; only "1" counts as signed, and anything else, null
        // included, shows the unsigned icon.
        if ( "1".equals(likeForumBean.getIs_sign())){
            viewHolder.isSigned.setImageResource(R.drawable.ic_signed);
        } else {
            viewHolder.isSigned.setImageResource(R.drawable.ic_unsign);
        }

        // tiebaIcon only exists when displayMode was "single" when the holders were built, so the
        // mode read then is used here too.
        if ("single".equals(displayMode)) {
            Picasso.with(mContext)
                    .load(likeForumBean.getAvatar())
                    .into(viewHolder.tiebaIcon);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout tiebaBtn;
        public ImageView tiebaIcon;
        public TextView tiebaName;
        public ImageView isSigned;
        public ImageView tiebaLevel;

        MyViewHolder(View view) {
            super(view);
            // tieba_icon is looked up only for the single layout, so in the other mode tiebaIcon
            // stays null and must not be used.
            if ("single".equals(displayMode)) {
                tiebaIcon = view.findViewById(R.id.tieba_icon);
            }
            tiebaBtn = view.findViewById(R.id.tieba_btn);
            tiebaName = view.findViewById(R.id.tiebaName);
            isSigned = view.findViewById(R.id.isSigned);
            tiebaLevel = view.findViewById(R.id.tiebaLevel);
        }
    }

}
