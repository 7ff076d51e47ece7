package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.TiebaSignActivity;

import org.junit.Test;

public class TiebaSignActivityTest extends AppTest {

    @Test
    public void signsAllFollowedForumsAtOnce() {
        loginXiaoming();
        TiebaSignActivity sign = start(TiebaSignActivity.class);
        RecyclerView list = sign.findViewById(R.id.sign_tieba_list);
        // This account follows three forums, so three rows appear once the list has loaded.
        waitUntil(() -> list.getChildCount() == 3);
        View java = list.getChildAt(0);
        assertTrue(shows(java, "java") && shows(java, "1120/2000"));
        // The level badge's drawable must come from the level-9 icon resource.
        assertEquals(R.drawable.icon_grade_lv9, shadowOf(java.findViewById(R.id.level).getBackground()).getCreatedFromResId());
        assertFalse(shows(java, "已签4天"));
        assertTrue(shows(sign, "已签12天"));

        // The toast reports 2 forums signed. java's streak goes to 5 days and its experience goes
        // from 1120 to 1126, and the second forum starts at 1 day.
        sign.findViewById(R.id.signInBtn).performClick();
        waitForToast("签到了2个吧");
        waitUntil(() -> shows(list.getChildAt(0), "已签5天") && shows(list.getChildAt(0), "1126/2000")
                && shows(list.getChildAt(1), "已签1天"));
        assertTrue(shows(sign, "签到完成"));
        // Once all are signed the button is disabled.
        assertFalse(sign.findViewById(R.id.signInBtn).isEnabled());
    }

    @Test
    public void refusedOrFailedSignInIsShown() {
        loginXiaoming();
        TiebaSignActivity sign = start(TiebaSignActivity.class);
        RecyclerView list = sign.findViewById(R.id.sign_tieba_list);
        waitUntil(() -> list.getChildCount() == 3);
        // Overwrites the stored BDUSS with an expired value and resets TiebaAPI, so the next sign
        // request goes out with that value and is refused.
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("BDUSS", "EXPIRED").commit();
        TiebaAPI.reset();
        sign.findViewById(R.id.signInBtn).performClick();
        waitForToast("用户未登录");

        StubServer.stop();
        sign.findViewById(R.id.signInBtn).performClick();
        waitForToast(context.getString(R.string.load_error));
        // After a failure the button reads 一键签到 again, so it can be pressed again.
        assertTrue(shows(sign, "一键签到"));
    }

    @Test
    public void listRefusedOrFailedIsShown() {
        // An expired BDUSS at login makes the list request itself be refused.
        login("10001", "tieba_xiaoming", "EXPIRED");
        start(TiebaSignActivity.class);
        waitForToast("用户未登录");

        StubServer.stop();
        start(TiebaSignActivity.class);
        waitForToast(context.getString(R.string.network_error));
    }
}
