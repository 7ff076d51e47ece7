/*
 * Delivers the result of an image load to one GifImageView. Each callback is posted onto the
 * activity's UI thread, so the view and toast are touched there even when the loader calls back
 * from another thread. A GIF result sets the drawable, a plain bitmap sets the bitmap, and a
 * failure shows a short toast without changing the view.
 */
package com.lanrarel.puretie.utils.LoadImageUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.lanrarel.puretie.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OnImageLoadedSimpleImpl implements OnImageLoaded {

    private Activity activity;
    private GifImageView imageView;

    public OnImageLoadedSimpleImpl(Activity activity,GifImageView imageView){
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onGifSuccess(final GifDrawable gifDrawable) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(gifDrawable);

            }
        });
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });

    }

    @Override
    public void onFailed() {
        // A toast needs a thread with a message loop, so it is shown from the UI thread too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity , R.string.image_load_failed,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
