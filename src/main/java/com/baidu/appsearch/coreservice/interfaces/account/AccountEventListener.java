/*
 * Listener told when an account operation starts and given text notifications.
 */
package com.baidu.appsearch.coreservice.interfaces.account;

public interface AccountEventListener {
	void onStart();
	void onNotify(String message);
}
