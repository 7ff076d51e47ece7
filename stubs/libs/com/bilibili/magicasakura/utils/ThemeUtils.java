package com.bilibili.magicasakura.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Stand-in for ThemeUtils of the MagicaSakura library (com.bilibili.magicasakura), which no package
 * registry serves. It holds only the members this app calls: colours go through the switchColor
 * that the application registers, so they follow the chosen theme.
 */
public class ThemeUtils {

    public interface switchColor {
        int replaceColorById(Context context, int colorId);

        int replaceColor(Context context, int color);
    }

    private static switchColor mSwitchColor;

    public static void setSwitchColor(switchColor switchColor) {
        mSwitchColor = switchColor;
    }

    /**
     * The colour of a colour resource, replaced by the current theme's when a switchColor is set.
     */
    public static int getColorById(Context context, int colorId) {
        if (mSwitchColor != null) {
            return mSwitchColor.replaceColorById(context, colorId);
        }
        return context.getResources().getColor(colorId);
    }

    /**
     * The colour a theme attribute resolves to, passed through the theme; transparent when the
     * attribute is absent or no colour.
     */
    public static int getThemeAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return Color.TRANSPARENT;
        }
        if (value.resourceId != 0) {
            return getColorById(context, value.resourceId);
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return mSwitchColor != null ? mSwitchColor.replaceColor(context, value.data) : value.data;
        }
        return Color.TRANSPARENT;
    }
}
