package com.baidu.appsearch.personalcenter;

import com.baidu.appsearch.login.LoginInfo;

/**
 * 个人中心的账号信息：登录信息加头像地址与实名信息
 */
public class AccountInfo extends LoginInfo {
    /**
     * 头像url
     */
    public String portraitUrl;

    /**
     * 实名认证的姓名
     */
    public String realName;

    /**
     * 实名认证的证件号
     */
    public String realId;

    /**
     * Copies name, bduss, uid, display name and portrait. portraitUrl, realName and realId start
     * as null.
     */
    public AccountInfo(LoginInfo info) {
        super(info.userName, info.bduss, info.uid, info.displayName);
        portrait = info.portrait;
    }
}
