/*
 * Exercises the preferences of SettingsActivity and checks their effects on other screens, the
 * stored accounts, the clipboard, launcher shortcuts and started intents. Preference dialogs are
 * skipped. choose() calls a preference's change listener and stores the value only when the
 * listener accepts it, and click() calls its click listener directly. When a test needs
 * MainActivity to reflect a change, it pauses MainActivity before the change, resumes it after,
 * and then checks what it shows. Results are read from the login_info shared preferences, the
 * account table in account.db, ShadowToast, ShadowDialog and the queue of started activities.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.SettingsActivity;
import com.lanrarel.puretie.ui.activity.ThreadContentActivity;
import com.lanrarel.puretie.ui.activity.ThreadListActivity;
import com.lanrarel.puretie.ui.dialog.EasterEggsDialog;
import com.lanrarel.puretie.utils.SQLiteUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SettingsActivityTest extends AppTest {

    /**
     * Two stored accounts, xiaoming the current one.
     */
    private SettingsActivity settingsWithTwoAccounts() {
        // The accounts are logged in in this order. replyTailIsSavedForTheCurrentAccount relies on
        // it when it expects 10002 in row 0 and the current account in row 1.
        login("10002", "tieba_xiaohong", "BDUSS-XIAOHONG-10002");
        loginXiaoming();
        return start(SettingsActivity.class);
    }

    /**
     * Chooses a value as the preference's dialog does: the change listener first, then the value
     * kept if it agrees.
     */
    @SuppressWarnings("deprecation")
    static void choose(SettingsActivity settings, String key, String value) {
        // The key must exist and the preference must have a change listener. Only ListPreference
        // and EditTextPreference are handled, and any other type fails the cast. A listener that
        // returns false leaves the stored value unchanged.
        Preference preference = settings.findPreference(key);
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue(value);
            } else {
                ((EditTextPreference) preference).setText(value);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void click(SettingsActivity settings, String key) {
        // The preference must have a click listener set. The listener's return value is ignored.
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void switchingAccountShowsTheOtherAccountsForums() {
        SettingsActivity settings = settingsWithTwoAccounts();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.like_tieba_list);
        // The current account follows three forums. After the switch, two rows and a forum this
        // account does not follow show the second account's list.
        waitUntil(() -> list.getChildCount() == 3);
        main.pause();
        // 10002 is the user id of the other stored account. Choosing it finishes settings and
        // rewrites NAME and BDUSS in login_info.
        choose(settings, "switch_account", "10002");
        assertTrue(settings.isFinishing());
        SharedPreferences info = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        assertEquals("tieba_xiaohong", info.getString("NAME", ""));
        assertEquals("BDUSS-XIAOHONG-10002", info.getString("BDUSS", ""));
        main.resume();
        waitUntil(() -> list.getChildCount() == 2 && shows(main.get(), "摄影"));
        assertFalse(shows(main.get(), "猫"));
    }

    @Test
    public void opensForASavedLoginWithNoStoredAccount() {
        // Only ID and BDUSS are written to login_info, and no account row is stored. Settings must
        // still open, with an empty tail preference (null).
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                .putString("ID", "10001").putString("BDUSS", "BDUSS-XIAOMING-10001").commit();
        SettingsActivity settings = start(SettingsActivity.class);
        assertNull(((EditTextPreference) settings.findPreference("little_tail")).getText());
    }

    @Test
    public void replyTailIsSavedForTheCurrentAccount() {
        SettingsActivity settings = settingsWithTwoAccounts();
        choose(settings, "little_tail", "来自PureTie");
        // account.db is opened by its path so the account table can be read directly. Row 0 is the
        // account logged in first, with an empty tail, and row 1 is the current account, holding
        // the new tail.
        SQLiteDatabase db = SQLiteUtil.createOrOpenDataBase(
                context.getDatabasePath("account.db").getAbsolutePath(), context);
        List<Map<String, String>> rows = SQLiteUtil.query(db, "account");
        db.close();
        assertEquals("10002", rows.get(0).get("userId"));
        assertEquals("", rows.get(0).get("tail"));
        assertEquals("来自PureTie", rows.get(1).get("tail"));
    }

    @Test
    public void displayModeSetsTheLaunchersColumns() {
        loginXiaoming();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.like_tieba_list);
        // The default display mode lays out the liked forums in a two-column grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        main.pause();
        choose(start(SettingsActivity.class), "display_mode", "single");
        main.resume();
        // GridLayoutManager extends LinearLayoutManager, so the second test is what rules out a
        // grid.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager
                && !(list.getLayoutManager() instanceof GridLayoutManager));
        waitUntil(() -> list.getChildCount() == 3);
        // Rows in single mode carry the forum icon view.
        assertTrue(list.getChildAt(0).findViewById(R.id.tieba_icon) != null);
    }

    @Test
    public void nameShowModesChangeTheNamesInAThread() {
        loginXiaoming();
        SettingsActivity settings = start(SettingsActivity.class);
        // Each pair is a name_show value and the text a poster's name should show in thread 30002
        // under that value.
        String[][] modes = {{"name", "tieba_xiaohong"}, {"nick", "小红"}, {"both", "小红(tieba_xiaohong)"}};
        for (String[] mode : modes) {
            choose(settings, "name_show", mode[0]);
            ThreadContentActivity thread = start(ThreadContentActivity.class, "tid", "30002");
            waitUntil(() -> shows(thread, mode[1]));
            for (String[] other : modes) {
                // other == mode compares references. It skips the pair under test and requires
                // every other form to be absent.
                assertTrue(other == mode || !shows(thread, other[1]));
            }
        }
    }

    private View threadRow(ThreadListActivity threads, String title) {
        RecyclerView list = threads.findViewById(R.id.recyclerView);
        // A one-element array carries the found row out of the lambda, because a lambda can only
        // capture effectively final locals. The wait keeps polling until a laid-out row's title
        // equals the text exactly.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.title);
                if (t != null && title.equals(t.getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    @Test
    public void hiddenImagesHideTheThreadListThumbnails() {
        loginXiaoming();
        View row = threadRow(start(ThreadListActivity.class, "forum_name", "java"), "record 到底怎么用？");
        assertEquals(View.VISIBLE, row.findViewById(R.id.thread_image).getVisibility());
        choose(start(SettingsActivity.class), "show_image", "hide");
        // A new thread list is started after the change, so the hidden thumbnail is checked on a
        // freshly built row.
        row = threadRow(start(ThreadListActivity.class, "forum_name", "java"), "record 到底怎么用？");
        assertEquals(View.GONE, row.findViewById(R.id.thread_image).getVisibility());
    }

    @Test
    public void copiesTheBdussToTheClipboard() {
        loginXiaoming();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, "copy_bduss");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BDUSS-XIAOMING-10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also confirms with a toast.
        assertEquals("BDUSS已复制至剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mostVisitedForumBecomesTheLauncherShortcut() {
        loginXiaoming();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // The test starts with no dynamic shortcuts.
        assertEquals(0, shortcuts.getDynamicShortcuts().size());
        main.pause();
        choose(start(SettingsActivity.class), "most_visit_tieba", "java");
        main.resume();
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        main.pause();
        choose(start(SettingsActivity.class), "most_visit_tieba", "猫");
        // Right after the second choice the shortcut list is already empty, so the old shortcut is
        // dropped when the preference changes. The new one appears only once MainActivity resumes.
        assertEquals(0, shortcuts.getDynamicShortcuts().size());
        main.resume();
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        // The shortcut opens ThreadListActivity with the chosen forum name as its forum_name
        // extra.
        assertEquals("猫", shortcut.getIntent().getStringExtra("forum_name"));
        assertEquals(ThreadListActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
    }

    @Test
    public void fiveTapsOnVersionWithin400msOpenTheEasterEgg() throws Exception {
        loginXiaoming();
        SettingsActivity settings = start(SettingsActivity.class);
        // Four quick taps, then a 450 ms gap, which is longer than the 400 ms window. The fifth
        // tap therefore starts a new count, and no dialog appears. The five taps that follow come
        // without gaps and open the dialog.
        for (int i = 0; i < 4; i++) {
            click(settings, "version");
        }
        Thread.sleep(450);
        click(settings, "version");
        assertNull(ShadowDialog.getLatestDialog());
        for (int i = 0; i < 5; i++) {
            click(settings, "version");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EasterEggsDialog && dialog.isShowing());
    }

    @Test
    public void linksOpenOrToastWhenNoAppTakesThem() {
        loginXiaoming();
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, "feedback");
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // Feedback and checknew start ACTION_VIEW intents for fixed web addresses.
        assertEquals("https://dev-blog.example/2017/03/09/xtieba-bug-report", feedback.getDataString());
        click(settings, "checknew");
        assertEquals("https://dev-blog.example/2016/10/28/puretie-dev-record",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent. This makes donation and lucky fall back to the
        // not-installed toast.
        shadowOf(settings.getApplication()).checkActivities(true);
        String notInstalled = context.getString(R.string.alipay_not_installed);
        click(settings, "donation");
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the next assertion cannot pass on the toast donation left
        // behind.
        ShadowToast.reset();
        click(settings, "lucky");
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Lucky puts a code on the clipboard even though the app it would open is missing.
        assertEquals("YOUR_LUCKY_MONEY_CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
