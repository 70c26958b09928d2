/*
 * Mutable holder for one user's account fields. The constructor fills uid and bduss, and user name
 * and display name stay null until their setters run. OnLoginListener receives instances of it on
 * login and logout.
 */
package com.baidu.appsearch.coreservice.interfaces.account;

import android.support.annotation.Keep;

/**
 * 包括了用户的bduss，uid，用户名，昵称等。
 */
@Keep
public class PassportInfo {

    private String mUserName;
    
    private String mBduss;
    
    private String mUid;
    
    private String mDisplayName;

    public PassportInfo(String uid, String bduss) {
        mUid = uid;
        mBduss = bduss;
    }
    
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getBduss() {
        return mBduss;
    }

    public void setBduss(String bduss) {
        this.mBduss = bduss;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    @Override
    public String toString() {
        // Joins all four fields under the label UserInfo; any field never set prints as null.
        return "UserInfo [userName=" + mUserName + ", bduss=" + mBduss + ", uid=" + mUid
                + ", displayName=" + mDisplayName + "]";
    }

}
