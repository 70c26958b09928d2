// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): a setting (only the values the app names).
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {
    BIND_MOBILE
}
