/*
 * Orders upload results by ascending getIndex(). Integer.compare avoids the overflow that
 * subtracting two indices could cause.
 */
package com.lanrarel.puretie.utils;

import com.lanrarel.puretie.api.bean.UploadPicBean;

import java.util.Comparator;

/**
 * 按上传序号升序排列图片
 */
public class UploadPicBeanSortByIndex implements Comparator<UploadPicBean> {

    @Override
    public int compare(UploadPicBean o1, UploadPicBean o2) {
        return Integer.compare(o1.getIndex(), o2.getIndex());
    }
}
