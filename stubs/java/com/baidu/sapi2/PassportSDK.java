// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the sign-in pages. startLogin signs in the handed account,
// or fails when none was handed; there is no account centre page or WeChat sign-in server.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public final class PassportSDK {
    private static final PassportSDK sInstance = new PassportSDK();

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return sInstance;
    }

    public void startLogin(Context context, WebAuthListener listener, WebLoginDTO dto) {
        SapiAccount account = SapiAccountManager.getInstance().takeAccountToSignIn();
        if (account == null) {
            listener.onFailure(new WebAuthResult(SapiAccountService.NO_SERVICE, "no account to sign in"));
            return;
        }
        listener.beforeSuccess(account);
        listener.onSuccess(new WebAuthResult(0, null));
    }

    public void loadAccountCenter(AccountCenterCallback callback, AccountCenterDTO dto) {
        callback.onFinish(new AccountCenterResult(SapiAccountService.NO_SERVICE, SapiAccountService.NO_SERVICE_MSG));
    }

    public void handleWXLoginResp(Activity activity, String code, String state, int errCode) {
        Log.w("PassportSDK", "WeChat sign-in not available (" + errCode + ")");
    }
}
