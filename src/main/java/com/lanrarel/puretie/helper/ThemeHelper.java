/*
 * Stores the chosen theme id under "theme_current" in the private "multiple_theme" preferences. It
 * also maps each id to the resource-name prefix that MyApplication uses to find theme colors. When
 * nothing is stored, reads fall back to THEME_DEFAULT.
 */
package com.lanrarel.puretie.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理主题
 */

public class ThemeHelper {
    private static final String CURRENT_THEME = "theme_current";
    public static final int THEME_DEFAULT = 1;
    public static final int THEME_GREEN = 2;
    public static final int THEME_PINK = 3;
    public static final int THEME_PURPLE = 4;
    /**
     * Ids are compared only by value; note that THEME_CUSTOM is 6 and THEME_NIGHT is 5.
     */
    public static final int THEME_CUSTOM = 6;
    public static final int THEME_NIGHT = 5;


    public static SharedPreferences getSharePreference(Context context) {
        return context.getSharedPreferences("multiple_theme", Context.MODE_PRIVATE);
    }

    public static void setTheme(Context context, int theme) {
        // commit() writes synchronously, so a getTheme made right after returns the new id.
        getSharePreference(context).edit().putInt(CURRENT_THEME, theme).commit();
    }

    public static int getTheme(Context context) {
        return getSharePreference(context).getInt(CURRENT_THEME, THEME_DEFAULT);
    }

    public static boolean isDefaultTheme(Context context) {
        return getTheme(context) == THEME_DEFAULT;
    }

    public static String getName(int theme) {
        // Returned for any id the switch does not list.
        String name = "THE RETURN";
        switch (theme){
            case THEME_DEFAULT:
                name = "theme_default";
                break;
            case THEME_GREEN:
                name = "theme_green";
                break;
            case THEME_PINK:
                name = "theme_pink";
                break;
            case THEME_PURPLE:
                name = "theme_purple";
                break;
            case THEME_CUSTOM:
                name = "theme_custom";
                break;
            case THEME_NIGHT:
                name = "theme_night";
                break;
            default:
                break;

        }
        return name;
    }
}
