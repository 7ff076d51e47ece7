/*
 * A user-name span that CustomTagHandler puts over @ mentions. A tap opens UserProfileActivity
 * with the uid in the "friendUid" extra, and the text is drawn in the userLink color with no
 * underline.
 */
package com.lanrarel.puretie.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;

/**
 * Description: 点击用户名的处理
 */
public class UserClickableSpan extends ClickableSpan {
    /**
     * The constructor overwrites this empty default with whatever it is given.
     */
    private String friendUid = "";
    private Context appContext;

    public UserClickableSpan(String friendUid, Context appContext) {
        super();
        this.friendUid = friendUid;
        this.appContext = appContext;
    }

    @Override
    public void onClick(View widget) {
        //跳转到用户个人主页，并传递用户id过去
        Intent intent = new Intent(appContext, UserProfileActivity.class);
        intent.putExtra("friendUid", friendUid);
        // Lets the span launch the profile from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * 设置画笔的一些样式
     *
     * @param ds
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass first applies the default link color and underline; the two lines below
        // override both.
        super.updateDrawState(ds);
        //去掉下划线
        ds.setUnderlineText(false);
        //文本的颜色
        ds.setColor(ContextCompat.getColor(appContext, R.color.userLink));
    }
}
