package com.lanrarel.puretie.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.jaeger.library.StatusBarUtil;
import com.lanrarel.puretie.R;

/**
 * 所有界面的基类：按当前主题给标题栏和状态栏上色
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * onResume runs after onPostCreate and on every return to the screen, so a theme chosen in
     * ThemeActivity also shows on screens that were already open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int color = ThemeUtils.getColorById(this, R.color.theme_default);
        int darkColor = ThemeUtils.getColorById(this, R.color.theme_default_dark);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
        StatusBarUtil.setColorNoTranslucent(this, darkColor);
        getWindow().setNavigationBarColor(darkColor);
    }
}
