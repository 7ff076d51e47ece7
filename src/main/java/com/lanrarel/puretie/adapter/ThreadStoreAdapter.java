/*
 * Shows the stored threads as a RecyclerView list, one row per entry of the bean's store_thread
 * list, with the title, the forum name with a suffix, and the reply count. Tapping a row starts
 * ThreadContentActivity with the entry's thread id and marked post id as extras. Rows come from
 * the list read once in the constructor, and getItemCount and onBindViewHolder both index that
 * same list.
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

public class ThreadStoreAdapter extends RecyclerView.Adapter {

    private ThreadStoreBean threadStoreBean;
    private List<ThreadStoreBean.StoreThreadBean> storeThreadBeans;
    private Context appContext;

    public ThreadStoreAdapter(Context appContext, ThreadStoreBean threadStoreBean) {
        this.appContext = appContext;
        this.threadStoreBean = threadStoreBean;
        // The list reference is read here once; if it is null, getItemCount reports 0 rather than
        // failing.
        this.storeThreadBeans = threadStoreBean.getStore_thread();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        return new ThreadStoreHolder(LayoutInflater.from(appContext)
                .inflate(R.layout.view_thread_store, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            // Declared final so the click listener below can capture the entry bound at this
            // position.
            final ThreadStoreBean.StoreThreadBean storeThreadBean = storeThreadBeans.get(position);
            ThreadStoreHolder threadStoreHolder = (ThreadStoreHolder) holder;

            // A recycled holder gets a new listener on every bind, so a click opens the entry last
            // bound to that row.
            threadStoreHolder.threadStoreItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(appContext, ThreadContentActivity.class);
                    intent.putExtra("tid", storeThreadBean.getThread_id());
                    intent.putExtra("pid", storeThreadBean.getMark_pid());
                    // FLAG_ACTIVITY_NEW_TASK is needed because appContext may not be an Activity,
                    // such as the application context that ThreadStoreActivity passes in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            });

            threadStoreHolder.title.setText(storeThreadBean.getTitle());
            threadStoreHolder.fromTieba.setText(storeThreadBean.getForum_name() + "吧");
            threadStoreHolder.commentNum.setText(storeThreadBean.getReply_num());
        }
    }

    @Override
    public int getItemCount() {
        // With no list the adapter shows zero rows instead of failing.
        return storeThreadBeans == null ? 0 : storeThreadBeans.size();
    }

    /**
     * Finds the four views of view_thread_store once by id, so binding does no lookups.
     */
    private class ThreadStoreHolder extends RecyclerView.ViewHolder {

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
