/*
 * Callbacks for login and logout, each receiving the affected account, and for failure.
 */
package com.baidu.appsearch.login;

import android.support.annotation.Keep;

import com.baidu.sapi2.SapiAccount;

@Keep
public interface AccountListener {
    void login(SapiAccount sapiAccount);

    void logout(SapiAccount sapiAccount);

    void onFailed();
}
