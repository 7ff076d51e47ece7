/*
 * Lists post search results in a RecyclerView, with one row per hit. Each row shows a highlighted
 * title and body, the author's display name, and the forum name with the post time; tapping a row
 * opens the thread. Search hits arrive wrapped in <em> tags, and getHighlightedContent turns them
 * into spans through CustomTagHandler. That handler is built once in the constructor and reused
 * for every row.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.SearchPostBean;
import com.lanrarel.puretie.custom.CustomTagHandler;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.utils.DateUtil;

import java.util.List;

public class SearchPostAdapter extends RecyclerView.Adapter{

    private Context appContext;
    private SearchPostBean searchPostBean;
    private List<SearchPostBean.PostListBean> postListBeans;
    private LayoutInflater inflater;
    private CustomTagHandler customTagHandler;

    public SearchPostAdapter(Context context, SearchPostBean searchPostBean) {
        this.appContext = context;
        this.searchPostBean = searchPostBean;
        this.postListBeans = this.searchPostBean.getPost_list();
        customTagHandler = new CustomTagHandler(context);
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_search_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // final so the click listener can read this row's thread id.
        final SearchPostBean.PostListBean postListBean = postListBeans.get(position);
        ((PostViewHolder) holder).title.setText(getHighlightedContent(postListBean.getTitle()));
        ((PostViewHolder) holder).content.setText(getHighlightedContent(postListBean.getContent()));
        ((PostViewHolder) holder).posterName.setText(postListBean.getAuthor().getName_show());
        ((PostViewHolder) holder).postInfo.setText(postListBean.getFname() + " " + DateUtil.getDisplayTime(postListBean.getTime()));
        ((PostViewHolder) holder).searchPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ThreadContentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tid", postListBean.getTid());
                appContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A missing result list gives zero rows.
        return postListBeans == null ? 0 : postListBeans.size();
    }

    /* 返回标注关键词的正文，用于放在一个TextView中 */
    private SpannableStringBuilder getHighlightedContent(String html) {
        Spanned spanned;
        // Html.fromHtml renders <em> itself and never hands it to a TagHandler, so the tag is
        // renamed to the unknown <myem>, which is passed to customTagHandler. Example: "a
        // <em>b</em>" becomes "a <myem>b</myem>".
        html = html.replaceAll("<em>", "<myem>").replaceAll("</em>", "</myem>");
        /* 修改一下标注后的html字符串，让一些标注能够被android.text.Html.Taghandler处理到 */
        if (html.startsWith("<myem>")) {
            html = "`emTest`" + html;
        }
        // The overload that takes flags exists only from API 24 (N); older versions use the
        // three-argument form. Newlines become <br> first because HTML parsing folds them into
        // spaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html.replace("\n", "<br>"), null, customTagHandler);
        } else {
            spanned = Html.fromHtml(html.replace("\n","<br>"), Html.FROM_HTML_MODE_LEGACY, null, customTagHandler);
        }
        return new SpannableStringBuilder(spanned);
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout searchPostContent;
        private TextView title;
        private TextView content;
        private TextView posterName;
        private TextView postInfo;

        public PostViewHolder(View view) {
            super(view);
            searchPostContent = view.findViewById(R.id.search_post_content);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.text);
            posterName = view.findViewById(R.id.poster_name);
            postInfo = view.findViewById(R.id.post_info);
        }
    }
}
