// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the outcome of a sign-in page (0 is success).
package com.baidu.sapi2.shell.result;

public class WebAuthResult {
    public int resultCode;
    public String resultMsg;

    public WebAuthResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
