/*
 * Sets up the application at start: it loads emoji data through EmojiUtil and registers itself
 * with ThemeUtils as the color switcher. ThemeUtils then calls replaceColorById or replaceColor to
 * recolor views. Under the default theme both return the color unchanged. Otherwise they map the
 * default theme's colors to the current theme's resources, looking up a name built from the stored
 * theme plus an optional "_trans" or "_dark" suffix. The theme is read from ThemeHelper's
 * preferences on every call, so each lookup uses the theme stored at that moment.
 */
package com.lanrarel.puretie.custom;

import android.app.Application;
import android.content.Context;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.lanrarel.puretie.R;
import com.lanrarel.puretie.helper.ThemeHelper;
import com.lanrarel.puretie.utils.EmojiUtil;

/**
 * 主题切换时要用到的切换颜色的方法
 */

public class MyApplication extends Application implements ThemeUtils.switchColor {


    @Override
    public void onCreate() {
        super.onCreate();
        // Given the application context rather than an activity, and done before the color
        // switcher is registered.
        EmojiUtil.init(getApplicationContext());

        //主题切换
        ThemeUtils.setSwitchColor(this);

    }

    @Override
    public int replaceColorById(Context context, int colorId) {
        // Under the default theme the id is resolved as given, with no name lookup.
        if (ThemeHelper.isDefaultTheme(context)) {
            return context.getResources().getColor(colorId);
        }
        String theme = getThemeName(context);
        if (theme != null) {
            // Only the three theme_default ids are remapped; any other id passes through
            // unchanged, so views using other color resources keep their color.
            colorId = getThemeColorId(context, colorId, theme);
        }
        return context.getResources().getColor(colorId);
    }

    @Override
    public int replaceColor(Context context, int color) {
        if (ThemeHelper.isDefaultTheme(context)) {
            return color;
        }
        String theme = getThemeName(context);

        // -1 means no mapping was found, so a color outside the three matched values is returned
        // as it came in.
        int themeColor = -1;
        if (theme != null) {
            themeColor = getThemeColor(context, color, theme);
        }
        // The mapped value is a resource id, not a color, so it still has to be resolved through
        // getResources().
        return themeColor != -1 ? getResources().getColor(themeColor) : color;
    }

    /**
     * Reads the stored theme once per comparison. THEME_NIGHT, and any value not listed, yields
     * "theme_default", so night mode looks up the default theme's named colors.
     */
    private String getThemeName(Context context) {
        String themeName = "theme_default";
        if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_GREEN) {
            themeName = ThemeHelper.getName(ThemeHelper.THEME_GREEN);
        } else if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_DEFAULT) {
            themeName = ThemeHelper.getName(ThemeHelper.THEME_DEFAULT);
        } else if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_PINK) {
            themeName = ThemeHelper.getName(ThemeHelper.THEME_PINK);
        } else if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_CUSTOM) {
            themeName = ThemeHelper.getName(ThemeHelper.THEME_CUSTOM);
        } else if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_PURPLE) {
            themeName = ThemeHelper.getName(ThemeHelper.THEME_PURPLE);
        } else if (ThemeHelper.getTheme(context) == ThemeHelper.THEME_NIGHT) {
            themeName = "theme_default";
        }
        return themeName;
    }

    /**
     * Example: with theme "theme_pink", R.color.theme_default_dark becomes the id of the color
     * resource named theme_pink_dark in this package.
     */
    private int getThemeColorId(Context context, int colorId, String theme) {
        switch (colorId) {
            case R.color.theme_default:
                colorId = context.getResources().getIdentifier(theme, "color", getPackageName());
                break;
            case R.color.theme_default_trans:
                colorId = context.getResources().getIdentifier(theme + "_trans", "color", getPackageName());
                break;
            case R.color.theme_default_dark:
                colorId = context.getResources().getIdentifier(theme + "_dark", "color", getPackageName());
                break;
            default:
                break;
        }
        return colorId;
    }

    /**
     * Matches raw ARGB ints, not resource ids. Example: under "theme_green", a color equal to
     * -4696463 maps to the resource named theme_green_dark.
     */
    private int getThemeColor(Context context, int color, String theme) {
        int themeColor = -1;
        //按默认主题的标识色值映射到当前主题的颜色资源
        switch (color) {
            case -298343:
                themeColor = context.getResources().getIdentifier(theme, "color", getPackageName());
                break;
            case -4696463:
                themeColor = context.getResources().getIdentifier(theme + "_dark", "color", getPackageName());
                break;
            case -1712306068:
                themeColor = context.getResources().getIdentifier(theme + "_trans", "color", getPackageName());
                break;
            default:
                break;
        }
        return themeColor;
    }
}
