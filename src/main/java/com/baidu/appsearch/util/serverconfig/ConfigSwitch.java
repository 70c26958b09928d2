/*
 * A constant switch: isEnabled returns false on every call.
 */
package com.baidu.appsearch.util.serverconfig;

public final class ConfigSwitch {

    /**
     * Always disabled.
     */
    public static boolean isEnabled() {
        return false;
    }
}
