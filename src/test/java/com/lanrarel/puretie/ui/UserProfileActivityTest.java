package com.lanrarel.puretie.ui;

import android.widget.ImageView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.stub.StubServer;
import com.lanrarel.puretie.ui.activity.UserProfileActivity;

import org.junit.Test;

public class UserProfileActivityTest extends AppTest {

    @Test
    public void showsAUsersProfile() {
        loginXiaoming();
        // The friendUid extra chooses whose profile is loaded.
        UserProfileActivity profile = start(UserProfileActivity.class, "friendUid", "10003");
        // Laowang: two forums followed, ten posts and replies written, 56 followed, 410 fans.
        waitUntil(() -> shows(profile, "老王") && shows(profile, "8.0年") && shows(profile, "2")
                && shows(profile, "10") && shows(profile, "56") && shows(profile, "410"));
        ImageView avatar = profile.findViewById(R.id.user_gravatar);
        // The avatar arrives after the text, so it is waited for separately.
        waitUntil(() -> avatar.getDrawable() != null);
    }

    @Test
    public void failedLoadIsShown() {
        loginXiaoming();
        StubServer.stop();
        start(UserProfileActivity.class, "friendUid", "10003");
        waitForToast(context.getString(R.string.network_error));
    }
}
