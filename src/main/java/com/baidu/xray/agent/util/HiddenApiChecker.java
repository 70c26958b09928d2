package com.baidu.xray.agent.util;

import java.lang.reflect.Method;

/**
 * Android P 起对非公开 API 的访问限制：通过 VMRuntime 的豁免设置放开（网络监控的 hook 需要）。
 */
public final class HiddenApiChecker {

    private HiddenApiChecker() {
    }

    public static boolean bypassHiddenApi() {
        try {
            // Class.forName and getDeclaredMethod are themselves fetched by reflection, so the
            // VMRuntime lookups below go through these Method objects instead of being called
            // directly from this class.
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions",
                    new Class[] {String[].class});
            // The exemption list holds signature prefixes, and "L" begins every class type
            // signature, so this one entry covers members of all classes.
            setExemptions.invoke(getRuntime.invoke(null), new Object[] {new String[] {"L"}});
            return true;
        } catch (Throwable e) {
            Logger.debug("bypassHiddenApi failed: " + e);
            return false;
        }
    }
}
