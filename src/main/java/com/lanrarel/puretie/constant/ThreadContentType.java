/*
 * String codes that tag each kind of thread content item, from text to voice; they compare as
 * strings, not numbers.
 */
package com.lanrarel.puretie.constant;

public class ThreadContentType {
    public static final String TEXT = "0";
    public static final String LINK = "1";
    public static final String EMOJI = "2";
    public static final String IMAGE = "3";
    public static final String ATME = "4";
    public static final String VIDEO = "5";
    public static final String PHONE = "9";
    public static final String VOICE = "10";
}
