// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): what the account centre opens with.
package com.baidu.sapi2.dto;

public class AccountCenterDTO {
    public String bduss;
}
