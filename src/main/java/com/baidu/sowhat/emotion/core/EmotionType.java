package com.baidu.sowhat.emotion.core;

/**
 * 表情包类型
 */
public enum EmotionType {
    /**
     * The only type; it is passed to parseEmotions.
     */
    EMOTION_CLASSIC_TYPE
}
