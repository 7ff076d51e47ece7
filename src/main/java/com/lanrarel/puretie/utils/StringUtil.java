package com.lanrarel.puretie.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    /**
     * Group 1 is the body between '&' and ';', which is decimal (#20320), hex (#x4F60) or a name;
     * an '&' with no closing ';' is not matched and is kept.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    /**
     * Group 1 is the double-quoted src value; src must come right after "img", so a tag with
     * another attribute first does not match.
     */
    private static final Pattern EMOJI_IMG = Pattern.compile("<img\\s+src=\"([^\"]*)\"\\s*/?>", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 把字面的\\uXXXX转换成对应字符
     */
    public static String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement stops a decoded '$' or '\' from being read as a group reference by
            // appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        // Copies the text after the last match; with no match at all, the whole input comes back
        // unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 把实体（&lt; &amp; &nbsp; &#20320; &#x4F60; 等）还原成文字，不认识的实体原样保留
     */
    public static String decodeHtml(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = ENTITY.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String text;
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                // Hex reference: drop "#x", parse base 16, and Character.toChars gives a surrogate
                // pair above 0xFFFF. A number too large for an int, or beyond Unicode, throws
                // instead of being kept.
                text = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else if (entity.startsWith("#")) {
                // Decimal reference: #20320 parses to 20320, which is 0x4F60, the same character
                // as #x4F60.
                text = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            } else {
                switch (entity) {
                    case "lt":
                        text = "<";
                        break;
                    case "gt":
                        text = ">";
                        break;
                    case "amp":
                        text = "&";
                        break;
                    case "quot":
                        text = "\"";
                        break;
                    case "apos":
                        text = "'";
                        break;
                    case "nbsp":
                        text = " ";
                        break;
                    default:
                        // Unknown names keep the whole matched text, so &copy; stays as written.
                        text = matcher.group();
                        break;
                }
            }
            // Decoded text can be '$' or '\' (for example &#36;), so it is quoted before being
            // appended.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 转义文字，使其能放进Html.fromHtml
     */
    public static String encodeHtml(String text) {
        // A null input gives an empty string, not null.
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * 把回复框Html.toHtml的结果变成要发送的文字：表情图片变回"#(名称)"，&lt;br&gt;和段落变成换行，
     * 去掉其余标签，再还原实体
     */
    public static String filterHtml(String html) {
        // Unlike decodeHtml, a null input gives an empty string.
        if (html == null) {
            return "";
        }
        // Html.toHtml writes real line breaks as <br> and blank lines as a new <p>; its own "\n"s are layout only
        String text = html.replace("\n", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</p>\\s*<p[^>]*>", "\n\n");
        // Emoji images are turned into their names before the general tag strip, which would
        // otherwise delete them; the src value is the lookup key.
        Matcher matcher = EMOJI_IMG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // The looked-up name goes in literally, even if it holds '$' or '\'.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(EmojiResMapping.getEmojiName(matcher.group(1))));
        }
        matcher.appendTail(sb);
        // A tag cannot hold '<' or '>', so text such as "a<b" (already decoded by a caller) is kept
        return decodeHtml(sb.toString().replaceAll("<[^<>]+>", ""));
    }

    /**
     * @param mode 设置里的name_show："name"用户名，"nick"昵称，"both"两者；未设置时同"both"
     */
    public static String nameShow(String name, String nameShow, String mode) {
        // The empty checks run before mode, so a missing field falls back to the other whatever
        // the setting is; for example, name "a" with no display name gives "a" even in "nick"
        // mode.
        if (isEmpty(nameShow)) {
            return name;
        }
        if (isEmpty(name)) {
            return nameShow;
        }
        if ("name".equals(mode)) {
            return name;
        }
        if ("nick".equals(mode)) {
            return nameShow;
        }
        // "both", null or any other mode: name "tieba_laowang" with display name "老王" gives
        // "老王(tieba_laowang)", and equal values are shown once.
        return name.equals(nameShow) ? name : nameShow + "(" + name + ")";
    }

    /**
     * 关注数、帖子数的简写，如12345显示为"1.2万"
     */
    public static String showNum(int num) {
        // "0.#" keeps at most one decimal and drops a trailing zero, and DOWN truncates: 19999
        // gives "1.9万", not "2万", and 10000 gives "1万".
        DecimalFormat format = new DecimalFormat("0.#");
        format.setRoundingMode(RoundingMode.DOWN);
        // Checked largest first: 123456789 becomes 1.23456789, shown as "1.2亿". Values below
        // 10000, negatives included, are returned as plain digits.
        if (num >= 100000000) {
            return format.format(num / 100000000.0) + "亿";
        }
        if (num >= 10000) {
            return format.format(num / 10000.0) + "万";
        }
        return String.valueOf(num);
    }
}
