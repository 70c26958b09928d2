// Stand-in for the maker's download engine: the statistics of one task (its session id and the engine
// version), which the app appends to its download reports.
package com.baidu.down.common;

public class StatisticInfo {
    public String sid;
    public String sdkVer;

    public StatisticInfo(String sid, String sdkVer) {
        this.sid = sid;
        this.sdkVer = sdkVer;
    }
}
