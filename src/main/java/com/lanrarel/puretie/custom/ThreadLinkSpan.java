/*
 * A clickable text span that, when tapped, opens ThreadContentActivity for one thread, passing its
 * id in the "tid" extra.
 */
package com.lanrarel.puretie.custom;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrarel.puretie.ui.activity.ThreadContentActivity;

/**
 * Description: 点击贴子的自定义span
 */
public class ThreadLinkSpan extends ClickableSpan {
    private String tid;
    private Context appContext;

    public ThreadLinkSpan(Context appContext, String tid) {
        super();
        this.appContext = appContext;
        this.tid = tid;
    }

    @Override
    public void onClick(View widget) {
        //跳转到贴子内容页
        Intent intent = new Intent(appContext, ThreadContentActivity.class);
        // Lets the span start the activity from a context that is not an activity, which can only
        // launch into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tid", tid);
        appContext.startActivity(intent);
    }

}
