/*
 * Submits a user's real name and ID number for verification by POST to the message center's
 * real-name check URL. getRequestParams packs the login token, name and ID into one JSON object,
 * encodes it with buildKey and sends it as data. This happens only on the first call. parseResult
 * turns error_no and message into the error code and a user-facing message. On success, it copies
 * the verified name and id into the cached account info and broadcasts an account reload action.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.personalcenter.AccountInfo;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameCheckRequestor extends AbstractRequestor {
    private static final String TAG = "o";

    /**
     * Set after the first build; every later call returns null params.
     */
    private boolean paramsBuilt = false;
    private String resultMessage = "";
    private String realName = "";
    private String realId = "";

    public RealNameCheckRequestor(Context context, String realname, String cardId) {
        super(context);
        realName = realname;
        realId = cardId;
        setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        if (paramsBuilt) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        AccountInfo info = PersonalInfoManager.getInstance(mContext).getPersonalInfo();
        try {
            JSONObject object = new JSONObject();
            // Without account info, the empty object "{}" is still encoded and sent.
            if (info != null) {
                object.put("bduss", info.bduss);
                object.put("realname", realName);
                object.put("realid", realId);
            }

            String sendingdata = CoreInterface.getFactory().getCommonTools()
                    .buildKey(object.toString(), mContext);

            if (!TextUtils.isEmpty(sendingdata)) {
                params.put("data", sendingdata);
            }
        } catch (Exception e) {

        }
        // Set even when encoding failed, so a failed build is not retried.
        paramsBuilt = true;

        return params;
    }

    @Override
    protected String getRequestUrl() {
        return MessageCenterUrls.getInstance(mContext).getUrl("account_real_name_check");
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    protected boolean parseResult(String data) throws JSONException, Exception {
        // An empty response sets a fixed error message and reports failure.
        if (TextUtils.isEmpty(data)) {
            resultMessage = "网络请求出错了";
            return false;
        }
        String message = "";
        JSONObject result = new JSONObject(data);
        // A missing error_no becomes -1, which counts as failure below.
        int code = result.optInt("error_no", -1);
        setErrorCode(code);
        message = result.optString("message");
        resultMessage = message;

        if (getErrorCode() == 0) {
            // The server's message wins; the fixed success text is used only when that message is
            // empty.
            if (TextUtils.isEmpty(resultMessage)) {
                resultMessage = "认证通过";
            }
            JSONObject dataJsonObj = result.optJSONObject("data");
            if (dataJsonObj != null) {
                // getString throws JSONException when id or name is missing, and the exception
                // propagates out of parseResult before the account info is updated.
                String id = dataJsonObj.getString("id");
                String name = dataJsonObj.getString("name");
                AccountInfo accountInfo = PersonalInfoManager.getInstance(mContext).getPersonalInfo();
                accountInfo.realName = name;
                accountInfo.realId = id;
                EventManager.getInstance(mContext).sendAction("com.baidu.appsearch.load.account");
            }
            return true;
        } else {
            return false;
        }
    }
}
