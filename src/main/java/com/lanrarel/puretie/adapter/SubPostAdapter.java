/*
 * Builds the rows of a nested-reply list for a ListView from one SubPostBean, which holds the
 * parent post and its replies. An entry whose origin-post view flag is "1" is drawn from the
 * parent post as a header with avatar, display name, level badge and selectable rich text. Every
 * other entry becomes one reply line: the author's clickable name, the rich content and the
 * display time. Content segments are turned into spans by type code and appended into one
 * SpannableStringBuilder per row. Names follow the name_show preference, which is read once at
 * construction.
 */
package com.lanrarel.puretie.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.SubPostBean;
import com.lanrarel.puretie.custom.ThreadLinkSpan;
import com.lanrarel.puretie.custom.UserClickableSpan;
import com.lanrarel.puretie.custom.VoiceClickableSpan;
import com.lanrarel.puretie.utils.DateUtil;
import com.lanrarel.puretie.utils.ResourceMapping;
import com.lanrarel.puretie.utils.StringUtil;

import java.util.List;

public class SubPostAdapter extends BaseAdapter {

    /**
     * 数据
     */
    private List<SubPostBean.SubpostListBean> subpostList;

    /**
     * Source of the parent post's author and content, which only origin rows draw.
     */
    private SubPostBean subPostBean;

    private SubPostBean.PostBean.AuthorBean authorBean;

    private List<SubPostBean.PostBean.ContentBean> contentBeans;

    /**
     * Overwritten on each reply row's getView, so it only ever holds the most recent row's values.
     */
    private SubPostBean.SubpostListBean.AuthorBeanXX authorBeanXX;

    private List<SubPostBean.SubpostListBean.ContentBeanX> contentBeanXs;

    private LayoutInflater inflater;
    private Context activityContext;
    private LinearLayout.LayoutParams params;
    private SharedPreferences preferences;
    private String nicknameMode;

    // 原始的位置类型
    private static final int TYPE_ORIGIN_POST = 1;

