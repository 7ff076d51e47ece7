/*
 * A title-less dialog, meant to be half the screen width, that shows a fixed layout; all of its
 * setup runs in the constructor.
 */
package com.lanrarel.puretie.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.utils.ScreenUtil;

public class EasterEggsDialog extends Dialog {

    public EasterEggsDialog(Context context) {
        super(context);
        initView();
        setParams();
    }

    private void initView() {
        // The no-title feature has to be requested before setContentView, or the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_easter_eggs);
    }

    private void setParams() {
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half the screen width, truncated to an int: a 1080-pixel-wide screen gives 540.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5);
    }
}
