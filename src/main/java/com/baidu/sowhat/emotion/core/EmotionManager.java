package com.baidu.sowhat.emotion.core;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 表情解析：把文本中的表情码换成表情图片。表情包（图片与表情码的对应表）不随本应用提供，
 * 没有可替换的表情，文本原样返回。
 */
public final class EmotionManager {

    private static EmotionManager instance;

    public static synchronized EmotionManager getInstance() {
        if (instance == null) {
            instance = new EmotionManager();
        }
        return instance;
    }

    /**
     * Always returns the given text unchanged, so callers can use the result in place of their
     * input.
     */
    public SpannableString parseEmotions(EmotionType type, Context context, SpannableString text, TextView textView) {
        return text;
    }
}
