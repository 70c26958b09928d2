// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): signs the web pages out by clearing their cookies.
package com.baidu.sapi2.utils;

import android.content.Context;
import android.webkit.CookieManager;

public final class SapiUtils {
    private SapiUtils() {
    }

    public static void webLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
