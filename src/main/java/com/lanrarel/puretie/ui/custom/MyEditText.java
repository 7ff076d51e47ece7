/*
 * AppCompatEditText made Serializable so a fragment's arguments can carry it.
 */
package com.lanrarel.puretie.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * 回复框：实现Serializable以便放进Fragment的参数Bundle
 */
public class MyEditText extends AppCompatEditText implements Serializable {

    /**
     * Only the two-argument constructor exists, the one used when inflating from layout XML.
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
