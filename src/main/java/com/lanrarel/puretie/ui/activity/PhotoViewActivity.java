package com.lanrarel.puretie.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.PhotoViewAdapter;
import com.lanrarel.puretie.api.callback.ThreadContentCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures of the thread last loaded, opened at the tapped picture.
 * A tap closes it and a long press saves the picture (both in PhotoViewAdapter).
 */
public class PhotoViewActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view);
        getSupportActionBar().hide();
        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        init();
    }

    private void init() {
        String originUrl = getIntent().getStringExtra("originUrl");
        // A copy: the callback's list is cleared and refilled when the thread behind reloads.
        List<String> picUrlList = new ArrayList<>(ThreadContentCallBack.getPicUrlList());
        viewPager.setAdapter(new PhotoViewAdapter(this, picUrlList));
        // indexOf gives -1 for a picture not in the list; the pager then stays on the first one.
        viewPager.setCurrentItem(Math.max(picUrlList.indexOf(originUrl), 0));
    }
}
