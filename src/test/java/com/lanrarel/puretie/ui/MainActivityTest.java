package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.WebLoginActivity;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutLoginOpensTheLoginFirst() {
        MainActivity main = start(MainActivity.class);
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheFollowedForums() {
        loginXiaoming();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.like_tieba_list);
        waitUntil(() -> list.getChildCount() == 3);
        waitUntil(() -> shows(main, "java") && shows(main, "摄影") && shows(main, "猫"));
    }
}
