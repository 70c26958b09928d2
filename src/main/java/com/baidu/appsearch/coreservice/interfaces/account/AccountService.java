/*
 * Contract for login, logout and login-state queries; login reports through an OnLoginListener,
 * and stoken requests report through an AccountEventListener.
 */
package com.baidu.appsearch.coreservice.interfaces.account;

public interface AccountService {
	void login(OnLoginListener listener);
	boolean isLogin();
	PassportInfo getPassportInfo();
	int getLoginState();
    void refresh();
    String getZid();
    void logout();
    void registerCallback(AccountCallback callback);
    void requestStoken(AccountEventListener listener, String event);
}
