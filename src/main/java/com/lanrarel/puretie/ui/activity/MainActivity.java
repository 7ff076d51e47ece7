package com.lanrarel.puretie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.adapter.LikeTiebaListAdapter;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.api.bean.LikeTiebaListBean;
import com.lanrarel.puretie.api.callback.APICallBack;
import com.lanrarel.puretie.listener.OnFragmentInteractionListener;
import com.lanrarel.puretie.service.NotifyJobIntentService;
import com.lanrarel.puretie.ui.fragment.SearchTiebaFragment;
import com.lanrarel.puretie.utils.GsonUtil;

import java.util.Collections;

/**
 * Home screen: the followed forums of the signed-in account, a forum search and the menu to the
 * other screens. Without a saved login it opens WebLoginActivity first.
 */
public class MainActivity extends BaseActivity implements OnFragmentInteractionListener {

    private RecyclerView likeTiebaList;
    private EditText searchBox;
    private FrameLayout searchContainer;
    private SearchTiebaFragment searchTiebaFragment;
    private Context appContext;
    private SharedPreferences loginInfo;
    private SharedPreferences preferences;
    private APICallBack likeTiebaListCallBack;

    /**
     * The BDUSS and display mode the list was last laid out for; a change of either lays it out anew.
     */
    private String shownBduss;
    private String displayMode;
    private boolean loginAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        setListener();
    }

    private void init() {
        getSupportActionBar().setElevation(0);
        appContext = getApplicationContext();
        loginInfo = getSharedPreferences("login_info", MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        likeTiebaList = findViewById(R.id.like_tieba_list);
        searchBox = findViewById(R.id.search_box);
        searchBox.setHint("搜索贴吧");
        searchContainer = findViewById(R.id.search_container);
        // A recreated screen gets its fragment back from the fragment manager.
        searchTiebaFragment = (SearchTiebaFragment) getSupportFragmentManager().findFragmentById(R.id.search_container);
        if (searchTiebaFragment == null) {
            searchTiebaFragment = SearchTiebaFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.search_container, searchTiebaFragment).commit();
        }

        likeTiebaListCallBack = new APICallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    LikeTiebaListBean likeTiebaListBean = GsonUtil.getGson().fromJson(response, LikeTiebaListBean.class);
                    if ("0".equals(likeTiebaListBean.getError_code())) {
                        // The adapter reads display_mode when it is built, so each load builds a new one.
                        likeTiebaList.setAdapter(new LikeTiebaListAdapter(MainActivity.this, likeTiebaListBean));
                    } else {
                        Toast.makeText(appContext, likeTiebaListBean.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setListener() {
        // An empty box hides the results and shows the followed forums again.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString().trim();
                searchContainer.setVisibility(keyWord.length() > 0 ? View.VISIBLE : View.GONE);
                searchTiebaFragment.updateKeyWord(keyWord);
            }
        });
    }

    /**
     * Runs on the first start and on every return, e.g. from the login page or from Settings after
     * an account was switched or added. A return from the login page without an account closes
     * the app instead of asking again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String bduss = loginInfo.getBoolean("autologin", false) ? loginInfo.getString("BDUSS", "") : "";
        if (bduss.length() == 0) {
            if (loginAsked) {
                finish();
            } else {
                loginAsked = true;
                startActivity(new Intent(this, WebLoginActivity.class));
            }
            return;
        }
        NotifyJobIntentService.startReceiveMsg(appContext);
        setShortcut();
        String mode = preferences.getString("display_mode", "double");
        if (!bduss.equals(shownBduss) || !mode.equals(displayMode)) {
            shownBduss = bduss;
            displayMode = mode;
            setTitle(loginInfo.getString("NAME", ""));
            // The old adapter's rows were built for the old mode but it would bind them in the new one.
            likeTiebaList.setAdapter(null);
            likeTiebaList.setLayoutManager("single".equals(mode)
                    ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
        }
        // A forum may have been followed or unfollowed on another screen.
        TiebaAPI.getInstance(appContext).likeTiebaList(likeTiebaListCallBack);
    }

    /**
     * Points the launcher shortcut at the most visited forum. SettingsActivity removes it when the
     * setting changes, so it is set again on each return.
     */
    private void setShortcut() {
        String tiebaName = preferences.getString("most_visit_tieba", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && tiebaName.length() > 0) {
            Intent intent = new Intent(appContext, ThreadListActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("forum_name", tiebaName);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(appContext, "most_visit_tieba")
                    .setShortLabel(tiebaName + "吧")
                    .setIcon(Icon.createWithResource(appContext, R.mipmap.ic_launcher))
                    .setIntent(intent)
                    .build();
            getSystemService(ShortcutManager.class).setDynamicShortcuts(Collections.singletonList(shortcutInfo));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String uid = loginInfo.getString("ID", "");
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_sign:
                intent = new Intent(this, TiebaSignActivity.class);
                break;
            case R.id.menu_msg:
                intent = new Intent(this, MessageOptionActivity.class);
                break;
            case R.id.menu_bookmark:
                intent = new Intent(this, UserBookmarkActivity.class).putExtra("uid", uid);
                break;
            case R.id.menu_post:
                intent = new Intent(this, UserPostActivity.class).putExtra("uid", uid);
                break;
            case R.id.menu_profile:
                intent = new Intent(this, UserProfileActivity.class).putExtra("friendUid", uid);
                break;
            case R.id.menu_theme:
                intent = new Intent(this, ThemeActivity.class);
                break;
            case R.id.menu_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
