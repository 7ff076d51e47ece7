/*
 * Pages through a list of image URLs, one zoomable image per page. instantiateItem inflates a page
 * and starts a DlImageTask download. When a GIF or bitmap arrives, it sets the image on the UI
 * thread and then attaches a PhotoViewAttacher, through which a tap closes the activity and a long
 * press saves the picture. The save callback built in the constructor is shared by all pages; it
 * shows a toast and asks the media scanner to index the saved file. The fields onImageLoaded and
 * attacher are replaced by every page that is created, so they hold the most recent page's
 * objects.
 */
package com.lanrarel.puretie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.utils.LoadImageUtil.DlImageTask;
import com.lanrarel.puretie.utils.LoadImageUtil.OnFileSaved;
import com.lanrarel.puretie.utils.LoadImageUtil.OnImageLoaded;
import com.lanrarel.puretie.utils.LoadImageUtil.SaveImageToFile;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片查看器的界面适配器
 */
public class PhotoViewAdapter extends PagerAdapter {
    private List<String> picUrlList;
    private Activity activity;
    private PhotoViewAttacher attacher;
    private OnFileSaved onFileSaved;
    private OnImageLoaded onImageLoaded;

    public PhotoViewAdapter(Activity activity, List<String> picUrlList){
        this.picUrlList = picUrlList;
        this.activity = activity;
        this.onFileSaved = new OnFileSaved() {
            @Override
            public void onFileSaved(String filePath) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "图片成功存至" + filePath, Toast.LENGTH_SHORT).show();
                });
                // The scan broadcast lets gallery and other media apps see the new file without
                // waiting for a full media rescan.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                scanIntent.setData(uri);
                activity.sendBroadcast(scanIntent);
            }

            @Override
            public void onFileSaveFailed() {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "图片存储失败啦", Toast.LENGTH_SHORT).show();
                });
            }
        };
    }

    @Override
    public int getCount() {
        return picUrlList == null ? 0 : picUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object handed back by instantiateItem is the page view itself, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent and added to the container by hand below;
        // destroyItem removes that same view.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_photo_view, null);
        String url = picUrlList.get(position);
        GifImageView imageView = view.findViewById(R.id.photo_view);
        imageView.setDrawingCacheEnabled(true);
        this.onImageLoaded = new OnImageLoaded() {
            @Override
            public void onGifSuccess(GifDrawable gifDrawable) {
                activity.runOnUiThread(() -> {
                    imageView.setImageDrawable(gifDrawable);
                    // The attacher is created only after the drawable is set, so zooming acts on
                    // the loaded image; when loading fails, the page gets no tap or long-press
                    // handling.
                    setListener();
                });
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                activity.runOnUiThread(() -> {
                    imageView.setImageBitmap(bitmap);

                    setListener();
                });
            }

            @Override
            public void onFailed() {
                Toast.makeText(activity, R.string.image_load_failed, Toast.LENGTH_SHORT).show();
            }

            private void setListener() {
                attacher = new PhotoViewAttacher(imageView);
                attacher.setOnViewTapListener((view1, x, y) -> {
                    activity.finish();
                });
                attacher.setOnLongClickListener( v -> {
                    String format = "jpg";
                    // The format follows what was loaded: a GifDrawable is saved as "gif" and
                    // anything else as "jpg", passed along with the page URL to SaveImageToFile.
                    // Returning false leaves the long press unconsumed.
                    if (imageView.getDrawable() instanceof GifDrawable) {
                        format = "gif";
                    }
                    new SaveImageToFile(activity, onFileSaved).execute(url ,format);
                    return false;
                });
            }
        };

        Context applicationContext = activity.getApplicationContext();
        // The download task gets the application context, while its callback holds this page's
        // imageView and url.
        new DlImageTask(applicationContext, this.onImageLoaded).execute(url);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
