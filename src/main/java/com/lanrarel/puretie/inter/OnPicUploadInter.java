/*
 * Callback that receives the list of picture upload results once uploading ends.
 */
package com.lanrarel.puretie.inter;

import com.lanrarel.puretie.api.bean.UploadPicBean;

import java.util.List;

public interface OnPicUploadInter {
    void onUpload(List<UploadPicBean> list);
}
