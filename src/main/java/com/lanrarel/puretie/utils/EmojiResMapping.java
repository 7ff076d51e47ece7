package com.lanrarel.puretie.utils;

/**
 * 表情的字符串描述（如#(呵呵)）与资源名之间的互相转换：getResName把字符串描述转换成对应的资源名，
 * getEmojiName则把资源名转换成字符串描述。
 */

public class EmojiResMapping {
    /**
     * Converts a resource name into its "#(...)" text token. The lookup is an exact String.equals
     * match: case-sensitive, with no trimming and no partial matching. A null resName throws
     * NullPointerException as soon as the switch runs, because a switch on a null String does so
     * before any case is tested. The method is static and touches no shared state, so separate
     * calls cannot affect one another.
     */
    public static String getEmojiName(String resName) {
        // The empty string is the no-match result. Every case below assigns a non-empty literal,
        // so an empty return means the name is not in the table, and null is never returned.
        // Callers should test isEmpty() rather than null. For example, "image_emoticon55" matches
        // no case and comes back as "".
        String emojiName = "";
        // Each case ends in break, so exactly one assignment runs per call. Without a break,
        // control would fall into the next case and overwrite the value; "image_emoticon1" would
        // then end up as "#(哈哈)". Java rejects duplicate case labels at compile time, so a
        // resource name can appear only once here and maps to exactly one token.
        switch (resName) {
            // The numbered group matches its suffix literally as text, not as a number.
            // "image_emoticon01" or "Image_emoticon1" therefore misses and yields "". A resource
            // name spelled differently anywhere else in the program silently becomes "" rather
            // than raising an error.
            case "image_emoticon1":
                // Traced: getEmojiName("image_emoticon1") matches this case, stores "#(呵呵)",
                // breaks out of the switch, and the method returns "#(呵呵)".
                emojiName = "#(呵呵)";
                break;
            case "image_emoticon2":
                emojiName = "#(哈哈)";
                break;
            case "image_emoticon3":
                emojiName = "#(吐舌)";
                break;
            case "image_emoticon4":
                emojiName = "#(啊)";
                break;
            case "image_emoticon5":
                emojiName = "#(酷)";
                break;
            case "image_emoticon6":
                emojiName = "#(怒)";
                break;
            case "image_emoticon7":
                emojiName = "#(开心)";
                break;
            case "image_emoticon8":
                emojiName = "#(汗)";
                break;
            case "image_emoticon9":
                emojiName = "#(泪)";
                break;
            case "image_emoticon10":
                emojiName = "#(黑线)";
                break;
            case "image_emoticon11":
                emojiName = "#(鄙视)";
                break;
            case "image_emoticon12":
                emojiName = "#(不高兴)";
                break;
            case "image_emoticon13":
                emojiName = "#(真棒)";
                break;
            case "image_emoticon14":
                emojiName = "#(钱)";
                break;
            case "image_emoticon15":
                emojiName = "#(疑问)";
                break;
            case "image_emoticon16":
                emojiName = "#(阴险)";
                break;
            case "image_emoticon17":
                emojiName = "#(吐)";
                break;
            case "image_emoticon18":
                emojiName = "#(咦)";
                break;
            case "image_emoticon19":
                emojiName = "#(委屈)";
                break;
            case "image_emoticon20":
                emojiName = "#(花心)";
                break;
            case "image_emoticon21":
                emojiName = "#(呼~)";
                break;
            case "image_emoticon22":
                emojiName = "#(笑眼)";
                break;
            case "image_emoticon23":
                emojiName = "#(冷)";
                break;
            case "image_emoticon24":
                emojiName = "#(太开心)";
                break;
            case "image_emoticon25":
                emojiName = "#(滑稽)";
                break;
            case "image_emoticon26":
                emojiName = "#(勉强)";
                break;
            case "image_emoticon27":
                emojiName = "#(狂汗)";
                break;
            case "image_emoticon28":
                emojiName = "#(乖)";
                break;
            case "image_emoticon29":
                emojiName = "#(睡觉)";
                break;
            case "image_emoticon30":
                emojiName = "#(惊哭)";
                break;
            case "image_emoticon31":
                emojiName = "#(升起)";
                break;
            case "image_emoticon32":
                emojiName = "#(惊讶)";
                break;
            case "image_emoticon33":
                emojiName = "#(喷)";
                break;
            case "image_emoticon34":
                emojiName = "#(爱心)";
                break;
            case "image_emoticon35":
                emojiName = "#(心碎)";
                break;
            case "image_emoticon36":
                emojiName = "#(玫瑰)";
                break;
            case "image_emoticon37":
                emojiName = "#(礼物)";
                break;
            case "image_emoticon38":
                emojiName = "#(彩虹)";
                break;
            case "image_emoticon39":
                emojiName = "#(星星月亮)";
                break;
            case "image_emoticon40":
                emojiName = "#(太阳)";
                break;
            case "image_emoticon41":
                emojiName = "#(钱币)";
                break;
            case "image_emoticon42":
                emojiName = "#(灯泡)";
                break;
            case "image_emoticon43":
                emojiName = "#(茶杯)";
                break;
            case "image_emoticon44":
                emojiName = "#(蛋糕)";
                break;
            case "image_emoticon45":
                emojiName = "#(音乐)";
                break;
            // "#(haha)" in Latin letters is a separate token from "#(哈哈)" (image_emoticon2) and
            // "#(哈哈哈)" (b05). Because whole strings are compared, these never collide. Case still
            // matters in the reverse direction: getResName("#(HAHA)") returns "".
            case "image_emoticon46":
                emojiName = "#(haha)";
                break;
            case "image_emoticon47":
                emojiName = "#(胜利)";
                break;
            case "image_emoticon48":
                emojiName = "#(大拇指)";
                break;
            case "image_emoticon49":
                emojiName = "#(弱)";
                break;
            case "image_emoticon50":
                emojiName = "#(OK)";
                break;
            // The numbering jumps from 50 to 61. Names image_emoticon51 through image_emoticon60
            // have no case and return "". Supporting any of them needs a new case here and a
            // matching one in getResName.
            case "image_emoticon61":
                emojiName = "#(哼)";
                break;
            case "image_emoticon62":
                emojiName = "#(吃瓜)";
                break;
            case "image_emoticon63":
                emojiName = "#(扔便便)";
                break;
            case "image_emoticon64":
                emojiName = "#(惊恐)";
                break;
            case "image_emoticon65":
                emojiName = "#(哎呦)";
                break;
            case "image_emoticon66":
                emojiName = "#(小乖)";
                break;
            case "image_emoticon67":
                emojiName = "#(捂嘴笑)";
                break;
            case "image_emoticon68":
                emojiName = "#(你懂的)";
                break;
            case "image_emoticon69":
                emojiName = "#(what)";
                break;
            case "image_emoticon70":
                emojiName = "#(酸爽)";
                break;
            case "image_emoticon71":
                emojiName = "#(呀咩爹)";
                break;
            case "image_emoticon72":
                emojiName = "#(笑尿)";
                break;
            case "image_emoticon73":
                emojiName = "#(挖鼻)";
                break;
            case "image_emoticon74":
                emojiName = "#(犀利)";
                break;
            case "image_emoticon75":
                emojiName = "#(小红脸)";
                break;
            case "image_emoticon76":
                emojiName = "#(懒得理)";
                break;
            case "image_emoticon77":
                emojiName = "#(沙发)";
                break;
            case "image_emoticon78":
                emojiName = "#(手纸)";
                break;
            case "image_emoticon79":
                emojiName = "#(香蕉)";
                break;
            case "image_emoticon80":
                emojiName = "#(便便)";
                break;
            case "image_emoticon81":
                emojiName = "#(药丸)";
                break;
            case "image_emoticon82":
                emojiName = "#(红领巾)";
                break;
            case "image_emoticon83":
                emojiName = "#(蜡烛)";
                break;
            case "image_emoticon84":
                emojiName = "#(三道杠)";
                break;
            // This group uses three-digit, zero-padded suffixes, unlike the unpadded
            // image_emoticon group. So "ali_1" does not match "ali_001" and returns "".
            case "ali_001":
                emojiName = "#(赖皮)";
                break;
            case "ali_002":
                emojiName = "#(感动)";
                break;
            case "ali_003":
                emojiName = "#(十分惊讶)";
                break;
            case "ali_004":
                emojiName = "#(怒气)";
                break;
            case "ali_005":
                emojiName = "#(哭泣)";
                break;
            case "ali_006":
                emojiName = "#(吃惊)";
                break;
            case "ali_007":
                emojiName = "#(嘲弄)";
                break;
            case "ali_008":
                emojiName = "#(飘过)";
                break;
            case "ali_009":
                emojiName = "#(转圈哭)";
                break;
            case "ali_010":
                emojiName = "#(神经病)";
                break;
            case "ali_011":
                emojiName = "#(揪耳朵)";
                break;
            case "ali_012":
                emojiName = "#(惊汗)";
                break;
            case "ali_013":
                emojiName = "#(隐身)";
                break;
            case "ali_014":
                emojiName = "#(不要)";
                break;
            case "ali_015":
                emojiName = "#(遁)";
                break;
            case "ali_016":
                emojiName = "#(不公平)";
                break;
            case "ali_017":
                emojiName = "#(爬来了)";
                break;
            case "ali_018":
                emojiName = "#(蛋花哭)";
                break;
            case "ali_019":
                emojiName = "#(温暖)";
                break;
            case "ali_020":
                emojiName = "#(点头)";
                break;
            case "ali_021":
                emojiName = "#(撒钱)";
                break;
            case "ali_022":
                emojiName = "#(献花)";
                break;
            case "ali_023":
                emojiName = "#(寒)";
                break;
            case "ali_024":
                emojiName = "#(傻笑)";
                break;
            case "ali_025":
                emojiName = "#(扭扭)";
                break;
            case "ali_026":
                emojiName = "#(疯)";
                break;
            case "ali_027":
                emojiName = "#(抓狂)";
                break;
            case "ali_028":
                emojiName = "#(抓)";
                break;
            case "ali_029":
                emojiName = "#(蜷)";
                break;
            case "ali_030":
                emojiName = "#(挠墙)";
                break;
            case "ali_031":
                emojiName = "#(狂笑)";
                break;
            case "ali_032":
                emojiName = "#(抱枕)";
                break;
            case "ali_033":
                emojiName = "#(吼叫)";
                break;
            case "ali_034":
                emojiName = "#(嚷)";
                break;
            case "ali_035":
                emojiName = "#(唠叨)";
                break;
            case "ali_036":
                emojiName = "#(捏脸)";
                break;
            case "ali_037":
                emojiName = "#(爆笑)";
                break;
            case "ali_038":
                emojiName = "#(郁闷)";
                break;
            case "ali_039":
                emojiName = "#(潜水)";
                break;
            case "ali_040":
                emojiName = "#(十分开心)";
                break;
            case "ali_041":
                emojiName = "#(冷笑话)";
                break;
            case "ali_042":
                emojiName = "#(顶)";
                break;
            case "ali_043":
                emojiName = "#(潜)";
                break;
            case "ali_044":
                emojiName = "#(画圈圈)";
                break;
            case "ali_045":
                emojiName = "#(玩电脑)";
                break;
            case "ali_046":
                emojiName = "#(狂吐)";
                break;
            case "ali_047":
                emojiName = "#(哭着跑)";
                break;
            case "ali_048":
                emojiName = "#(阿狸侠)";
                break;
            case "ali_049":
                emojiName = "#(冷死了)";
                break;
            case "ali_050":
                emojiName = "#(惆怅~)";
                break;
            case "ali_051":
                emojiName = "#(摸头)";
                break;
            case "ali_052":
                emojiName = "#(蹭)";
                break;
            case "ali_053":
                emojiName = "#(打滚)";
                break;
            case "ali_054":
                emojiName = "#(叩拜)";
                break;
            case "ali_055":
                emojiName = "#(摸)";
                break;
            case "ali_056":
                emojiName = "#(数钱)";
                break;
            case "ali_057":
                emojiName = "#(拖走)";
                break;
            case "ali_058":
                emojiName = "#(热)";
                break;
            case "ali_059":
                emojiName = "#(加1)";
                break;
            case "ali_060":
                emojiName = "#(压力)";
                break;
            case "ali_061":
                emojiName = "#(表逼我)";
                break;
            case "ali_062":
                emojiName = "#(人呢)";
                break;
            case "ali_063":
                emojiName = "#(摇晃)";
                break;
            case "ali_064":
                emojiName = "#(打地鼠)";
                break;
            case "ali_065":
                emojiName = "#(这个屌)";
                break;
            case "ali_066":
                emojiName = "#(恐慌)";
                break;
            case "ali_067":
                emojiName = "#(晕乎乎)";
                break;
            case "ali_068":
                emojiName = "#(浮云)";
                break;
            case "ali_069":
                emojiName = "#(给力)";
                break;
            case "ali_070":
                emojiName = "#(杯具了)";
                break;
            // This group uses two-digit padding, "b01" through "b20". An input of "b1" or "b001"
            // falls through the whole switch and yields "".
            case "b01":
                emojiName = "#(微笑)";
                break;
            case "b02":
                emojiName = "#(帅哥)";
                break;
            case "b03":
                emojiName = "#(美女)";
                break;
            case "b04":
                emojiName = "#(老大)";
                break;
            case "b05":
                emojiName = "#(哈哈哈)";
                break;
            case "b06":
                emojiName = "#(奸笑)";
                break;
            case "b07":
                emojiName = "#(傻乐)";
                break;
            case "b08":
                emojiName = "#(飞吻)";
                break;
            case "b09":
                emojiName = "#(害羞)";
                break;
            case "b10":
                emojiName = "#(花痴)";
                break;
            case "b11":
                emojiName = "#(憧憬)";
                break;
            case "b12":
                emojiName = "#(你牛)";
                break;
            case "b13":
                emojiName = "#(鼓掌)";
                break;
            case "b14":
                emojiName = "#(可爱)";
                break;
            case "b15":
                emojiName = "#(太委屈)";
                break;
            case "b16":
                emojiName = "#(大哭)";
                break;
            case "b17":
                emojiName = "#(泪奔)";
                break;
            case "b18":
                emojiName = "#(寻死)";
                break;
            case "b19":
                emojiName = "#(非常惊讶)";
                break;
            case "b20":
                emojiName = "#(表示疑问)";
                break;
            // This is the last group, "yz_001" through "yz_008". Any input not matched by now
            // leaves the switch with emojiName still "".
            case "yz_001":
                emojiName = "#(焦糖舞)";
                break;
            case "yz_002":
                emojiName = "#(翻滚)";
                break;
            case "yz_003":
                emojiName = "#(拍屁股做鬼脸)";
                break;
            case "yz_004":
                emojiName = "#(不)";
                break;
            case "yz_005":
                emojiName = "#(河蟹掉啦)";
                break;
            case "yz_006":
                emojiName = "#(哦耶)";
                break;
            case "yz_007":
                emojiName = "#(我倒)";
                break;
            case "yz_008":
                emojiName = "#(投降)";
                break;
        }
        // Returns either the matched token, including its "#(" and ")" delimiters, or "". Because
        // the delimiters are part of the value, the result can go straight into text and be fed
        // back to getResName unchanged. For example, "ali_050" gives "#(惆怅~)", and
        // getResName("#(惆怅~)") gives "ali_050" again.
        return emojiName;
    }

