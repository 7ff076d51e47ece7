/*
 * Checks that picking the second entry in ThemeActivity changes the stored theme from default to
 * green, and that a MainActivity started afterwards colours its status bar and action bar in the
 * green palette.
 */
package com.lanrarel.puretie.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.helper.ThemeHelper;
import com.lanrarel.puretie.ui.activity.MainActivity;
import com.lanrarel.puretie.ui.activity.ThemeActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ThemeActivityTest extends AppTest {

    @Test
    public void aChosenThemeColoursTheScreensOpenedAfter() {
        loginXiaoming();
        ThemeActivity themes = start(ThemeActivity.class);
        RecyclerView list = themes.findViewById(R.id.theme_list);
        assertEquals(ThemeHelper.THEME_DEFAULT, ThemeHelper.getTheme(context));
        list.getChildAt(1).findViewById(R.id.theme_item).performClick();
        assertEquals(ThemeHelper.THEME_GREEN, ThemeHelper.getTheme(context));
        MainActivity main = start(MainActivity.class);
        assertEquals(context.getColor(R.color.theme_green_dark), main.getWindow().getStatusBarColor());
        // The action bar container keeps its background in the private field mBackground, read
        // here by reflection. The cast expects a plain ColorDrawable.
        ColorDrawable bar = ReflectionHelpers.getField(
                main.findViewById(android.support.v7.appcompat.R.id.action_bar_container), "mBackground");
        assertEquals(context.getColor(R.color.theme_green), bar.getColor());
    }
}
