// Stand-in for the maker's pay SDK (com.baidu.platformsdk.pay): the paying app's id and key.
package com.baidu.platformsdk.pay;

public class BDApp {
    private int appID;
    private String appKey;

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
