// Stand-in for the maker's download engine: its settings. The retry intervals are used (a task that loses
// its connection waits each interval in turn and resumes); the host, DNS and statistics switches are kept
// only, this engine has no such strategies.
package com.baidu.down.common;

public class TaskManagerConfiguration {
    private long[] mRetryIntervals;
    private String mURLRetryHostReg;
    private String mDomainNameToIpReg;
    private boolean mDomainNameToIpEnable;
    private boolean mHttpRetryStrategyEnable;
    private int mHttpLibType;
    private boolean mDownSpeedStatEnable;

    public void setRetryIntervals(long[] intervals) {
        mRetryIntervals = intervals;
    }

    public long[] getRetryIntervals() {
        return mRetryIntervals;
    }

    public void setURLRetryHostReg(String reg) {
        mURLRetryHostReg = reg;
    }

    public void setDomainNameToIpReg(String reg) {
        mDomainNameToIpReg = reg;
    }

    public void setDomainNameToIpEnable(boolean enable) {
        mDomainNameToIpEnable = enable;
    }

    public void setHttpRetryStrategyEnable(boolean enable) {
        mHttpRetryStrategyEnable = enable;
    }

    public void setHttpLibType(int type) {
        mHttpLibType = type;
    }

    public void setDownSpeedStatEnable(boolean enable) {
        mDownSpeedStatEnable = enable;
    }
}
