/*
 * Collects the results of several picture uploads that report back through this one callback. Each
 * success adds a parsed UploadPicBean tagged with its picture index, and each failure bumps a
 * counter. After every result onUploadIfDone checks whether all expected results are in; if so it
 * sorts the beans by index and hands them to OnPicUploadInter.
 */
package com.lanrarel.puretie.api.callback;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.bean.UploadPicBean;
import com.lanrarel.puretie.custom.MyFile;
import com.lanrarel.puretie.inter.OnPicUploadInter;
import com.lanrarel.puretie.ui.dialog.PostingThreadDialog;
import com.lanrarel.puretie.utils.LogUtils;
import com.lanrarel.puretie.utils.UploadPicBeanSortByIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadPicCallBack implements APICallBack {

    private List<MyFile> pics;
    private OnPicUploadInter onPicUploadInter;
    private List<UploadPicBean> picInfo;
    private UploadPicBeanSortByIndex sortByIndex;
    private Context context;
    /**
     * Static, so the count is shared by every instance until reset sets it back to zero.
     */
    private static int failedCount = 0;


    public UploadPicCallBack(Context context, PostingThreadDialog dialog, List<MyFile> pics, OnPicUploadInter onPicUploadInter) {
        this.context = context;
        this.pics = pics;
        this.onPicUploadInter = onPicUploadInter;
        picInfo = new ArrayList<>();
        sortByIndex = new UploadPicBeanSortByIndex();
    }

    @Override
    public void onFailure() {
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        ++failedCount;
        onUploadIfDone();
    }

    @Override
    public void onSuccess(String content) {
        LogUtils.d(getClass().getName(), content);
        // 响应内容与图片序号以 ` 分隔
        String[] contents = content.split("`");
        content = contents[0];
        String picJson = content.replace("\"info\":[]", "\"info\":{}");
        int index = Integer.valueOf(contents[1]);

        UploadPicBean bean = new Gson().fromJson(picJson, UploadPicBean.class);
        bean.setIndex(index);
        if ("0".equals(bean.getError_code())) {
            synchronized (picInfo) {
                picInfo.add(bean);
            }
        } else {
            ++failedCount;
        }
        onUploadIfDone();
    }

    private void onUploadIfDone() {
        //上传完所有文件后整理图片格式开始回复
        if ((pics.size() - 1 - failedCount) == picInfo.size()) {
            Collections.sort(picInfo, sortByIndex);
            onPicUploadInter.onUpload(picInfo);
        }
    }

    public void reset() {
        picInfo.clear();
        failedCount = 0;
    }

}
