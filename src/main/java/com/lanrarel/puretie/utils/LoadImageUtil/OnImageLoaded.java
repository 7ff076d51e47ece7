/*
 * DlImageTask's result on the main thread: a GIF drawable, a bitmap, or a failure.
 */
package com.lanrarel.puretie.utils.LoadImageUtil;

import android.graphics.Bitmap;

import pl.droidsonroids.gif.GifDrawable;

public interface OnImageLoaded {
    void onGifSuccess(GifDrawable gifDrawable);

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
