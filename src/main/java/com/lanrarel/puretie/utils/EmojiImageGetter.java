/*
 * An Html.ImageGetter that looks up each img source as a field of R.drawable through
 * ResourceMapping and loads that drawable.
 */
package com.lanrarel.puretie.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.lanrarel.puretie.R;

/**
 * 把<img src="表情资源名">换成对应的表情图片；找不到资源时返回null
 */
public class EmojiImageGetter implements Html.ImageGetter {

    private Context context;

    public EmojiImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = ResourceMapping.getResId(source, R.drawable.class);
        // -1 is ResourceMapping's value for a name with no matching drawable.
        if (id == -1) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        //必须设置图片的bounds，否则ImageSpan不起作用
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
