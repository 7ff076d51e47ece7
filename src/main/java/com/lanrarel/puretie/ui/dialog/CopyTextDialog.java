/*
 * Shows a text in a dialog as wide as the screen and notifies an optional listener after the
 * dialog closes. The layout and width are applied in onCreate, which the dialog runs on its first
 * show, so textView only exists from then on.
 */
package com.lanrarel.puretie.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.inter.OnCopyTextDialogDismiss;
import com.lanrarel.puretie.utils.ScreenUtil;

/**
 * 这是一个复制文本到剪切板的弹出框
 */

public class CopyTextDialog extends Dialog {

    private TextView textView;
    private Context activityContext;
    private OnCopyTextDialogDismiss onDismiss;


    public CopyTextDialog(Context context, OnCopyTextDialogDismiss onDismiss) {
        super(context);
        this.activityContext = context;
        this.onDismiss = onDismiss;
    }

    public CopyTextDialog(Context context) {
        super(context);
        this.activityContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setParams();
    }

    private void initView() {
        setContentView(R.layout.dialog_copy_text);
        textView = (TextView) findViewById(R.id.text);
    }

    private void setParams() {
        // The screen width is measured with the context given to the constructor, which is stored
        // separately for this purpose.
        getContext().setTheme(android.R.style.Theme_Light_NoTitleBar);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtil.getScreenWidth(activityContext);
        getWindow().setAttributes(params);
    }

    public void show(String text) {
        // super.show() has to come first: on the first show it runs onCreate, which looks up
        // textView, so setting the text earlier would hit a null field.
        super.show();
        textView.setText(text);
    }

    public void show(CharSequence text) {
        super.show();
        textView.setText(text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the two-argument constructor supplies a listener, and it is called after the dialog
        // has already closed.
        if (onDismiss != null) {
            onDismiss.onDismiss();
        }
    }
}
