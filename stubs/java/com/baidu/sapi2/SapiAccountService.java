// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the account calls. It answers from the session it holds;
// it has no OAuth or stoken server, so those calls fail.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.sapi2.shell.callback.GetUserInfoCallBack;
import com.baidu.sapi2.shell.response.GetUserInfoResponse;

import java.util.List;

public class SapiAccountService {
    static final int NO_SERVICE = -1;
    static final String NO_SERVICE_MSG = "sign-in service not available";
    private final SapiAccountManager mManager;

    SapiAccountService(SapiAccountManager manager) {
        mManager = manager;
    }

    /** The session, when bduss is its bduss. */
    private SapiAccount sessionFor(String bduss) {
        SapiAccount session = mManager.getSession();
        return session != null && session.bduss != null && session.bduss.equals(bduss) ? session : null;
    }

    public void web2NativeLogin(Web2NativeLoginCallback callback) {
        callback.onStart();
        SapiAccount session = mManager.getSession();
        if (session == null || session.bduss == null) {
            callback.onBdussEmpty(new Web2NativeLoginResult(NO_SERVICE, "no session"));
        } else {
            callback.onSuccess(new Web2NativeLoginResult(0, null));
        }
        callback.onFinish();
    }

    public void getUserInfo(GetUserInfoCallBack callback, String bduss) {
        SapiAccount account = sessionFor(bduss);
        if (account == null) {
            callback.onBdussInvalid();
        } else {
            GetUserInfoResponse response = new GetUserInfoResponse();
            response.uid = account.uid;
            response.username = account.username;
            response.displayname = account.displayname;
            callback.onSuccess(response);
        }
        callback.onFinish();
    }

    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        callback.onStart();
        SapiAccount account = sessionFor(bduss);
        if (account == null) {
            callback.onBdussExpired(new GetUserInfoResult(NO_SERVICE, "bduss expired"));
        } else {
            GetUserInfoResult result = new GetUserInfoResult(0, null);
            result.uid = account.uid;
            result.username = account.username;
            result.displayname = account.displayname;
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
        callback.onStart();
        callback.onFailure(new OAuthResult(NO_SERVICE, NO_SERVICE_MSG));
        callback.onFinish();
    }

    public void getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tpls) {
        callback.onStart();
        callback.onFailure(new GetTplStokenResult(NO_SERVICE, NO_SERVICE_MSG));
        callback.onFinish();
    }
}
