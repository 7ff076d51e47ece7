/*
 * Builds a settings screen for the stored accounts and for display options, and keeps it in step
 * with two stores: the "login_info" shared preferences and the "account" table of account.db. On
 * creation, init reads the logged-in ID and all account rows, fills the account list and the
 * summaries, and applies defaults where a stored list value matches no entry. The listeners then
 * write changes back: a switched account rewrites the login fields and closes the screen, and a
 * new tail updates the current account's row. Other items count taps on the version row, open
 * outside pages or the Alipay app, and clear launcher shortcuts. onPostCreate colours the window,
 * and onDestroy closes the database that init opened.
 */
package com.lanrarel.puretie.ui.activity;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.jaeger.library.StatusBarUtil;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.api.TiebaAPI;
import com.lanrarel.puretie.service.NotifyJobIntentService;
import com.lanrarel.puretie.ui.dialog.EasterEggsDialog;
import com.lanrarel.puretie.utils.SQLiteUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every handler below shares the fields that init fills, so it relies on init having run before
 * any preference is touched.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * Opened in init and closed in onDestroy, so the tail listener can write to it at any time
     * while the screen is alive.
     */
    private SQLiteDatabase accountDb;
    private Context appContext;
    private ClipboardManager clipboardManager;
    private SharedPreferences loginInfo;
    /**
     * A single editor on login_info is reused by the account switch listener, which commits it
     * before finishing.
     */
    private SharedPreferences.Editor loginInfoEditor;
    /**
     * Each row is a column-to-value map from the "account" table. Keys read here are userId,
     * userName, userBDUSS, userPortrait and tail. The list order also sets the order of the switch
     * list entries.
     */
    private List<Map<String, String>> accounts;
    private Map<String, String> curAccount;
    private ListPreference switchAccount;
    private Preference addAccount;
    private Preference copyBduss;
    private EditTextPreference littleTail;
    private EditTextPreference cloudSign;
    private EditTextPreference mostVisitTieba;
    private ListPreference displayMode;
    private ListPreference nameShow;
    private ListPreference showImage;

    private Preference version;
    private EasterEggsDialog easterEggsDialog;
    private Preference feedback;
    private Preference checknew;
    private Preference donation;
    private ShortcutManager shortcutManager;
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener;
    private Preference lucky;
    /**
     * Read once in init, with "" when absent, so the tail listener keeps updating this ID's row
     * even after a switch.
     */
    private String loginedUid;
    private int curIndex;
    /**
     * Tap counter for the version row, paired with lastClickTime, which holds the time of the
     * previous tap in milliseconds.
     */
    private int consecutiveClickCount;
    private long lastClickTime;
    private boolean donationCanClick;

    private static String ALIPAY_QRCODE = "https://qr.alipay.com/YOUR_QR_CODE";
    private static String ALIPAY_LUCKY_MONEY_CODE = "YOUR_LUCKY_MONEY_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // initPreferences must come first, because init and setListener dereference the preference
        // fields it assigns.
        initPreferences();

        init();
        setListener();

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Uses the deprecated PreferenceActivity lookup. Each cast must match the preference type
     * declared for that key in the XML resource, or it throws ClassCastException.
     */
    @SuppressWarnings("deprecation")
    private void initPreferences() {
        addPreferencesFromResource(R.xml.pref_puretie);
        switchAccount = (ListPreference) findPreference("switch_account");
        addAccount = findPreference("add_account");
        copyBduss = findPreference("copy_bduss");
        littleTail = (EditTextPreference) findPreference("little_tail");
        mostVisitTieba = (EditTextPreference) findPreference("most_visit_tieba");
        cloudSign = (EditTextPreference) findPreference("cloud_sign_url");
        displayMode = (ListPreference) findPreference("display_mode");
        showImage = (ListPreference) findPreference("show_image");
        nameShow = (ListPreference) findPreference("name_show");
        version = findPreference("version");
        feedback = findPreference("feedback");
        checknew = findPreference("checknew");
        donation = findPreference("donation");
        lucky = findPreference("lucky");
    }

    private void init() {
        appContext = SettingsActivity.this.getApplicationContext();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        loginInfo = getSharedPreferences("login_info", MODE_PRIVATE);
        loginInfoEditor = loginInfo.edit();
        // The "" default matters later: findAccountByUid and findIndexByUid call uid.equals, so
        // the ID they are given must not be null.
        loginedUid = loginInfo.getString("ID", "");
        donationCanClick = true;
        accountDb = SQLiteUtil.createOrOpenDataBase(
                getDatabasePath("account.db").getAbsolutePath(), appContext);
        accounts = SQLiteUtil.query(accountDb, "account");
        curAccount = findAccountByUid(loginedUid);
        // The names and IDs go into two parallel arrays filled in row order, so entry i shows the
        // name of the account whose ID is value i.
        final CharSequence[] nameList = new CharSequence[accounts.size()];
        final CharSequence[] idList = new CharSequence[accounts.size()];
        for (int i = 0; i < accounts.size(); ++i) {
            nameList[i] = accounts.get(i).get("userName");
            idList[i] = accounts.get(i).get("userId");
        }
        switchAccount.setEntries(nameList);
        switchAccount.setEntryValues(idList);
        // -1 means the saved ID has no row, for example with no accounts at all. In that case no
        // entry is preselected.
        curIndex = findIndexByUid(loginedUid);
        if(curIndex != -1){
            switchAccount.setValueIndex(curIndex);
        }
        // A saved ID that matches no row has no tail to show.
        if (curAccount != null) {
            littleTail.setText(curAccount.get("tail"));
        }
        // A null or empty tail keeps the summary that the XML resource gives.
        if (littleTail.getText() != null && littleTail.getText().length() > 0) {
            littleTail.setSummary(littleTail.getText());
        }
        if (mostVisitTieba.getText() != null) {
            mostVisitTieba.setSummary(mostVisitTieba.getText());
        }
        if (cloudSign.getText() != null && cloudSign.getText().length() > 0) {
            // Only text starting with "http" is echoed as the summary. Any other saved text leaves
            // the resource summary in place.
            if (cloudSign.getText().startsWith("http")) {
                cloudSign.setSummary(cloudSign.getText());
            }
        }

        final String[] displayModeStrings = {"单列", "多列"};
        final String[] displayValues = {"single", "double"};
        displayMode.setEntries(displayModeStrings);
        displayMode.setEntryValues(displayValues);
        // getEntry is null when no value is stored or the stored value is not one of the values
        // above. It then defaults to index 1, "double". The two lists below do the same with index
        // 2, "both", and index 0, "show".
        if (displayMode.getEntry() == null) {
            displayMode.setValueIndex(1);
        }
        displayMode.setSummary(displayMode.getEntry());

        final String[] nameShowString = {"显示用户名", "显示昵称", "同时显示"};
        final String[] nameShowValues = {"name", "nick", "both"};
        nameShow.setEntries(nameShowString);
        nameShow.setEntryValues(nameShowValues);
        if (nameShow.getEntry() == null) {
            nameShow.setValueIndex(2);
        }
        nameShow.setSummary(nameShow.getEntry());

        final String[] showImageStrings = {"有图模式", "无图模式"};
        final String[] showImageValues = {"show", "hide"};
        showImage.setEntries(showImageStrings);
        showImage.setEntryValues(showImageValues);
        if (showImage.getEntry() == null) {
            showImage.setValueIndex(0);
            showImage.setSummary("有图模式");
        } else {
            showImage.setSummary(showImage.getEntry());
        }

        easterEggsDialog = new EasterEggsDialog(this);
    }

    private void setListener() {
        switchAccount.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Entry values are user IDs, so newValue is the ID of the chosen row.
                String uid = newValue.toString();
                Map<String, String> chosenAccount = findAccountByUid(uid);
                if (chosenAccount != null) {
                    // The order is: drop the current session, store the chosen account's
                    // credentials with autologin on, then commit synchronously so the values are
                    // on disk before finish returns to the caller.
                    TiebaAPI.getInstance(appContext).logout();
                    loginInfoEditor.putBoolean("autologin", true);
                    loginInfoEditor.putString("ID", uid);
                    loginInfoEditor.putString("BDUSS", chosenAccount.get("userBDUSS"));
                    loginInfoEditor.putString("NAME", chosenAccount.get("userName"));
                    loginInfoEditor.putString("PORTRAIT", chosenAccount.get("userPortrait"));
                    loginInfoEditor.commit();
                    littleTail.setText(chosenAccount.get("tail"));
                    NotifyJobIntentService.stopReceiveMsg();
                    finish();
                }
                // Returns true even when no row matches, so the list still saves the new value in
                // that case.
                return true;
            }
        });

        addAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(SettingsActivity.this, WebLoginActivity.class));
                // The screen closes, so it is built again, with a fresh account query, the next
                // time it opens.
                finish();
                return true;
            }
        });

        copyBduss.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Copies the stored BDUSS of the logged-in account, or an empty string if none is
                // saved.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("BDUSS", loginInfo.getString("BDUSS", "")));
                Toast.makeText(SettingsActivity.this, "BDUSS已复制至剪贴板", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        littleTail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("tail", newValue.toString());
                // An empty tail is still written to the row. Only the summary switches to the
                // no_tail string.
                if (newValue.toString().length() > 0) {
                    littleTail.setSummary(newValue.toString());
                } else {
                    littleTail.setSummary(getString(R.string.no_tail));
                }
                // Updates the row whose userId is the ID read in init, not any account chosen
                // since.
                SQLiteUtil.update(accountDb, "account", contentValues, "userId=?",
                        new String[]{loginedUid});
                return true;
            }
        });

        cloudSign.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returns false so the framework does not save newValue itself. setText stores the
                // text instead, and an empty value is stored as "" with the default summary.
                if (newValue.toString().length() > 0) {
                    cloudSign.setSummary(newValue.toString());
                    cloudSign.setText(newValue.toString());
                } else {
                    cloudSign.setSummary(R.string.cloud_sign_default);
                    cloudSign.setText("");
                }

                return false;
            }
        });

        mostVisitTieba.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Dynamic shortcuts exist only from API 25 (N_MR1). Every current dynamic shortcut
                // ID is collected, then disabled and removed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                    shortcutManager = getSystemService(ShortcutManager.class);
                    List<String> shortcuts = new ArrayList<>();
                    for (ShortcutInfo shortcutInfo : shortcutManager.getDynamicShortcuts()) {
                        shortcuts.add(shortcutInfo.getId());
                    }
                    shortcutManager.disableShortcuts(shortcuts);
                    shortcutManager.removeDynamicShortcuts(shortcuts);
                }
                if (newValue.toString().length() > 0) {
                    mostVisitTieba.setSummary(newValue.toString());
                } else {
                    mostVisitTieba.setSummary("");
                }
                // Returning true lets the framework save the new text. A blank value leaves an
                // empty summary.
                return true;
            }
        });

        displayMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // setValue saves the choice and must run before getEntry, so the summary shows the
                // new entry. The result is false because the value is already stored. nameShow and
                // showImage below work the same way.
                displayMode.setValue(newValue.toString());
                displayMode.setSummary(displayMode.getEntry());
                return false;
            }
        });

        nameShow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                nameShow.setValue(newValue.toString());
                nameShow.setSummary(nameShow.getEntry());
                return false;
            }
        });

        showImage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                showImage.setValue(newValue.toString());
                showImage.setSummary(showImage.getEntry());
                return false;
            }
        });

        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The first tap only records its time. Each later tap counts if it comes within
                // 400 ms of the one before. Taps at 0, 300, 600, 900 and 1200 ms give counts 1
                // through 5 and open the dialog.
                if (consecutiveClickCount == 0) {
                    lastClickTime = new Date().getTime();
                    ++consecutiveClickCount;
                } else {
                    long curClickTime = new Date().getTime();
                    long offset = curClickTime - lastClickTime;
                    lastClickTime = curClickTime;
                    if (offset <= 400) {
                        ++consecutiveClickCount;
                    } else {
                        // A slow tap sets the count to 0 but still updates lastClickTime, so the
                        // next tap starts a new run at 1.
                        consecutiveClickCount = 0;
                    }
                }
                if (consecutiveClickCount == 5) {
                    // Reset before showing, so the next five quick taps open the dialog again.
                    consecutiveClickCount = 0;
                    easterEggsDialog.show();
                }
                return false;
            }
        });

        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the page in whichever app handles a view intent for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://dev-blog.example/2017/03/09/xtieba-bug-report"));
                startActivity(intent);
                return false;
            }
        });

        checknew.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dev-blog.example/2016/10/28/puretie-dev-record"));
                startActivity(intent);
                return false;
            }
        });

        donation.setOnPreferenceClickListener(preference -> {
            // With no app to handle the alipayqr scheme, startActivity throws, and the catch shows
            // a toast instead.
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri
                                .parse("alipayqr://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode="
                                        + ALIPAY_QRCODE + "?_s=web-other")));
            } catch (Exception e) {
                Toast.makeText(SettingsActivity.this, R.string.alipay_not_installed, Toast.LENGTH_SHORT).show();
            }
            return false;
        });

        lucky.setOnPreferenceClickListener(preference -> {
            try {
                // The code is copied before the launch, so it stays on the clipboard even if
                // opening the app fails.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(
                        "ALIPAY_LUCKY_MONEY_CODE",
                        ALIPAY_LUCKY_MONEY_CODE));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("alipayqr://")));
            } catch (Exception e) {
                Toast.makeText(SettingsActivity.this, R.string.alipay_not_installed, Toast.LENGTH_SHORT).show();
            }
            return false;
        });
    }

    /**
     * Linear scan that returns the first row whose userId equals uid, or null if none does. uid
     * must be non-null.
     */
    private Map<String, String> findAccountByUid(String uid) {
        Map<String, String> ret;
        for (int i = 0; i < accounts.size(); ++i) {
            ret = accounts.get(i);
            if (uid.equals(ret.get("userId"))) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Same scan as findAccountByUid, but it returns the row's position, or -1. Because rows keep
     * their order, the position is also the entry index in the switch list.
     */
    private int findIndexByUid(String uid) {
        Map<String, String> row;
        for (int i = 0; i < accounts.size(); ++i) {
            row = accounts.get(i);
            if (uid.equals(row.get("userId"))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button closes the screen and does not navigate to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Resets the API singleton, then closes the database. No listener can write to it after
        // this point.
        TiebaAPI.getInstance(appContext).reset();
        accountDb.close();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Colours are applied after the window is set up. StatusBarUtil sets the dark theme colour
        // on the status bar, and the action bar gets the default theme colour.
        super.onPostCreate(savedInstanceState);
        Window window = getWindow();
        StatusBarUtil.setColorNoTranslucent(this, ThemeUtils.getColorById(this, R.color.theme_default_dark));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getColorById(this, R.color.theme_default)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the window must draw the system bar backgrounds, and the
            // translucent status flag must be cleared, for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeUtils.getColorById(this, R.color.theme_default_dark));
            // The label and icon are left null, so only the recents colour changes, to the theme's
            // colorPrimary.
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(
                    null, null,
                    ThemeUtils.getThemeAttrColor(this, android.R.attr.colorPrimary));
            setTaskDescription(tDesc);
            window.setNavigationBarColor(ThemeUtils.getColorById(this, R.color.theme_default_dark));
        }
    }
}
