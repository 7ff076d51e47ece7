package com.lanrarel.puretie.api.callback;

import com.lanrarel.puretie.api.bean.BaseBean;

/**
 * Hands a parsed answer to the screen.
 */
public interface OnDataLoadCallBack {
    void onLoaded(BaseBean bean);
}
