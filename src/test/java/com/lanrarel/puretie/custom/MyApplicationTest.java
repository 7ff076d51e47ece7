/*
 * Checks MyApplication's colour replacement, both by resource id and by colour value, under the
 * default theme and after ThemeHelper switches to pink.
 */
package com.lanrarel.puretie.custom;

import static org.junit.Assert.assertEquals;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.helper.ThemeHelper;

import org.junit.Test;

public class MyApplicationTest extends AppTest {

    /**
     * The default theme's main, dark and translucent colours become the chosen theme's; other
     * colours, and every colour under the default theme, stay as they are.
     */
    @Test
    public void themeColoursReplaceTheDefaultOnes() {
        MyApplication app = (MyApplication) context;
        int[] defaults = {R.color.theme_default, R.color.theme_default_dark, R.color.theme_default_trans};
        int[] pinks = {R.color.theme_pink, R.color.theme_pink_dark, R.color.theme_pink_trans};
        int white = context.getColor(R.color.white);
        // Under the default theme, each default colour maps to itself both ways.
        for (int id : defaults) {
            assertEquals(context.getColor(id), app.replaceColorById(context, id));
            assertEquals(context.getColor(id), app.replaceColor(context, context.getColor(id)));
        }
        // After the switch, the main, dark and translucent defaults map position by position to
        // the pink colours.
        ThemeHelper.setTheme(context, ThemeHelper.THEME_PINK);
        for (int i = 0; i < defaults.length; i++) {
            int pink = context.getColor(pinks[i]);
            assertEquals(pink, app.replaceColorById(context, defaults[i]));
            assertEquals(pink, app.replaceColor(context, context.getColor(defaults[i])));
        }
        // White is not one of the theme colours, so it passes through unchanged.
        assertEquals(white, app.replaceColorById(context, R.color.white));
        assertEquals(white, app.replaceColor(context, white));
    }
}
