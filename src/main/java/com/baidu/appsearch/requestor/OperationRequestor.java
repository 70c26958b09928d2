/*
 * Sends a single operation request carrying the operation type and target item id, plus the device
 * CUID and, for a signed-in user, an encoded login token. The response body is not parsed;
 * parseData does nothing.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 操作类型请求
 *
 *
 */
public class OperationRequestor extends BaseRequestor {

    private String opType;
    private String targetId;

    public OperationRequestor(Context cx, String url, String optytp, String itemId) {
        super(cx, url);
        opType = optytp;
        targetId = itemId;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        LoginInfo info = LoginManager.getInstance(mContext).getCurrentUser();
        // bdussid is sent only when a user is logged in with a non-empty token, and the token is
        // passed through buildKey rather than sent raw.
        if (info != null && !TextUtils.isEmpty(info.bduss)) {
            params.put("bdussid", CoreInterface.getFactory().getCommonTools()
                    .buildKey(info.bduss, mContext));
        }

        params.put("cuid", CommonParam.getCUID(mContext));
        params.put("op_type", opType);
        // opType and targetId are put as given, so null values go into the map as null.
        params.put("id", targetId);
        return params;
    }

    @Override
    protected void parseData(JSONObject jsonData) throws Exception {
    }
}
