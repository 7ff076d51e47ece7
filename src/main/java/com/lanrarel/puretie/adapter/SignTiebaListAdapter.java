/*
 * Binds each followed forum, given as a string map, into a sign-in row. Each row shows an avatar,
 * a name, experience as current/needed, a level badge and a consecutive-sign-in count. The count
 * strip is shown only when the map's is_sign_in value is "1". Tapping a row starts
 * ThreadListActivity with that forum's name and id, so the context passed in must be able to start
 * activities.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import java.util.List;
import java.util.Map;

/**
 * 签到我关注的贴吧列表
 */
public class SignTiebaListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context activityContext;
    /**
     * One map per forum. Keys read here are is_sign_in, forum_name, forum_id, avatar, user_exp,
     * need_exp, user_level and cont_sign_num. The list must not be null, because getItemCount
     * calls size on it directly.
     */
    private List<Map<String, String>> mDatas;

    public SignTiebaListAdapter(List<Map<String, String>> mDatas, Context activityContext) {
        this.mDatas = mDatas;
        this.activityContext = activityContext;
        // Inflater is built once from the activity context and reused for every row created.
        inflater = LayoutInflater.from(activityContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sign_tieba_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Map<String, String> forumInfo = mDatas.get(position);
        String isSignIn = forumInfo.get("is_sign_in");
        final String forum_name = forumInfo.get("forum_name");
        // Name and id are captured as finals so the click listener below sends the values from
        // this bind.
        final String forum_id = forumInfo.get("forum_id");

        // Avatar is loaded from the map's URL string. Below, the level badge is looked up by name,
        // for example user_level 7 gives drawable icon_grade_lv7; getIdentifier returns 0 when no
        // such drawable exists.
        Picasso.with(activityContext).load(forumInfo.get("avatar")).into(((MyViewHolder)holder).tiebaAvatar);
        ((MyViewHolder)holder).tiebaName.setText(forumInfo.get("forum_name"));
        ((MyViewHolder)holder).expPer.setText(forumInfo.get("user_exp") + "/" + forumInfo.get("need_exp"));
        // 根据等级获取图标资源
        ((MyViewHolder)holder).level.
                setBackgroundResource(activityContext.getResources().
                        getIdentifier("icon_grade_lv" + forumInfo.get("user_level"), "drawable", activityContext.getPackageName()));
        ((MyViewHolder)holder).signDays.setText("已签" + forumInfo.get("cont_sign_num") + "天");
        // Calls equals on the value, so each map needs an is_sign_in entry. Any value other than
        // "1" hides the strip, which also resets rows recycled from a signed-in forum.
        if (isSignIn.equals("1"))
            ((MyViewHolder)holder).signDaysBg.setVisibility(View.VISIBLE);
        else
            ((MyViewHolder)holder).signDaysBg.setVisibility(View.GONE);
        // 点击事件
        ((MyViewHolder)holder).tiebaItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hands forum_name and forum_id to the thread list as extras under the same key
                // names.
                Intent mIntent = new Intent(activityContext, ThreadListActivity.class);
                mIntent.putExtra("forum_name", forum_name);
                mIntent.putExtra("forum_id", forum_id);
                activityContext.startActivity(mIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{
        //头像
        ImageView tiebaAvatar;
        //贴吧名称
        TextView tiebaName;
        //经验
        TextView expPer;
        //等级
        ImageView level;
        //连续签到多少天
        TextView signDays;
        //签到天数部分
        LinearLayout signDaysBg;
        //签到项
        RelativeLayout tiebaItem;

        /**
         * Looks up every row view once when the row is inflated, so binds only set values.
         */
        MyViewHolder(View convertView){
            super(convertView);
            tiebaAvatar = (ImageView) convertView
                    .findViewById(R.id.tieba_avatar);
            tiebaName = (TextView) convertView.findViewById(R.id.tieba_name);
            expPer = (TextView) convertView.findViewById(R.id.exp_per);
            level = (ImageView) convertView.findViewById(R.id.level);
            signDays = (TextView) convertView.findViewById(R.id.sign_days);
            signDaysBg = (LinearLayout) convertView
                    .findViewById(R.id.sign_days_bg);
            tiebaItem = (RelativeLayout) convertView
                    .findViewById(R.id.sign_tieba_item);
        }
    }
}