    /**
     * The inverse of getEmojiName. The argument must be one complete token with its "#(" and ")"
     * delimiters; a bare "呵呵" or "#(呵呵) " with a trailing space returns "". The method does not
     * scan longer text for tokens, so callers must extract each token first. A null argument
     * throws NullPointerException from the switch.
     */
    public static String getResName(String emojiName) {
        // Uses the same convention as getEmojiName: no case assigns "", so an empty result means
        // the token is unknown. A caller that looks a resource up by the returned name should
        // check for "" first.
        String resName = "";
        // This switch holds the same pairs as the one in getEmojiName, in the same order. Adding
        // or renaming an entry means editing both. If only one side changes, that direction
        // returns "" and the round trip breaks. Each token label may appear only once, since Java
        // rejects duplicates. Each resource name also appears once in getEmojiName, so the pairing
        // stays one-to-one.
        switch (emojiName) {
            // Traced: getResName("#(呵呵)") matches here, stores "image_emoticon1", and returns it,
            // which reverses the example in getEmojiName.
            case "#(呵呵)":
                resName = "image_emoticon1";
                break;
            case "#(哈哈)":
                resName = "image_emoticon2";
                break;
            case "#(吐舌)":
                resName = "image_emoticon3";
                break;
            case "#(啊)":
                resName = "image_emoticon4";
                break;
            case "#(酷)":
                resName = "image_emoticon5";
                break;
            case "#(怒)":
                resName = "image_emoticon6";
                break;
            case "#(开心)":
                resName = "image_emoticon7";
                break;
            case "#(汗)":
                resName = "image_emoticon8";
                break;
            case "#(泪)":
                resName = "image_emoticon9";
                break;
            case "#(黑线)":
                resName = "image_emoticon10";
                break;
            case "#(鄙视)":
                resName = "image_emoticon11";
                break;
            case "#(不高兴)":
                resName = "image_emoticon12";
                break;
            case "#(真棒)":
                resName = "image_emoticon13";
                break;
            case "#(钱)":
                resName = "image_emoticon14";
                break;
            case "#(疑问)":
                resName = "image_emoticon15";
                break;
            case "#(阴险)":
                resName = "image_emoticon16";
                break;
            case "#(吐)":
                resName = "image_emoticon17";
                break;
            case "#(咦)":
                resName = "image_emoticon18";
                break;
            case "#(委屈)":
                resName = "image_emoticon19";
                break;
            case "#(花心)":
                resName = "image_emoticon20";
                break;
            // The "~" is matched literally like any other character. "#(呼)" without it, or written
            // with a different tilde character, falls through and yields "".
            case "#(呼~)":
                resName = "image_emoticon21";
                break;
            case "#(笑眼)":
                resName = "image_emoticon22";
                break;
            case "#(冷)":
                resName = "image_emoticon23";
                break;
            case "#(太开心)":
                resName = "image_emoticon24";
                break;
            case "#(滑稽)":
                resName = "image_emoticon25";
                break;
            case "#(勉强)":
                resName = "image_emoticon26";
                break;
            case "#(狂汗)":
                resName = "image_emoticon27";
                break;
            case "#(乖)":
                resName = "image_emoticon28";
                break;
            case "#(睡觉)":
                resName = "image_emoticon29";
                break;
            case "#(惊哭)":
                resName = "image_emoticon30";
                break;
            case "#(升起)":
                resName = "image_emoticon31";
                break;
            case "#(惊讶)":
                resName = "image_emoticon32";
                break;
            case "#(喷)":
                resName = "image_emoticon33";
                break;
            case "#(爱心)":
                resName = "image_emoticon34";
                break;
            case "#(心碎)":
                resName = "image_emoticon35";
                break;
            case "#(玫瑰)":
                resName = "image_emoticon36";
                break;
            case "#(礼物)":
                resName = "image_emoticon37";
                break;
            case "#(彩虹)":
                resName = "image_emoticon38";
                break;
            case "#(星星月亮)":
                resName = "image_emoticon39";
                break;
            case "#(太阳)":
                resName = "image_emoticon40";
                break;
            case "#(钱币)":
                resName = "image_emoticon41";
                break;
            case "#(灯泡)":
                resName = "image_emoticon42";
                break;
            case "#(茶杯)":
                resName = "image_emoticon43";
                break;
            case "#(蛋糕)":
                resName = "image_emoticon44";
                break;
            case "#(音乐)":
                resName = "image_emoticon45";
                break;
            case "#(haha)":
                resName = "image_emoticon46";
                break;
            case "#(胜利)":
                resName = "image_emoticon47";
                break;
            case "#(大拇指)":
                resName = "image_emoticon48";
                break;
            case "#(弱)":
                resName = "image_emoticon49";
                break;
            case "#(OK)":
                resName = "image_emoticon50";
                break;
            // "#(哼)" maps to image_emoticon61, not 51. A resource name therefore cannot be
            // computed from a token's position in this list; the switch is the only source of the
            // pairing.
            case "#(哼)":
                resName = "image_emoticon61";
                break;
            case "#(吃瓜)":
                resName = "image_emoticon62";
                break;
            case "#(扔便便)":
                resName = "image_emoticon63";
                break;
            case "#(惊恐)":
                resName = "image_emoticon64";
                break;
            case "#(哎呦)":
                resName = "image_emoticon65";
                break;
            case "#(小乖)":
                resName = "image_emoticon66";
                break;
            case "#(捂嘴笑)":
                resName = "image_emoticon67";
                break;
            case "#(你懂的)":
                resName = "image_emoticon68";
                break;
            case "#(what)":
                resName = "image_emoticon69";
                break;
            case "#(酸爽)":
                resName = "image_emoticon70";
                break;
            case "#(呀咩爹)":
                resName = "image_emoticon71";
                break;
            case "#(笑尿)":
                resName = "image_emoticon72";
                break;
            case "#(挖鼻)":
                resName = "image_emoticon73";
                break;
            case "#(犀利)":
                resName = "image_emoticon74";
                break;
            case "#(小红脸)":
                resName = "image_emoticon75";
                break;
            case "#(懒得理)":
                resName = "image_emoticon76";
                break;
            case "#(沙发)":
                resName = "image_emoticon77";
                break;
            case "#(手纸)":
                resName = "image_emoticon78";
                break;
            case "#(香蕉)":
                resName = "image_emoticon79";
                break;
            case "#(便便)":
                resName = "image_emoticon80";
                break;
            case "#(药丸)":
                resName = "image_emoticon81";
                break;
            case "#(红领巾)":
                resName = "image_emoticon82";
                break;
            case "#(蜡烛)":
                resName = "image_emoticon83";
                break;
            case "#(三道杠)":
                resName = "image_emoticon84";
                break;
            case "#(赖皮)":
                resName = "ali_001";
                break;
            // Tokens in this group can share characters with earlier ones, such as "#(怒气)" here
            // and "#(怒)" for image_emoticon6. Whole-string matching keeps them apart. Code that
            // finds tokens in text by prefix must run up to the closing ")" before calling this
            // method, or it will pass "#(怒" and get "".
            case "#(感动)":
                resName = "ali_002";
                break;
            case "#(十分惊讶)":
                resName = "ali_003";
                break;
            case "#(怒气)":
                resName = "ali_004";
                break;
            case "#(哭泣)":
                resName = "ali_005";
                break;
            case "#(吃惊)":
                resName = "ali_006";
                break;
            case "#(嘲弄)":
                resName = "ali_007";
                break;
            case "#(飘过)":
                resName = "ali_008";
                break;
            case "#(转圈哭)":
                resName = "ali_009";
                break;
            case "#(神经病)":
                resName = "ali_010";
                break;
            case "#(揪耳朵)":
                resName = "ali_011";
                break;
            case "#(惊汗)":
                resName = "ali_012";
                break;
            case "#(隐身)":
                resName = "ali_013";
                break;
            case "#(不要)":
                resName = "ali_014";
                break;
            case "#(遁)":
                resName = "ali_015";
                break;
            case "#(不公平)":
                resName = "ali_016";
                break;
            case "#(爬来了)":
                resName = "ali_017";
                break;
            case "#(蛋花哭)":
                resName = "ali_018";
                break;
            case "#(温暖)":
                resName = "ali_019";
                break;
            case "#(点头)":
                resName = "ali_020";
                break;
            case "#(撒钱)":
                resName = "ali_021";
                break;
            case "#(献花)":
                resName = "ali_022";
                break;
            case "#(寒)":
                resName = "ali_023";
                break;
            case "#(傻笑)":
                resName = "ali_024";
                break;
            case "#(扭扭)":
                resName = "ali_025";
                break;
            case "#(疯)":
                resName = "ali_026";
                break;
            case "#(抓狂)":
                resName = "ali_027";
                break;
            // "#(抓)" and "#(抓狂)" both exist, as do "#(潜)" and "#(潜水)" further on. Each needs its
            // full token to resolve to its own resource name.
            case "#(抓)":
                resName = "ali_028";
                break;
            case "#(蜷)":
                resName = "ali_029";
                break;
            case "#(挠墙)":
                resName = "ali_030";
                break;
            case "#(狂笑)":
                resName = "ali_031";
                break;
            case "#(抱枕)":
                resName = "ali_032";
                break;
            case "#(吼叫)":
                resName = "ali_033";
                break;
            case "#(嚷)":
                resName = "ali_034";
                break;
            case "#(唠叨)":
                resName = "ali_035";
                break;
            case "#(捏脸)":
                resName = "ali_036";
                break;
            case "#(爆笑)":
                resName = "ali_037";
                break;
            case "#(郁闷)":
                resName = "ali_038";
                break;
            case "#(潜水)":
                resName = "ali_039";
                break;
            case "#(十分开心)":
                resName = "ali_040";
                break;
            case "#(冷笑话)":
                resName = "ali_041";
                break;
            case "#(顶)":
                resName = "ali_042";
                break;
            case "#(潜)":
                resName = "ali_043";
                break;
            case "#(画圈圈)":
                resName = "ali_044";
                break;
            case "#(玩电脑)":
                resName = "ali_045";
                break;
            case "#(狂吐)":
                resName = "ali_046";
                break;
            case "#(哭着跑)":
                resName = "ali_047";
                break;
            case "#(阿狸侠)":
                resName = "ali_048";
                break;
            case "#(冷死了)":
                resName = "ali_049";
                break;
            case "#(惆怅~)":
                resName = "ali_050";
                break;
            case "#(摸头)":
                resName = "ali_051";
                break;
            case "#(蹭)":
                resName = "ali_052";
                break;
            case "#(打滚)":
                resName = "ali_053";
                break;
            case "#(叩拜)":
                resName = "ali_054";
                break;
            case "#(摸)":
                resName = "ali_055";
                break;
            case "#(数钱)":
                resName = "ali_056";
                break;
            case "#(拖走)":
                resName = "ali_057";
                break;
            case "#(热)":
                resName = "ali_058";
                break;
            case "#(加1)":
                resName = "ali_059";
                break;
            case "#(压力)":
                resName = "ali_060";
                break;
            case "#(表逼我)":
                resName = "ali_061";
                break;
            case "#(人呢)":
                resName = "ali_062";
                break;
            case "#(摇晃)":
                resName = "ali_063";
                break;
            case "#(打地鼠)":
                resName = "ali_064";
                break;
            case "#(这个屌)":
                resName = "ali_065";
                break;
            case "#(恐慌)":
                resName = "ali_066";
                break;
            case "#(晕乎乎)":
                resName = "ali_067";
                break;
            case "#(浮云)":
                resName = "ali_068";
                break;
            case "#(给力)":
                resName = "ali_069";
                break;
            case "#(杯具了)":
                resName = "ali_070";
                break;
            // This group maps tokens to short names "b01" through "b20". For example, "#(微笑)"
            // returns "b01", and getEmojiName("b01") returns "#(微笑)".
            case "#(微笑)":
                resName = "b01";
                break;
            case "#(帅哥)":
                resName = "b02";
                break;
            case "#(美女)":
                resName = "b03";
                break;
            case "#(老大)":
                resName = "b04";
                break;
            case "#(哈哈哈)":
                resName = "b05";
                break;
            case "#(奸笑)":
                resName = "b06";
                break;
            case "#(傻乐)":
                resName = "b07";
                break;
            case "#(飞吻)":
                resName = "b08";
                break;
            case "#(害羞)":
                resName = "b09";
                break;
            case "#(花痴)":
                resName = "b10";
                break;
            case "#(憧憬)":
                resName = "b11";
                break;
            case "#(你牛)":
                resName = "b12";
                break;
            case "#(鼓掌)":
                resName = "b13";
                break;
            case "#(可爱)":
                resName = "b14";
                break;
            case "#(太委屈)":
                resName = "b15";
                break;
            case "#(大哭)":
                resName = "b16";
                break;
            case "#(泪奔)":
                resName = "b17";
                break;
            case "#(寻死)":
                resName = "b18";
                break;
            case "#(非常惊讶)":
                resName = "b19";
                break;
            case "#(表示疑问)":
                resName = "b20";
                break;
            case "#(焦糖舞)":
                resName = "yz_001";
                break;
            case "#(翻滚)":
                resName = "yz_002";
                break;
            case "#(拍屁股做鬼脸)":
                resName = "yz_003";
                break;
            // The single-character "#(不)" (yz_004) is separate from "#(不要)", "#(不高兴)" and
            // "#(不公平)". Only the exact three-character-plus-delimiters token selects yz_004.
            case "#(不)":
                resName = "yz_004";
                break;
            case "#(河蟹掉啦)":
                resName = "yz_005";
                break;
            case "#(哦耶)":
                resName = "yz_006";
                break;
            case "#(我倒)":
                resName = "yz_007";
                break;
            case "#(投降)":
                resName = "yz_008";
                break;
        }
        // Returns the matched resource name or "". The result is only a string: this method does
        // not check that a resource with that name exists or turn it into a resource id; that is
        // left to the caller.
        return resName;
    }
}
