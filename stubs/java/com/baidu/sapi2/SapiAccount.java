// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): a signed-in account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String username;
    public String displayname;
    /** the social network the account signed in with, or null for a plain account */
    public String socialType;

    public boolean isSocialAccount() {
        return socialType != null;
    }
}
