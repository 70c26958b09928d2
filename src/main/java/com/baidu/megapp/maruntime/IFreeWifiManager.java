/*
 * Declares one host call that checks for free Wi-Fi, given a boolean flag.
 */
package com.baidu.megapp.maruntime;

public interface IFreeWifiManager {
    void hasFreeWifi(boolean necessary);
}
