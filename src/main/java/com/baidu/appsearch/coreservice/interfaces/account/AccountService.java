package com.baidu.appsearch.coreservice.interfaces.account;

/**
 * Account access contract. No implementation is shown, so the login state codes and the listener
 * threading are not defined here.
 */
public interface AccountService {
	void addLoginListener(OnLoginListener listener);
	boolean isLoggedIn();
	PassportInfo getPassportInfo();
	int getLoginState();
    void refresh();
    String getSessionId();
    void logout();
    void registerCallback(AccountCallback callback);
    void dispatchEvent(AccountEventListener listener, String event);
}
