/*
 * Turns an Activity translucent at runtime by reflectively calling Activity's non-public
 * convertToTranslucent. makeTranslucent picks the overload by SDK level: from Lollipop on it
 * passes the activity's current options fetched through getActivityOptions, and below that it uses
 * the single-argument form. Both paths find the nested listener type by name, pass a null
 * listener, and swallow any Throwable, so on failure the activity is left unchanged.
 */
package com.baidu.appsearch.slide.translucent;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Activity设置透明主题相关的方法。
 */
public final class ActivityTranslucent {

    private static final String TAG = "a";

    private ActivityTranslucent() {

    }


    public static void makeTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            convertTranslucentWithOptions(activity);
        } else {
            convertTranslucentLegacy(activity);
        }
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    private static void convertTranslucentLegacy(Activity activity) {
        try {
            //1.查找TranslucentConversionListener类
            Class<?>[] clazzes = Activity.class.getDeclaredClasses();
            Class translucentConversionListenerClazz = null;
            for (Class clazz : clazzes) {
                // Matches on part of the simple name; if several nested classes match, the last
                // one found is used.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            //2.反射调用convertToTranslucent将Activity转为透明
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an array so it is passed as the one argument; a bare null
            // would be read as the whole varargs array.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
            // 反射失败时忽略
        }
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    private static void convertTranslucentWithOptions(Activity activity) {
        try {
            //1.反射获取Activity的ActivityOptions
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            // The current options are fetched so they can be handed back to convertToTranslucent
            // along with the null listener.
            final Object options = getActivityOptions.invoke(activity);

            //2.查找TranslucentConversionListener类
            Class<?>[] clazzes = Activity.class.getDeclaredClasses();
            Class translucentConversionListenerClazz = null;
            for (Class clazz : clazzes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            //3.反射调用convertToTranslucent将Activity转为透明
            Method convertToTranslucent = Activity.class.getDeclaredMethod(
                    "convertToTranslucent", translucentConversionListenerClazz,
                    ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Here the two trailing arguments form the varargs array, so the null listener and the
            // options arrive as separate parameters.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            // 反射失败时忽略
        }
    }
}
