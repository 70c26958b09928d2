// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the listener of a sign-in page.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.result.WebAuthResult;

public interface WebAuthListener {
    void beforeSuccess(SapiAccount account);

    void onSuccess(WebAuthResult result);

    void onFailure(WebAuthResult result);
}
