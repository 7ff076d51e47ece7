/*
 * A clickable span that CustomTagHandler puts over tieba.baidu.com thread links; a tap opens
 * ThreadContentActivity with the parsed thread id in the "tid" extra.
 */
package com.lanrarel.puretie.custom;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanrarel.puretie.ui.activity.ThreadContentActivity;

public class TiebaLinkClickableSpan extends ClickableSpan {
    private String tid;
    private Context appContext;

    public TiebaLinkClickableSpan(Context appContext, String tid) {
        super();
        this.appContext = appContext;
        this.tid = tid;
    }

    @Override
    public void onClick(View widget) {
        //跳转到贴子内容页
        Intent intent = new Intent(appContext, ThreadContentActivity.class);
        // Needed when appContext is not an activity, since such a context can only start an
        // activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tid", tid);
        appContext.startActivity(intent);
    }
}
