// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the outcome of a call.
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {
    public AccountCenterResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
