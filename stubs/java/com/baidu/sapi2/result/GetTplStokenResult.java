// Stand-in for the maker's sign-in SDK (a plain sign-in service that signs in only the account a test or run
// hands it through SapiAccountManager.signInWith): the stokens per product line (tpl).
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class GetTplStokenResult extends SapiResult {
    public Map<String, String> tplStokenMap = new HashMap<String, String>();

    public GetTplStokenResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
