/*
 * Declares the fixed set of pp_ events as one shared instance each, all built with ppEvent true.
 * EventInfo does not override equals or hashCode, and GidService compares events with ==. Events
 * must therefore be these instances, not new ones with equal names.
 */
package com.baidu.pass.gid.event;

public class EventNames {
    public static final EventInfo startup = new EventInfo("pp_startup", true);
    public static final EventInfo login = new EventInfo("pp_login", true);
    public static final EventInfo register = new EventInfo("pp_reg", true);
    public static final EventInfo getGid = new EventInfo("pp_get_gid", true);
    public static final EventInfo logout = new EventInfo("pp_logout", true);
    public static final EventInfo screenOn = new EventInfo("pp_screen_on", true);
    public static final EventInfo networkAvailable = new EventInfo("pp_network_change_availble", true);
    public static final EventInfo mobileToWifi = new EventInfo("pp_network_change_mob_to_wifi", true);
    public static final EventInfo wifiToMobile = new EventInfo("pp_network_change_wifi_to_mob", true);
    public static final EventInfo timeFreq = new EventInfo("pp_time_freq", true);
}
