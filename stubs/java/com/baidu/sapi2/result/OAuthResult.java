// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the outcome of an OAuth call.
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {
    public String accessToken;

    public OAuthResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
