/*
 * Posts replies into thread 30004 through the reply box of ThreadContentActivity, then reopens the
 * thread and reads the new third floor to check each reply. The first test mixes text, the first
 * emoji of the emoji panel and a picture returned through the activity-result path. The second
 * test sets a reply tail in settings and expects it on its own line after the text. The third logs
 * in with an account for which a captcha dialog appears. It gets the answer for the dialog's md5
 * from StubServer.captcha and confirms. In all three, the reply box becoming empty is the sign
 * that the post went through.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.SettingsActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.dialog.VcodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import pl.droidsonroids.gif.GifImageView;

public class ReplyTest extends AppTest {

    private ThreadContentActivity open() {
        // Waits for the first row to be laid out, so callers can use the reply box and list
        // straight away.
        ThreadContentActivity activity = start(ThreadContentActivity.class, "tid", "30004");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    /**
     * The content of the new third floor once the thread is opened again.
     */
    private ViewGroup newFloor() {
        ThreadContentActivity again = open();
        // A fresh activity is used, not the one that posted, so the floor comes from a new load of
        // the thread. The count of 4 guarantees the row at position 2 exists before rowView reads
        // it.
        waitUntil(() -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        return ThreadContentActivityTest.rowView(again, 2).findViewById(R.id.post_content);
    }

    @Test
    public void repliesWithTextEmojiAndAPicture() throws Exception {
        loginXiaoming();
        ThreadContentActivity activity = open();
        EditText box = activity.findViewById(R.id.reply_box_content);
        box.append("我也遇到过");
        activity.findViewById(R.id.add_emoji).performClick();
        // The emoji panel is created only after add_emoji is clicked, so it is looked up again
        // inside the wait.
        waitUntil(() -> activity.findViewById(R.id.emojis) != null);
        ((ViewGroup) activity.findViewById(R.id.emojis)).getChildAt(0).performClick();

        activity.findViewById(R.id.add_pic).performClick();
        RecyclerView pics = activity.findViewById(R.id.pic_list);
        // The picture list holds one child before anything is picked. Clicking that child starts
        // the picker with startActivityForResult.
        waitUntil(() -> pics.getChildCount() == 1);
        pics.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("reply", ".png");
        // Writes a real 40 by 30 PNG to a temp file, so the reply code can read and upload an
        // actual image from the Uri handed back.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked picture adds one item next to the picker tile, which gives the count of 2.
        assertEquals(2, pics.getAdapter().getItemCount());

        activity.findViewById(R.id.add_reply).performClick();
        waitUntil(() -> box.length() == 0);

        ViewGroup floor = newFloor();
        Spanned text = (Spanned) ((TextView) floor.getChildAt(0)).getText();
        assertTrue(text.toString().startsWith("我也遇到过"));
        // The emoji must show as exactly one ImageSpan, with no raw #( marker left in the text.
        assertFalse(text.toString().contains("#("));
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        assertTrue(floor.getChildAt(1) instanceof GifImageView);
        floor.getChildAt(1).performClick();
        // The picture sits right after the text. Tapping it opens the viewer on the address the
        // stub gave the first upload, which shows the picture was uploaded with the reply.
        assertEquals(base + "/pic/upload1",
                shadowOf((Activity) floor.getContext()).getNextStartedActivity().getStringExtra("originUrl"));
    }

    @Test
    public void addsTheTailSetInSettingsUnderTheText() {
        loginXiaoming();
        SettingsActivityTest.choose(start(SettingsActivity.class), "little_tail", "——发自小明的旧手机");
        ThreadContentActivity activity = open();
        EditText box = activity.findViewById(R.id.reply_box_content);
        box.append("同问");
        activity.findViewById(R.id.add_reply).performClick();
        waitUntil(() -> box.length() == 0);
        // The tail chosen in settings follows the reply text after a single newline.
        assertEquals("同问\n——发自小明的旧手机", ((TextView) newFloor().getChildAt(0)).getText().toString());
    }

    @Test
    public void asksForACaptchaAndPostsWithIt() throws Exception {
        login("10002", "tieba_xiaohong", "BDUSS-XIAOHONG-10002");
        ThreadContentActivity activity = open();
        EditText box = activity.findViewById(R.id.reply_box_content);
        box.append("谢谢大家");
        activity.findViewById(R.id.add_reply).performClick();
        // Both conditions are needed. Without the type check an earlier dialog could pass, and
        // without isShowing a captcha dialog that is not yet shown could pass.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VcodeDialog && ShadowDialog.getLatestDialog().isShowing());
        VcodeDialog dialog = (VcodeDialog) ShadowDialog.getLatestDialog();
        // The user reads the code off the picture of this md5.
        Field md5 = VcodeDialog.class.getDeclaredField("vcodeMd5");
        // vcodeMd5 is private, so it is read by reflection. The test has no other way to know
        // which captcha picture the dialog holds.
        md5.setAccessible(true);
        ((EditText) dialog.findViewById(R.id.vcode)).setText(StubServer.captcha((String) md5.get(dialog)));
        dialog.findViewById(R.id.confirm).performClick();
        waitUntil(() -> box.length() == 0);
        // After confirming, the reply is posted with no tail and reads back as plain text.
        assertEquals("谢谢大家", ((TextView) newFloor().getChildAt(0)).getText().toString());
    }
}
