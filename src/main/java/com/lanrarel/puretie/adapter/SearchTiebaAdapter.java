/*
 * Backs a list of forum names returned by a forum search. Each row is a single TextView, and
 * tapping it opens that forum's thread list by name.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.SearchTiebaBean;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;

import java.util.List;

/**
 * 搜索吧的结果列表适配器
 */
public class SearchTiebaAdapter extends BaseAdapter {

    private Context appContext;
    private List<String> fnames;
    private LayoutInflater inflater;

    public SearchTiebaAdapter(Context context, SearchTiebaBean searchTiebaBean) {
        this.appContext = context;
        this.fnames = searchTiebaBean.getFname();
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A missing name list gives no rows.
        return fnames == null ? 0 : fnames.size();
    }

    @Override
    public Object getItem(int i) {
        return fnames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final String tiebaName = fnames.get(i);
        // A row is inflated on every call. The layout's root must be a TextView, or the cast below
        // throws.
        View searchTiebaView = inflater.inflate(R.layout.view_search_tieba, null);
        ((TextView) searchTiebaView).setText(tiebaName);
        searchTiebaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ThreadListActivity.class);
                // Only the forum name is sent; unlike the followed-forums list, no forum id is
                // passed.
                intent.putExtra("forum_name", tiebaName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
        return searchTiebaView;
    }

}
