// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the older callback of a user-details request.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.GetUserInfoResponse;

public interface GetUserInfoCallBack {
    void onSuccess(GetUserInfoResponse response);

    void onSystemError(int errorCode);

    void onNetworkFailed();

    void onBdussInvalid();

    void onFinish();
}
