// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the callback of a user-details request.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface GetUserInfoCallback extends SapiCallback<SapiResult> {
    void onBdussExpired(SapiResult result);
}