    /**
     * The cast runs before the null check, which passes because casting null succeeds. When bean
     * is null, subpostList stays null and getCount returns 0.
     */
    public SubPostAdapter(Context context, BaseBean bean) {
        subPostBean = (SubPostBean) bean;
        if (bean != null) {
            // A non-null bean must also have a non-null post, because its author and content are
            // read at once.
            subpostList = subPostBean.getSubpost_list();
            authorBean = subPostBean.getPost().getAuthor();
            contentBeans = subPostBean.getPost().getContent();
        }
        activityContext = context;
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 16);
        inflater = (LayoutInflater) activityContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Opens the file named package name plus _preferences, the name PreferenceManager uses for
        // default shared preferences.
        preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Rows keep using the value read here even if the preference later changes, until a new
        // adapter is built.
        nicknameMode = preferences.getString("name_show", "");
    }


    /**
     * 楼中楼回复的数目
     */
    @Override
    public int getCount() {
        // A null bean leaves the list null, which counts as zero rows.
        return subpostList == null ? 0 : subpostList.size();
    }

    @Override
    public Object getItem(int position) {
        return subpostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new view for its row kind. The origin
        // check reads the reply entry's flag but draws the parent post's data.
        if ("1".equals(subpostList.get(position).getOriginPostView())) {
            View view = inflater.inflate(
                    R.layout.view_subpost_origin, null);
            MyViewHolder holder = new MyViewHolder(view);
            //设置原帖文本
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            //图片方式设置头像
            Picasso.with(activityContext).load(TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" + authorBean.getPortrait()).into(holder.gravatar);
            // StringUtil.nameShow chooses between login name and display name according to
            // nicknameMode. The avatar above is loaded from the portrait base URL plus
            // /sys/portrait/item/ and the author's portrait key.
            String nameShow = StringUtil.nameShow(authorBean.getName(), authorBean.getName_show(), nicknameMode);
            holder.username.setText(nameShow);
            // The level badge is found by name, for example level_id 12 gives drawable
            // icon_grade_lv12.
            holder.level.setImageResource(activityContext.getResources().getIdentifier("icon_grade_lv" + authorBean.getLevel_id(), "drawable", activityContext.getPackageName()));
            // 遍历内容，建立view
            for (SubPostBean.PostBean.ContentBean contentBean : contentBeans) {
                // Switches on the segment's type string. Types 3 and 10 add nothing to origin
                // rows, and unknown types are skipped silently.
                switch (contentBean.getType()) {
                    case "0":
                    // Type 9 is appended as plain text, the same as type 0.
                    case "9":
                        // 1) 文本和换行
                        spannableStringBuilder.append(contentBean.getText());
                        break;
                    case "1":
                        // 3) 链接
                        SpannableString urlSpannableString = new SpannableString(contentBean.getText());
                        // The URL span covers the whole segment text; INCLUSIVE_EXCLUSIVE only
                        // matters for text inserted later at its ends.
                        urlSpannableString.setSpan(new URLSpan(contentBean.getLink()), 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(urlSpannableString);
                        break;
                    case "2":
                        // 2) 表情
                        // 首先根据cp_c和text判断是什么表情
                        SpannableString imgSpannableString = null;
                        // Two codes are renamed to other emoticon names before lookup. The change
                        // is written back into the bean, so later binds of this post see the new
                        // name.
                        if ("B_0007".equals(contentBean.getText())) {
                            contentBean.setText("ali_042");
                        }
                        // 错误的cp_c，例如效果
                        if ("B_0004".equals(contentBean.getText())) {
                            contentBean.setText("ali_014");
                        }
                        // Looks up a drawable field named after the text. A result of -1 means no
                        // such drawable, and the segment then shows its C value in square brackets
                        // instead.
                        int imgResource = ResourceMapping.getResId(contentBean.getText(), R.drawable.class);
                        if (imgResource != -1) {
                            imgSpannableString = new SpannableString(contentBean.getText());
                            Drawable drawable = ContextCompat.getDrawable(activityContext, imgResource);
                            // Draws the emoticon at four fifths of its size. Integer math divides
                            // first, so a 50 px icon becomes 50/5*4 = 40 px and a 52 px icon also
                            // becomes 40 px.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 5 * 4, drawable.getIntrinsicHeight() / 5 * 4);
                            ImageSpan imageSpan = new ImageSpan(drawable);
                            imgSpannableString.setSpan(imageSpan, 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            imgSpannableString = new SpannableString("[" + contentBean.getC() + "]");
                        }
                        spannableStringBuilder.append(imgSpannableString);
                        break;
                    case "3":
                        break;
                    case "4":
                        // 4) 用户，提交一个intent
                        SpannableString userSpannableString = new SpannableString(contentBean.getText());
                        // A mention opens, on click, the user given by this segment's uid through
                        // UserClickableSpan.
                        UserClickableSpan userClickableSpan = new UserClickableSpan(contentBean.getUid(), activityContext);
                        userSpannableString.setSpan(userClickableSpan, 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(userSpannableString);
                        break;
                    case "10":
                        break;
                }
            }
            // Only origin rows make their text selectable.
            holder.content.setTextIsSelectable(true);
            holder.content.setText(spannableStringBuilder);
            return view;
        } else {
            // Reply row: the shared author and content fields are overwritten with this position's
            // values.
            authorBeanXX = subpostList.get(position).getAuthor();
            contentBeanXs = subpostList.get(position).getContent();
            // Raw name_show value, kept for the row tag whatever nicknameMode chooses.
            String username = authorBeanXX.getName_show();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String sNameShow = StringUtil.nameShow(authorBeanXX.getName(), authorBeanXX.getName_show(), nicknameMode);
            // Appends a colon and two spaces after the name. The click span covers the name plus
            // one character: a 4-character name spans 0 to 5, which takes in the colon but not the
            // spaces.
            SpannableString nameSpannableString = new SpannableString(sNameShow + ":  ");
            UserClickableSpan userClickableSpan = new UserClickableSpan(authorBeanXX.getId(), activityContext);
            nameSpannableString.setSpan(userClickableSpan, 0, sNameShow.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(nameSpannableString);
            //遍历内容，构建View
            for (SubPostBean.SubpostListBean.ContentBeanX contentBean : contentBeanXs) {
                // Uses the same type codes as the origin loop, except that links may become thread
                // spans and type 10 adds a voice clip.
                switch (contentBean.getType()) {
                    case "0":
                        // 1) 文本和换行
                        spannableStringBuilder.append(contentBean.getText());
                        break;
                    case "1":
                        // 3) 链接，突出展示
                        String link = contentBean.getLink();
                        SpannableString urlSpannableString = new SpannableString(contentBean.getText());
                        // Links starting with the forum's /p/ thread path, over http or https,
                        // become in-app ThreadLinkSpans; all other links become plain URLSpans.
                        if (link.startsWith("http://tieba.baidu.com/p/") || link.startsWith("https://tieba.baidu.com/p/")) {
                            // Keeps only the digits after /p/, so .../p/12345?pn=2 gives 12345.
                            // The application context is passed rather than the activity.
                            String threadId = link.replaceAll(".*/p/([0-9]*).*", "$1");
                            ThreadLinkSpan linkClickableSpan = new ThreadLinkSpan(activityContext.getApplicationContext(), threadId);
                            urlSpannableString.setSpan(linkClickableSpan, 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            urlSpannableString.setSpan(new URLSpan(link), 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        spannableStringBuilder.append(urlSpannableString);
                        break;
                    case "2":
                        // 2) 表情
                        // 首先根据cp_c和text判断是什么表情
                        SpannableString imgSpannableString = null;
                        if ("B_0007".equals(contentBean.getText())) {
                            contentBean.setText("ali_042");
                        }
                        // 错误的cp_c，例如效果
                        if ("B_0004".equals(contentBean.getText())) {
                            contentBean.setText("ali_014");
                        }
                        int imgResource = ResourceMapping.getResId(contentBean.getText(), R.drawable.class);
                        if (imgResource != -1) {
                            imgSpannableString = new SpannableString(contentBean.getText());
                            Drawable drawable = ContextCompat.getDrawable(activityContext, imgResource);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 5 * 4, drawable.getIntrinsicHeight() / 5 * 4);
                            ImageSpan imageSpan = new ImageSpan(drawable);
                            imgSpannableString.setSpan(imageSpan, 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            imgSpannableString = new SpannableString("[" + contentBean.getC() + "]");
                        }
                        spannableStringBuilder.append(imgSpannableString);
                        break;
                    case "3":
                        break;
                    case "4":
                        // 4) 用户，提交一个intent
                        SpannableString userClickableSpannableString = new SpannableString(contentBean.getText());
                        UserClickableSpan mentionClickableSpan = new UserClickableSpan(contentBean.getUid(), activityContext);
                        userClickableSpannableString.setSpan(mentionClickableSpan, 0, contentBean.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(userClickableSpannableString);
                        break;
                    case "10":
                        // 5) 音频
                        SpannableString voiceClickableString = new SpannableString(contentBean.getVoice_md5());
                        ImageSpan voiceImageSpan = new ImageSpan(activityContext, R.drawable.icon_chat_voice);
                        VoiceClickableSpan voiceClickableSpan = new VoiceClickableSpan(activityContext, contentBean.getVoice_md5());
                        voiceClickableString.setSpan(voiceClickableSpan, 0, voiceClickableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        voiceClickableString.setSpan(voiceImageSpan, 0, voiceClickableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(voiceClickableString);
                        break;
                }
            }
            // Inflated with a null parent, so the inflater applies no layout params from the XML
            // root.
            LinearLayout textLinearLayout = (LinearLayout) inflater.inflate(R.layout.view_sub_post, null);
            TextView content = (TextView)textLinearLayout.findViewById(R.id.text);
            TextView time = (TextView)textLinearLayout.findViewById(R.id.time);
            content.setText(spannableStringBuilder);
            time.setText(DateUtil.getDisplayTime(subpostList.get(position).getTime()));
            //设置标签为用户名
            textLinearLayout.setTag(username);
            return textLinearLayout;
        }
    }

    /**
     * Looks up the origin layout's views once per inflated origin row.
     */
    static class MyViewHolder {
        public ImageView gravatar;
        public TextView username;
        public TextView content;
        public TextView time;
        public ImageView level;

        public MyViewHolder(View convertView) {
            gravatar = (ImageView) convertView.findViewById(R.id.gravatar);
            username = (TextView) convertView.findViewById(R.id.username);
            content = (TextView) convertView.findViewById(R.id.text);
            level = (ImageView) convertView.findViewById(R.id.level);
        }
    }
}
