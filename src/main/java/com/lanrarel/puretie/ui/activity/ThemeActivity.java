/*
 * Shows ThemeBean.themes in a vertical list. The adapter reports a pick through onSwitch, which
 * stores the theme with ThemeHelper and recreates this activity so it is rebuilt in the new
 * colours.
 */
package com.lanrarel.puretie.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.ThemeAdapter;
import com.lanrarel.puretie.helper.ThemeBean;
import com.lanrarel.puretie.helper.ThemeHelper;

/**
 * Lists the colour themes; choosing one stores it and recolours this screen at once. Screens
 * opened afterwards take the new colours when they are created.
 */
public class ThemeActivity extends BaseActivity implements ThemeAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        recyclerView = (RecyclerView) findViewById(R.id.theme_list);
        init();
    }

    private void init() {
        setTitle("主题风格");
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This activity is passed in, and it implements ThemeAdapter.OnItemClickListener.
        themeAdapter = new ThemeAdapter(this, ThemeBean.themes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(themeAdapter);
    }

    @Override
    public void onSwitch(ThemeBean theme) {
        // Picking the theme already stored returns early, so the screen is not rebuilt for
        // nothing.
        if (ThemeHelper.getTheme(this) == theme.getTheme()) {
            return;
        }
        ThemeHelper.setTheme(this, theme.getTheme());
        // recreate() destroys and rebuilds the activity, so it is drawn again with the stored
        // theme.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
