package com.lanrarel.puretie.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.lanrarel.puretie.R;

import org.xml.sax.XMLReader;

/**
 * 处理ThreadContent中的自定义Tag: at, myem, voice, turl
 */

public class CustomTagHandler implements Html.TagHandler {
    /**
     * 表情符在改变颜色时，起始和结束的位置
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private int voiceIndex = 0;
    private Context context;

    /**
     * 上下文对象, 响应点击事件
     *
     * @param context
     */
    public CustomTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable editable, XMLReader xmlReader) {
        // Only the end tag matters for turl, so its open/close flag is not passed on; tags not
        // listed here fall through with nothing done.
        switch (tag) {
            case "at":
                handleTagAt(editable, opening);
                break;
            case "myem":
                handletagEm(editable, opening);
                break;
            case "voice":
                handletagVoice(editable, opening);
                break;
            case "turl":
                handletagTurl(editable);
                break;
        }
    }

    /**
     * 处理@标签 `123``
     *
     * @param text
     * @param opening
     */
    private void handleTagAt(Editable text, boolean opening) {
        // Works on the whole buffer rather than the tag body, so it acts on the first three
        // backticks found anywhere in the text so far.
        String content = text.toString();
        if (content.contains("`")) {
            //删除第一个反引号
            int startIndex = content.indexOf("`");
            text.delete(startIndex, startIndex + 1);

            // Re-read after the first delete so that the later indices line up with the shortened
            // buffer.
            content = text.toString();
            int uidStart = content.indexOf("`");
            // The uid ends at the next backtick, so text after the mention stays whatever it holds.
            int endIndex = content.indexOf("`", uidStart + 1) + 1;
            // parts[1] is the text between the first two remaining backticks, which is taken as
            // the uid.
            String[] parts = content.split("`");
            UserClickableSpan userSpan = new UserClickableSpan(parts[1], context);
            //删除反引号及其中的uid
            text.delete(uidStart, endIndex);
            // The span covers from the removed backtick up to where the uid began, which is the
            // visible name.
            text.setSpan(userSpan, startIndex, uidStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 处理turl标签
     *
     * @param editable
     */
    private void handletagTurl(Editable editable) {
        String content = editable.toString();
        //将换行替换为逗号, 方便多个`turl` 的切割
        content = content.replace("\n", ",");
        //判断是否含有贴子链接
        if (content.length() > 0 && content.contains("tieba.baidu.com/p/")) {
            // Keeps only the digits after "/p/", so ".../p/123?x" gives "123". The regex does not
            // match across newlines, which is why they were replaced first.
            String tid = content.replaceAll(".*/p/([0-9]*).*", "$1");
            int start = content.lastIndexOf("http");
            // The "end" marker closes the link, so it is looked for from the link's own start; the
            // span ends where the marker was.
            int end = content.indexOf("end", start);
            if (end != -1) {
                //删除 end
                editable.delete(end, end + 3);
                editable.setSpan(new TiebaLinkClickableSpan(context, tid), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 处理表情标签, 记录下表情符的起始和结束位置, 后面将表情符的颜色改变
     *
     * @param text 整个要显示的html文本
     * @param opening    是否为开始标签
     */
    private void handletagEm(Editable text, boolean opening) {
        //遇到表情标签的开始，记下起始位置
        if (opening) {
            // Buffer length at the open tag marks where the emoji text begins.
            startIndex = text.toString().length();
        }
        //遇到表情标签的结束，记下结束位置
        if (!opening) {
            endIndex = text.toString().length();
            String content = text.toString();
            if (content.length() > 0) {
                text.setSpan(new ForegroundColorSpan(Color.rgb(33, 150, 243)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //删除`emTest`标记
                if (content.contains("`emTest`")) {
                    int markerIndex = content.indexOf("`emTest`");
                    // 8 is the length of "`emTest`".
                    text.delete(markerIndex, markerIndex + 8);
                }
            }
        }
    }

    private void handletagVoice(Editable text, boolean opening) {
        if (opening) {
            voiceIndex = text.length();
        } else if (text.length() > 0) {
            String content = text.toString();
            int voiceEnd = content.indexOf("`-`", voiceIndex);
            String voiceUrl = content.substring(voiceIndex, voiceEnd);
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_chat_voice);
            VoiceClickableSpan voiceSpan = new VoiceClickableSpan(context, voiceUrl);
            text.setSpan(voiceSpan, voiceIndex, voiceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(imageSpan, voiceIndex, voiceEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //删除 `-`
            text.delete(voiceEnd, voiceEnd + 3);
        }

    }
}
