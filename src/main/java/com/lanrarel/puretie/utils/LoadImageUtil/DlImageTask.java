/*
 * Downloads one image off the main thread with a plain HttpURLConnection, checks the first bytes
 * to choose GIF or bitmap, and hands the result to OnImageLoaded in onPostExecute. SaveImageToFile
 * reuses download and readBody. A status other than 200, an I/O error, or bytes that cannot be
 * decoded all end in onFailed.
 */
package com.lanrarel.puretie.utils.LoadImageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 后台下载图片，在主线程回调：GIF交给onGifSuccess，其他图片交给onSuccess，失败时onFailed
 */
public class DlImageTask extends AsyncTask<String, Void, Object> {

    private OnImageLoaded onImageLoaded;

    /**
     * context goes unused; PhotoViewAdapter passes one.
     */
    public DlImageTask(Context context, OnImageLoaded onImageLoaded) {
        this.onImageLoaded = onImageLoaded;
    }

    @Override
    protected Object doInBackground(String... urls) {
        try {
            byte[] bytes = download(urls[0]);
            // GIF files start with the ASCII bytes "GIF". The length check keeps bodies shorter
            // than three bytes from indexing out of range.
            if (bytes.length >= 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                return new GifDrawable(bytes);
            }
            // decodeByteArray returns null for data it cannot read, and onPostExecute reports that
            // as onFailed.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            // GifDrawable needs its native library, so its failure counts as a failed load
            e.printStackTrace();
            // null is the single failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object image) {
        // Runs on the main thread; null matches neither instanceof test and goes to onFailed.
        if (image instanceof GifDrawable) {
            onImageLoaded.onGifSuccess((GifDrawable) image);
        } else if (image instanceof Bitmap) {
            onImageLoaded.onSuccess((Bitmap) image);
        } else {
            onImageLoaded.onFailed();
        }
    }

    static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 10 s to connect and then up to 20 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return readBody(connection);
    }

    /**
     * The body of connection's answer, which must be 200 OK; the connection is closed afterwards.
     */
    public static byte[] readBody(HttpURLConnection connection) throws IOException {
        try {
            // Any status other than 200 is treated as an error, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return out.toByteArray();
        } finally {
            // Disconnecting in finally frees the connection after a bad status or a failed read as
            // well.
            connection.disconnect();
        }
    }
}
