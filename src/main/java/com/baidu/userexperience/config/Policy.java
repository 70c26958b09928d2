/*
 * Holds settings as public mutable fields with defaults set in the constructor. isActive is true
 * only when both the enable flag and the user flag are set.
 */
package com.baidu.userexperience.config;

public class Policy {

    /**
     * Shared instance built with constructor defaults. Its fields are public and not final, so
     * changing one changes the default for every holder of this reference.
     */
    public static final Policy DEFAULT = new Policy();

    public boolean enable;
    public boolean enableByUser;
    public boolean onlyWifi;
    public int maxSize;
    public long rate;
    public int uploadInterval;
    public int fetchPolicyInterval;
    public int retryInterval;
    public boolean foregroundServiceEnable;

    public Policy() {
        enable = false;
        enableByUser = true;
        onlyWifi = true;
        // 2 * 1024 * 1024 = 2097152.
        maxSize = 2 * 1024 * 1024;
        // 60 * 60 * 1000 = 3600000.
        rate = 60 * 60 * 1000;
        uploadInterval = 8;
        fetchPolicyInterval = 8;
        retryInterval = 8;
        foregroundServiceEnable = true;
    }

    public boolean isActive() {
        // With the defaults this is false, because enable starts false.
        return enable && enableByUser;
    }

    @Override
    public String toString() {
        return "Policy{"
            + "enable="
            + enable
            + ", enableByUser="
            + enableByUser
            + ", onlyWifi="
            + onlyWifi
            + ", maxSize="
            + maxSize
            + ", rate="
            + rate
            + ", uploadInterval="
            + uploadInterval
            + ", fetchPolicyInterval="
            + fetchPolicyInterval
            + ", isForgroundServiceEnable="
            + foregroundServiceEnable
            + '}';
    }
}
