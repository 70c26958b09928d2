package com.baidu.sowhat.emotion.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文本中的 [表情名] 换成对应表情图片（按文字行高缩放）。
 * 表情包未随应用提供时没有已登记的表情，文本原样返回。
 */
public final class EmotionManager {

    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static EmotionManager instance;

    /** 表情包类型 -> (表情名 -> 图片资源 id) */
    private final Map<EmotionType, Map<String, Integer>> emotions = new HashMap<EmotionType, Map<String, Integer>>();

    public static synchronized EmotionManager getInstance() {
        if (instance == null) {
            instance = new EmotionManager();
        }
        return instance;
    }

    public SpannableString parseEmotions(EmotionType type, Context context, SpannableString text, TextView textView) {
        Map<String, Integer> pack = emotions.get(type);
        if (text == null || pack == null || pack.isEmpty()) {
            return text;
        }
        int size = (int) textView.getTextSize();
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer resId = pack.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
