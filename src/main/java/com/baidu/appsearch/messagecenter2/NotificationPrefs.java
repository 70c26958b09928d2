/*
 * Static getters and setters for notification-related values kept in app settings objects obtained
 * from CoreInterface's factory. Five methods use the default app settings under three keys: a flag
 * and two long values, each with a matching setter and getter. One method reads a flag from the
 * settings named "settings_preference".
 */
package com.baidu.appsearch.messagecenter2;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

public final class NotificationPrefs {

    /**
     * Writes the key that isNewGoodsNotification reads, which returns false until this has been
     * called.
     */
    public static void setNewGoodsNotification(Context context, boolean newGoodsNotification) {
        CoreInterface.getFactory().getDefaultAppSettings()
                .putBoolean("new_goods_notification",
                        newGoodsNotification);
    }

    public static boolean isNewGoodsNotification(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean(
                "new_goods_notification", false);
    }

    /**
     * Returns 0 when nothing has been stored under "lastsend_passportactive_time".
     * setLastPassportActiveTime writes that same key.
     */
    public static long getLastPassportActiveTime(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getLong(
                "lastsend_passportactive_time", 0);
    }

    public static void setLastPassportActiveTime(Context context, long time) {
        CoreInterface.getFactory().getDefaultAppSettings().putLong(
                "lastsend_passportactive_time", time);
    }

    /**
     * Pairs with getLastNotificationTime on the "last_notification_time" key, which reads 0 until
     * the first write.
     */
    public static void setLastNotificationTime(Context context, long time) {
        CoreInterface.getFactory().getDefaultAppSettings().putLong(
                "last_notification_time", time);
    }

    public static long getLastNotificationTime(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getLong(
                "last_notification_time", 0);
    }

    /**
     * Reads a different store, named "settings_preference", and defaults to true, so the tip
     * counts as enabled until that store holds false under this key. No method here writes it.
     */
    public static boolean isRecommendContentTipEnabled(Context context) {
        return CoreInterface.getFactory().getAppSettings(
                "settings_preference").getBoolean(
                "is_enable_recommend_conten_tip", true);
    }
}
