// Stand-in for the maker's pay SDK (com.baidu.platformsdk.pay): the paying user.
package com.baidu.platformsdk.pay;

public class BDUser {
    private String userName;
    private String oauthUid;
    private String oauthAccessToken;

    public String getUserName() {
        return userName;
    }

    public String getOAuthUid() {
        return oauthUid;
    }

    public String getOAuthAccessToken() {
        return oauthAccessToken;
    }
}
