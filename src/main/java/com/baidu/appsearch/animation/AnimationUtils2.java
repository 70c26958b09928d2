/*
 * Maps a progress value to a plane or rocket animation and its toast text, and rate-limits each
 * animation kind with a stored timestamp. getAnimationType and getToastMessage use the same
 * bounds, so a value that yields type 1 also yields the plane toast.
 */
package com.baidu.appsearch.animation;

import android.content.Context;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.config.properties.PropertyManager;

public final class AnimationUtils2 {


    /**
     * 获取toast的消息
     */
    public static String getToastMessage(Context context, int aniType) {
        // Values below 500 match neither branch and return the empty string, for example 300.
        String msg = "";
        if (aniType >= 500 && aniType < 1536) {
            msg = context.getResources().getString(AppResources.string.animation_feiji_toast_msg);
        } else if (aniType >= 1536) {
            msg = context.getResources().getString(AppResources.string.animation_huojian_toast_msg);
        }
        return msg;
    }

    /**
     * 是否可以展示动画（距上次展示超过6小时），可以时记录本次展示时间
     */
    public static boolean shouldShowAnimation(Context context, int type) {
        PropertyManager propertyManager = PropertyManager.getInstance(context);
        // Types 1 and 2 each keep their own stored time, which is the time of the last approved
        // call; it defaults to 0, so the first call passes. 21,600,000 ms is six hours, so a call
        // five hours after an approved one returns false and leaves the stored time as it was. Any
        // other type returns false.
        switch (type) {
            case 1:
                long nextShowTimeE = propertyManager.getLong("show_feiji_animation_key", 0L);
                long nowE = System.currentTimeMillis();
                if (nowE - nextShowTimeE > 21600000L) {
                    propertyManager.putLong("show_feiji_animation_key", nowE);
                    return true;
                }
                return false;
            case 2:
                long nextShowTimeJ = propertyManager.getLong("show_huojian_animation_key", 0L);
                long nowJ = System.currentTimeMillis();
                if (nowJ - nextShowTimeJ > 21600000L) {
                    propertyManager.putLong("show_huojian_animation_key", nowJ);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * 返回值: 0-没动画；1-飞机动画；2-火箭动画
     */
    public static int getAnimationType(int progress) {
        // Bounds: 499 gives 0, 500 and 1535 give 1, and 1536 or more gives 2.
        if (progress >= 500 && progress < 1536) {
            return 1;
        } else if (progress >= 1536) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 是否正数
     */
    public static boolean isPositive(int i) {
        return i > 0;
    }
}
