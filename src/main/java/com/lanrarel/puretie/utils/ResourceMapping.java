package com.lanrarel.puretie.utils;

/**
 * 通过资源名反射取得资源id
 */
public class ResourceMapping {

    /**
     * @return the int field named name in rClass (e.g. R.drawable.class), or -1 when there is none
     */
    public static int getResId(String name, Class<?> rClass) {
        if (name == null) {
            return -1;
        }
        try {
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
