// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the callback of an account call.
package com.baidu.sapi2.callback;

public interface SapiCallback<R> {
    void onStart();

    void onSuccess(R result);

    void onFailure(R result);

    void onFinish();
}
