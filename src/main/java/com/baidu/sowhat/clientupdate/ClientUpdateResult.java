/*
 * Holds the outcome of one update: the time it took, a status code and a short message. It is
 * built only through the package-private constructors, and toString prints all three fields.
 */
package com.baidu.sowhat.clientupdate;

/**
 * Desc   : 客户端升级结构
 */

public class ClientUpdateResult {
    // 升级的耗时
    public long spendTime;
    // 升级的状态， =0成功，=1失败
    public int code;
    // 升级结果的简短描述
    public String briefMsg;

    ClientUpdateResult() {

    }

    ClientUpdateResult(int code, String msg) {
        this.code = code;
        briefMsg = msg;
    }

    ClientUpdateResult(int code, String msg, long spendTime) {
        this.code = code;
        briefMsg = msg;
        this.spendTime = spendTime;
    }

    @Override
    public String toString() {
        return "ClientUpdateResult{" + "mSpendTime=" + spendTime + ", mCode=" + code + ", mBriefMsg='"
                + briefMsg + '\'' + '}';
    }
}
