/*
 * Lists the threads a user has bookmarked, one row per stored thread from a ThreadStoreBean. Each
 * row shows the title, the forum name with "吧" appended and the reply count. Tapping a row opens
 * ThreadContentActivity with the thread id and the marked post id.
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
import com.lanrarel.puretie.api.bean.ThreadStoreBean;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;

import java.util.List;

public class UserBookmarkAdapter extends RecyclerView.Adapter{
    private Context activityContext;
    private List<ThreadStoreBean.StoreThreadBean> storeThreadBeans;

    /**
     * The store_thread list may be null; getItemCount then reports no rows.
     */
    public UserBookmarkAdapter(Context context, ThreadStoreBean threadStoreBean){
        activityContext = context;
        storeThreadBeans = threadStoreBean.getStore_thread();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new UserBookmarkAdapter.ThreadStoreHolder(LayoutInflater.from(activityContext).inflate(R.layout.view_thread_store, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            final ThreadStoreBean.StoreThreadBean storeThreadBean = storeThreadBeans.get(position);
            ThreadStoreHolder holder = (ThreadStoreHolder) viewHolder;
            // Each bind sets a fresh listener that captures this row's bean, so a recycled holder
            // opens the thread it now shows.
            holder.threadStoreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityContext, ThreadContentActivity.class);
                    intent.putExtra("tid", storeThreadBean.getThread_id());
                    // Also passes the bookmark's marked post id under "pid", which the user post
                    // adapter does not send.
                    intent.putExtra("pid", storeThreadBean.getMark_pid());
                    // Lets startActivity run from the constructor's context even when that context
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityContext.startActivity(intent);
                }
            });
            holder.title.setText(storeThreadBean.getTitle());
            // A forum named "cats" appears as "cats吧".
            holder.fromTieba.setText(storeThreadBean.getForum_name() + "吧");
            holder.commentNum.setText(storeThreadBean.getReply_num());
        }
    }

    @Override
    public int getItemCount() {
        return storeThreadBeans == null ? 0 : storeThreadBeans.size();
    }

    private class ThreadStoreHolder extends RecyclerView.ViewHolder{
        public LinearLayout threadStoreItem;
        public TextView title;
        public TextView fromTieba;
        public TextView commentNum;

        public ThreadStoreHolder(View itemView) {
            super(itemView);
            threadStoreItem = (LinearLayout) itemView.findViewById(R.id.thread_store_item);
            title = (TextView) itemView.findViewById(R.id.title);
            fromTieba = (TextView) itemView.findViewById(R.id.from_tieba);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
        }
    }

}
