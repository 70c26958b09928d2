/*
 * Builds and parses the request that checks for a client update. The core identity supplies the
 * parameters as a JSON string. Each non-empty value is Base64-encoded into the request map. The
 * base requestor calls getRequestUrl, getRequestParams and parseResult, and a reply counts as
 * accepted when it carries status 1 or retcode 0 and turns into a ClientUpdateInfo that callers
 * then read through getResult.
 */
package com.baidu.sowhat.clientupdate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.ClientUpdateConfigURL;
import com.baidu.util.Base64Encoder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc   : 客户端升级请求
 */

public class ClientUpdateRequestor extends AbstractRequestor {
    // 是否是全量升级
    private boolean fullUpdate = false;
    // 升级包的信息
    private ClientUpdateInfo result;

    /**
     * needfull is stored here and is only read later, when getRequestParams asks the identity for
     * its parameter string.
     */
    public ClientUpdateRequestor(Context context, boolean needfull) {
        super(context);
        fullUpdate = needfull;
        turnOffCache(); // 关闭缓存
        setUseMainThreadCallback(false);
    }

    /**
     * 获取检查升级的请求参数和参数值
     * @return 检查升级需要加入的请求参数
     */
    @Override
    protected HashMap<String, String> getRequestParams() {
        String check = CoreInterface.getFactory().getIdentity().getUpdateUrlParameter(fullUpdate);
        JSONObject paramsJson;
        try {
            paramsJson = new JSONObject(check);
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed parameter string ends parameter building with null rather than an empty
            // map, and so does an empty JSON object below.
            return null;
        }
        if ((paramsJson == null) || (paramsJson.length() == 0)) {
            return null;
        }
        HashMap<String, String> params = new HashMap(paramsJson.length());
        // A key is skipped when its value is empty or cannot be read as a string, so the map can
        // hold fewer entries than the JSON has keys.
        for (Iterator ki = paramsJson.keys(); ki.hasNext(); ) {
            String now_key = ki.next().toString();
            try {
                String value = paramsJson.getString(now_key);
                if ((value != null) && (value.length() != 0)) {
                    // value.getBytes and new String both use the platform default charset around
                    // the Base64 step.
                    byte[] valueByte = Base64Encoder.encode(value.getBytes());
                    params.put(now_key, new String(valueByte));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return ClientUpdateConfigURL.getInstance(mContext).getClientUpdateUrl();
    }

    @Override
    protected boolean parseResult(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        JSONObject json = new JSONObject(response);// 兼容"status":1与"retcode":0两种返回格式
        // status 1 is accepted first; otherwise retcode must be 0. For example,
        // {"status":0,"retcode":0} still passes, while a reply with neither key reads -1 twice and
        // fails with error code 3.
        int retCode = json.optInt("status", -1);
        if (retCode != 1) {
            retCode = json.optInt("retcode", -1);
            if (retCode != 0) {
                setErrorCode(3);
                return false;
            }
        }

        // A null from fromJson makes the parse fail and leaves getResult returning null.
        result = ClientUpdateInfo.fromJson(json);
        if (result != null) {
            return true;
        } else {
            return false;
        }
    }

    public ClientUpdateInfo getResult() {
        return result;
    }
}
