// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the callback that carries a web sign-in over to the app.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.Web2NativeLoginResult;

public abstract class Web2NativeLoginCallback implements SapiCallback<Web2NativeLoginResult> {
    public abstract void onBdussExpired(Web2NativeLoginResult result);

    public abstract void onBdussEmpty(Web2NativeLoginResult result);
}
