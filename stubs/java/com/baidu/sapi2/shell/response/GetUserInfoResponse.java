// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the signed-in user's details.
package com.baidu.sapi2.shell.response;

public class GetUserInfoResponse {
    public String uid;
    public String username;
    public String displayname;
}
