/*
 * Downloads an image with DlImageTask.download and writes the bytes unchanged to a file named with
 * the current time. It prefers Pictures/PureTie in public storage and falls back to the app's own
 * pictures folder. onPostExecute sends a path to onFileSaved and null to onFileSaveFailed.
 */
package com.lanrarel.puretie.utils.LoadImageUtil;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载图片并存到图片目录下的PureTie文件夹：execute(图片地址, 格式"jpg"或"gif")，在主线程回调结果
 */
public class SaveImageToFile extends AsyncTask<String, Void, String> {

    /**
     * Kept for its app-specific folders, which the fallback uses.
     */
    private Activity activity;
    private OnFileSaved onFileSaved;

    public SaveImageToFile(Activity activity, OnFileSaved onFileSaved) {
        this.activity = activity;
        this.onFileSaved = onFileSaved;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            byte[] bytes = DlImageTask.download(params[0]);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PureTie");
            // The public folder may be closed to the app (no permission, scoped storage); its own folder is not
            if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
                // && binds tighter than ||, so the fallback runs when the folder neither exists
                // nor can be made, or when it exists but cannot be written.
                dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
                dir.mkdirs();
            }
            // The bytes are not re-encoded, so the extension is whatever the caller passes as
            // params[1].
            File file = new File(dir, "PureTie_" + System.currentTimeMillis() + "." + params[1]);
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing params[1], becomes null and is reported as a
            // failed save.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path != null) {
            onFileSaved.onFileSaved(path);
        } else {
            onFileSaved.onFileSaveFailed();
        }
    }
}
