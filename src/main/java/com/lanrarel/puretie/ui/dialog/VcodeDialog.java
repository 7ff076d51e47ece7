/*
 * Captcha dialog. show loads an image from a URL into the image view with Picasso, stores the md5
 * token that comes with it, then opens the dialog. Confirm hands the typed code and that token to
 * VcodeInter, clears the input and closes; empty input only shows a toast and leaves the dialog
 * open. Cancel just closes the dialog.
 */
package com.lanrarel.puretie.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.inter.VcodeInter;
import com.lanrarel.puretie.utils.ScreenUtil;

public class VcodeDialog extends Dialog {

    private EditText vcode;
    private ImageView picVcode;
    private Button confirm;
    private Button cancel;

    private boolean cancelable;

    private Context context;

    private VcodeInter vcodeImpl;

    /**
     * This token is passed back together with the code; it stays "" if confirm is clicked before
     * any show(imageUrl, vcodeMd5).
     */
    private String vcodeMd5;

    public VcodeDialog(Context context, boolean cancelable, VcodeInter vcodeImpl) {
        super(context);
        this.cancelable = cancelable;
        // setCancelable decides whether the back key and outside touches close the dialog; the
        // field keeps a copy of the same flag.
        setCancelable(cancelable);
        this.context = context;
        this.vcodeImpl = vcodeImpl;
        vcodeMd5 = "";

        initView();
        setParams();
        setListener();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vcode);

        vcode = (EditText) findViewById(R.id.vcode);
        confirm = (Button) findViewById(R.id.confirm);
        cancel = (Button) findViewById(R.id.cancel);
        picVcode = (ImageView) findViewById(R.id.pic_vcode);
    }

    private void setParams() {
        getContext().setTheme(android.R.style.Theme_Light_NoTitleBar);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 80% of the screen, truncated (1080 pixels gives 864), and is applied
        // through setAttributes.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        getWindow().setAttributes(params);
    }

    public void show(String imageUrl, String vcodeMd5) {
        this.vcodeMd5 = vcodeMd5;
        // Picasso's shared instance is taken from the application context. Loading is
        // asynchronous, so the dialog can open before the image appears.
        Picasso picasso = Picasso.with(context.getApplicationContext());

        picasso.load(imageUrl).into(picVcode);

        super.show();
    }

    private void setListener() {
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = vcode.getText().toString();
                if ("".equals(text) || text == null) {
                    Toast.makeText(context, "还没输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // The listener receives the code before the field is cleared, and clearing it
                    // means the next show starts with an empty input.
                    vcodeImpl.onhasVcode(vcode.getText().toString(), vcodeMd5);
                    vcode.setText("");
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
