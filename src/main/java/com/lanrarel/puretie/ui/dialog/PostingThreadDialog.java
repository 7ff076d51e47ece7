/*
 * Progress dialog for posting. show puts up a waiting text and a loading image. setFailed or
 * setSuccessed then swaps in a result text and icon and schedules a DelayDismiss on a Handler one
 * second later. On success the delayed task tells the optional OnDialogDismissInter before
 * closing, passing a tid when one was given; on failure it only closes. While the dialog is not
 * cancelable, the back key is swallowed and a toast is shown instead.
 */
package com.lanrarel.puretie.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.inter.OnDialogDismissInter;
import com.lanrarel.puretie.utils.ScreenUtil;

public class PostingThreadDialog extends Dialog {

    /**
     * 发帖成功后, handler的消息
     */
    private final static int TYPE_SUCCESSED = 1;
    private TextView textView;
    private ImageView imageView;
    private boolean cancelable;//是否允许用户主动取消
    private Context context;
    private String message;
    private DelayDismiss delayDismiss;
    private OnDialogDismissInter onDialogDismissInter;//监听Dialog将要dismiss
    private int type;
    private Handler handler;

    public PostingThreadDialog(Context context, boolean cancelable, String message) {
        super(context);
        this.cancelable = cancelable;
        this.message = message;
        this.context = context;
        // This shared task has no type and is reused by both setFailed overloads, so a failure
        // never notifies the listener.
        delayDismiss = new DelayDismiss();

        // A Handler built with no arguments binds to the looper of the thread that creates it. The
        // dialog must therefore be created on a thread with a looper, normally the main thread,
        // and the delayed tasks run there.
        handler = new Handler();

        viewInit();
        setParams();
    }

    public PostingThreadDialog(Context context, boolean cancelable, String message,
                               OnDialogDismissInter onDialogDismissInter) {
        super(context);
        this.cancelable = cancelable;
        this.message = message;
        this.context = context;
        delayDismiss = new DelayDismiss();
        this.onDialogDismissInter = onDialogDismissInter;

        handler = new Handler();

        viewInit();
        setParams();
    }

    private void viewInit() {
        // Must be called before setContentView in viewInit.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.posting_thread_dialog);
        textView = (TextView) findViewById(R.id.hint_msg);
        textView.setTextColor(ContextCompat.getColor(context, R.color.posting_dialog_text_color));
        imageView = (ImageView) findViewById(R.id.hint_img);
    }

    private void setParams() {
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half the screen width, truncated: 1080 pixels gives 540.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5);
    }

    public void setFailed() {
        textView.setText(R.string.add_fail);
        imageView.setImageResource(R.drawable.icon_post_failed);
        // The result stays on screen for 1000 ms before the dialog closes.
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
        // TYPE_SUCCESSED makes the delayed dismiss tell the listener first.
        handler.postDelayed(new DelayDismiss(TYPE_SUCCESSED), 1000);
    }

    public void setSuccessed(String tid) {
        textView.setText(R.string.add_success);
        imageView.setImageResource(R.drawable.icon_post_successed);
        handler.sendMessage(handler.obtainMessage(TYPE_SUCCESSED));
        // Because a tid is given, the delayed task calls onDismiss(tid) instead of onDismiss().
        handler.postDelayed(new DelayDismiss(TYPE_SUCCESSED, tid), 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press so the dialog stays open. Other keys, and back
        // when cancelable is true, fall through to the default handling, which cancels the dialog
        // on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            Toast.makeText(getContext(), R.string.finish_soon, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // The dialog is reset to the waiting state on every show, so reusing it does not show the
        // previous result.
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
            // The listener is called before dismiss(). tid is non-null only through the
            // two-argument constructor, which setSuccessed(String) uses.
            if (onDialogDismissInter != null && type == TYPE_SUCCESSED && tid != null) {
                onDialogDismissInter.onDismiss(tid);
            } else if (onDialogDismissInter != null && type == TYPE_SUCCESSED) {
                onDialogDismissInter.onDismiss();
            }
            // This runs in every case, including failures and when there is no listener.
            dismiss();
        }
    }
}
