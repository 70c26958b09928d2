// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): how a sign-in page is asked for.
package com.baidu.sapi2.dto;

public class WebLoginDTO {
    public String loginType;
}
