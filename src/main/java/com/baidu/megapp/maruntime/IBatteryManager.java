/*
 * Declares one host callback that turns a battery mode on or off.
 */
package com.baidu.megapp.maruntime;

public interface IBatteryManager {
    void updateBatteryMode(boolean mode);
}
