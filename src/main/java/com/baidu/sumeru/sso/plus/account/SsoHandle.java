/*
 * Declares an empty marker type, passed to SsoAccountProvider.registerCallback.
 */
package com.baidu.sumeru.sso.plus.account;

public interface SsoHandle {
}
