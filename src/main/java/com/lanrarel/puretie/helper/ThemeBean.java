/*
 * Describes one selectable theme: a display name, its ThemeHelper id, a color resource and a type.
 * The static block fills the shared themes list once, when the class loads, with five entries in
 * order: four common themes (blue, green, pink, purple) and then night mode. No entry uses
 * TYPE_CUSTOM.
 */
package com.lanrarel.puretie.helper;

import com.lanrarel.puretie.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeBean {

    /**
     * A single static list filled by the block below; every caller reads the same instance.
     */
    public static List<ThemeBean> themes = new ArrayList<>();
    public static int TYPE_COMMON = 1;
    /**
     * 1 << 1 gives 2.
     */
    public static int TYPE_CUSTOM = TYPE_COMMON << 1;
    /**
     * 2 | 1 gives 3, so the three types are 1, 2 and 3.
     */
    public static int TYPE_NIGHT = TYPE_CUSTOM | 1;
    private String name;
    private int theme;
    private int colorId;
    private int type;//1：普通主题 2：自定义主题 3：夜间模式
    private String status;

    static {
        ThemeBean item = new ThemeBean();
        item.setName("知乎蓝");
        item.setTheme(ThemeHelper.THEME_DEFAULT);
        // The color resource is theme_blue, while ThemeHelper names this same theme id
        // "theme_default".
        item.setColorId(R.color.theme_blue);
        item.setType(TYPE_COMMON);
        themes.add(item);

        item = new ThemeBean();
        item.setName("原谅绿");
        item.setTheme(ThemeHelper.THEME_GREEN);
        item.setColorId(R.color.theme_green);
        item.setType(TYPE_COMMON);
        themes.add(item);

        item = new ThemeBean();
        item.setName("哔哩粉");
        item.setTheme(ThemeHelper.THEME_PINK);
        item.setColorId(R.color.theme_pink);
        item.setType(TYPE_COMMON);
        themes.add(item);


        item = new ThemeBean();
        item.setName("基佬紫");
        item.setTheme(ThemeHelper.THEME_PURPLE);
        item.setColorId(R.color.theme_purple);
        item.setType(TYPE_COMMON);
        themes.add(item);



        item = new ThemeBean();
        item.setName("夜间模式");
        item.setTheme(ThemeHelper.THEME_NIGHT);
        item.setColorId(R.color.theme_night);
        // The only entry whose type is not TYPE_COMMON.
        item.setType(TYPE_NIGHT);
        themes.add(item);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
