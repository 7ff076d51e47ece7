/*
 * Checks that tapping a picture in a thread opens the photo viewer on that picture, and that a
 * long press saves it. The test loads every page of thread 30002, taps the GifImageView in the
 * seventh floor's content and checks the origin URL the intent carries. It then builds
 * PhotoViewActivity from that intent. The pager must hold both of the thread's pictures and open
 * at index 1. A touch held for a second on the image must end in a toast that names a saved,
 * non-empty file.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.PhotoViewActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import pl.droidsonroids.gif.GifImageView;

public class PhotoViewActivityTest extends AppTest {

    @Test
    public void opensAtTheTappedPictureAndSavesIt() {
        loginXiaoming();
        ThreadContentActivity thread = start(ThreadContentActivity.class, "tid", "30002");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        // One very large scroll reaches the bottom so the next page is requested. The row count of
        // 8 shows that page 2 and the end row are in.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        // 7楼's picture, the thread's second.
        ViewGroup content = ThreadContentActivityTest.rowView(thread, 6).findViewById(R.id.post_content);
        // Every GifImageView in the floor's content is clicked. This floor holds the picture that
        // the started intent is checked against.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GifImageView) {
                content.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(thread).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/pic/compact-400x300.png", intent.getStringExtra("originUrl"));

        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ViewPager pager = photo.findViewById(R.id.photo_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second picture, which matches the tapped one being the thread's second
        // picture.
        assertEquals(1, pager.getCurrentItem());

        ImageView image = pager.getChildAt(0).findViewById(R.id.photo_view);
        waitUntil(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Only ACTION_DOWN is dispatched, with no ACTION_UP. Idling the main looper for one second
        // lets the long-press timeout pass, which triggers the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片成功存至"));
        // The toast text after its fixed prefix is the saved file's path. Cutting the prefix off
        // gives the file whose length is checked.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片成功存至".length())).length() > 0);
    }
}
