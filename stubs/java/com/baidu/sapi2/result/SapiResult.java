// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the outcome of a call (0 is success).
package com.baidu.sapi2.result;

public class SapiResult {
    public int resultCode;
    public String resultMsg;

    public SapiResult() {
    }

    public SapiResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
