/*
 * Shows a small modal with a hint text and an icon while an operation runs, then switches to a
 * success or failure look and dismisses itself one second later. show resets it to the waiting
 * text and the loading image. setFailed and setSuccessed change the text and image, then post a
 * delayed DelayDismiss on the dialog's Handler. On success with a listener set, that task calls
 * onDismiss, passing the tid when one was given, before it dismisses. When the dialog is not
 * cancelable, the back key shows a toast instead of closing it.
 */
package com.lanrarel.puretie.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.inter.OnDialogDismissInter;
import com.lanrarel.puretie.utils.ScreenUtil;

public class LoadingDialog extends Dialog {

    /**
     * Marks a success in DelayDismiss, so only success runs call the listener.
     */
    private final static int TYPE_SUCCESSED = 1;
    private Context context;
    private boolean cancelable;
    private int type;
    /**
     * Created on the constructing thread, which must have a Looper; the delayed dismisses run on
     * that thread.
     */
    private Handler handler;
    /**
     * Shared no-argument runnable used by both setFailed methods; its type stays 0, so it never
     * calls the listener.
     */
    private DelayDismiss delayDismiss;
    private TextView textView;
    private ImageView imageView;
    private String message;

    private OnDialogDismissInter onDialogDismissInter;

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context);

        this.cancelable = cancelable;
        this.message = message;
        this.context = context;

        this.delayDismiss = new DelayDismiss();
        this.handler = new Handler();

        viewInit();
        setParams();
    }

    public LoadingDialog(Context context, boolean cancelable, String message,
                         OnDialogDismissInter onDialogDismissInter) {
        super(context);

        this.cancelable = cancelable;
        this.message = message;
        this.context = context;

        this.delayDismiss = new DelayDismiss();
        // The only difference from the other constructor is that the dismiss listener is kept.
        this.onDialogDismissInter = onDialogDismissInter;
        this.handler = new Handler();

        viewInit();
        setParams();
    }

    private void viewInit() {
        // Must be called before setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        textView = (TextView) findViewById(R.id.hint_msg);
        imageView = (ImageView) findViewById(R.id.hint_img);
    }

    private void setParams() {
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        // Half the screen width, for example 1080 px gives 540.
        windowAttributes.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5);
    }

    public void setFailed() {
        textView.setText(R.string.add_fail);
        imageView.setImageResource(R.drawable.icon_post_failed);

        // After one second the dialog dismisses without calling the listener.
        handler.postDelayed(delayDismiss, 1000);
    }

    public void setFailed(String message) {
        textView.setText(message);
        imageView.setImageResource(R.drawable.icon_post_failed);

        handler.postDelayed(delayDismiss, 1000);
    }

    public void setSuccessed() {
        textView.setText(R.string.add_success);
        imageView.setImageResource(R.drawable.icon_post_successed);

        handler.sendMessage(handler.obtainMessage(TYPE_SUCCESSED));

        // A new runnable carrying TYPE_SUCCESSED, so its run calls the no-argument onDismiss when
        // a listener is set.
        handler.postDelayed(new DelayDismiss(TYPE_SUCCESSED), 1000);
    }

    public void setSuccessed(String tid) {
        textView.setText(R.string.add_success);
        imageView.setImageResource(R.drawable.icon_post_successed);

        handler.sendMessage(handler.obtainMessage(TYPE_SUCCESSED));

        // Carries the tid, so run calls the one-argument onDismiss with it.
        handler.postDelayed(new DelayDismiss(TYPE_SUCCESSED, tid), 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When not cancelable, the back key is consumed, so the dialog stays open.
            if (!cancelable) {
                Toast.makeText(getContext(), R.string.finish_soon, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // Resets the look, so a dialog reused after a success or failure starts in the waiting
        // state.
        textView.setText(R.string.wait_plz);
        imageView.setImageResource(R.drawable.post_loading_animate);

        super.show();
    }

    private class DelayDismiss implements Runnable {

        private int type;
        private String tid;

        public DelayDismiss(int type, String tid) {
            this.type = type;
            this.tid = tid;
        }

        public DelayDismiss(int type) {
            this.type = type;
        }

        public DelayDismiss() {

        }

        @Override
        public void run() {
            // A non-null tid calls the one-argument onDismiss, a success without a tid calls the
            // no-argument one, and a failure (type 0) calls neither. dismiss runs in every case.
            if (onDialogDismissInter != null && type == TYPE_SUCCESSED && tid != null) {
                onDialogDismissInter.onDismiss(tid);
            } else if (onDialogDismissInter != null && type == TYPE_SUCCESSED) {
                onDialogDismissInter.onDismiss();
            }
            dismiss();
        }
    }
}
