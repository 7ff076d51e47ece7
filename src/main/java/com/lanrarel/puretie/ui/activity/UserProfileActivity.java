/*
 * Shows another user's profile header. The action bar is hidden and the window may draw under the
 * status bar. The uid from the "friendUid" extra is then requested through TiebaAPI. init must
 * finish before loadUserProfile because it creates tiebaAPI and the callback pair that the request
 * needs. The views get their data only inside onDataLoadCallBack, which sets the images through
 * Picasso and the counts as text.
 */
package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.BaseBean;
import com.lanrarel.puretie.api.bean.UserProfileBean;
import com.lanrarel.puretie.api.callback.OnDataLoadCallBack;
import com.lanrarel.puretie.api.callback.UserProfileCallBack;

public class UserProfileActivity extends BaseActivity {

    /**
     * Read from the intent in init; it is null if the extra is missing.
     */
    private String friendUid;

    private UserProfileCallBack userProfileCallBack;

    private OnDataLoadCallBack onDataLoadCallBack;

    private TiebaAPI tiebaAPI;

    /**
     * The activity is kept as a Context so the anonymous callback and getSexIcon can pass it to
     * Picasso and ContextCompat.
     */
    private Context activityContext;

    private ImageView userBg;
    private ImageView userGravatar;
    private TextView userName;
    private ImageView sex;
    private TextView tiebaAge;
    private TextView likeTieba;
    private TextView userThread;
    private TextView likePeople;
    private TextView peopleLikeUser;

    private ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        init();
        loadUserProfile(friendUid);
    }


    private void init() {
        // Views are bound first so that they exist before any profile data is delivered to them.
        initView();
        activityContext = this;
        tiebaAPI = TiebaAPI.getInstance(this);
        friendUid = getIntent().getStringExtra("friendUid");
        onDataLoadCallBack = new OnDataLoadCallBack() {
            @Override
            public void onLoaded(BaseBean data) {
                UserProfileBean.UserBean userBean = ((UserProfileBean) data).getUser();


                String userBgUri = userBean.getBg_pic();
                // The background is loaded over the layout's image only when its URL lacks this
                // marker substring.
                if (userBgUri.contains("c68b7713632762d07927ba09a8ec08fa503dc6d7")) {
                    // default background, keep the layout's own
                } else {
                    Picasso.with(activityContext).load(userBgUri).into(userBg);
                }

                // The avatar address is built from the avatar host plus the user's portrait id.
                String userGravatarUri = TiebaAPI.getPortraitBaseUrl() + "/sys/portrait/item/" +
                        userBean.getPortraith();
                RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
                // A 30dp corner radius with oval off gives a rounded square avatar, not a circle.
                builder.cornerRadiusDp(30);
                builder.oval(false);
                Picasso.with(activityContext).load(userGravatarUri).transform(builder.build())
                        .into(userGravatar);

                userName.setText(userBean.getName_show());

                Drawable sexIcon = getSexIcon(userBean.getSex());
                // Sex values other than "1" and "2" give no icon, so the layout's default image
                // stays.
                if (sexIcon != null) {
                    sex.setImageDrawable(sexIcon);
                }

                // The age gets the character 年 (years) appended. The four counts below are shown
                // as the bean returns them.
                tiebaAge.setText(userBean.getTb_age() + "年");
                likeTieba.setText(userBean.getLike_forum_num());
                userThread.setText(userBean.getPost_num());
                likePeople.setText(userBean.getFriend_num());
                peopleLikeUser.setText(userBean.getFans_num());
            }
        };

        userProfileCallBack = new UserProfileCallBack(this, onDataLoadCallBack);

    }

    private void initView() {
        configActionBar();
        configStatusBar();

        userBg = (ImageView) findViewById(R.id.user_bg);
        userGravatar = (ImageView) findViewById(R.id.user_gravatar);
        userName = (TextView) findViewById(R.id.username);
        sex = (ImageView) findViewById(R.id.sex);
        tiebaAge = (TextView) findViewById(R.id.tieba_age);
        likeTieba = (TextView) findViewById(R.id.like_tieba);
        userThread = (TextView) findViewById(R.id.user_thread);
        likePeople = (TextView) findViewById(R.id.like_people);
        peopleLikeUser = (TextView) findViewById(R.id.people_like_user);
    }

    private void configActionBar(){
        actionBar = getSupportActionBar();
        // The action bar is hidden so the background image can fill the top of the screen.
        actionBar.hide();
    }

    private void configStatusBar(){
        Window window = getWindow();
        // From KitKat on, FLAG_LAYOUT_NO_LIMITS lets the content extend under the status bar.
        // Older versions keep the default window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void loadUserProfile(String uid) {
        tiebaAPI.friendProfile(userProfileCallBack, uid);
    }

    /**
     * "1" maps to the male icon and "2" to the female icon. Anything else returns null, which the
     * caller checks before setting the icon.
     */
    private Drawable getSexIcon(String sex) {
        Drawable sexIcon = null;
        if (sex.equals("1")) {
            sexIcon = ContextCompat.getDrawable(activityContext, R.drawable.ic_male);
        } else if (sex.equals("2")) {
            sexIcon = ContextCompat.getDrawable(activityContext, R.drawable.ic_female);
        }
        return sexIcon;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen and the event counts as handled by returning true. All other
            // items go to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
