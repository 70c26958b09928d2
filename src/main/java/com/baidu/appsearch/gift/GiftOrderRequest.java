/*
 * Sends a POST that orders a gift or cancels its order, and updates the gift's isOrdered from the
 * answer. The body is a JSON object carried in a single "data" parameter. The URL takes tracking
 * parameters from the same GiftInfo, so setGiftInfo must be called before the request runs.
 * errorMessage is left public for callers to show.
 */
package com.baidu.appsearch.gift;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.security.Base64Codec;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrderRequest extends AbstractRequestor {
    private static final String TAG = "j";

    private GiftInfo giftInfo;

    private String bduss;

    private int errorNo = 0;

    public String errorMessage;

    public GiftOrderRequest(Context context) {
        super(context);
        setRequestType(WebRequestTask.RequestType.POST);
        // The login token is read once here, so a login after construction is not reflected in the
        // request.
        bduss = LoginHelper.getUserBduss();
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject requestObject = null;
        try {
            requestObject = buildRequestJson();
        } catch (JSONException e) {
            return params;
        }

        String data = null;
        try {
            byte[] dataBytes = requestObject.toString().getBytes();
            data = Base64Codec.encode(dataBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "data encoding fail!");
        }

        try {
            if (!TextUtils.isEmpty(data)) {
                data = URLEncoder.encode(data, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "urlencoding fail!");
        }
        params.put("data", data);

        return params;
    }

    protected JSONObject buildRequestJson() throws JSONException {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(bduss)) {
            object.put("bdussid", CoreInterface.getFactory().getCommonTools().buildKey(bduss, mContext));
        }
        object.put("gift_id", giftInfo.giftId);
        // "corder" cancels an existing order and "order" places one, so the op follows the gift's
        // current isOrdered.
        object.put("op", giftInfo.isOrdered ? "corder" : "order");
        return object;
    }

    @Override
    protected String getRequestUrl() {
        UriHelper helper = new UriHelper(ServerUrlConfig.getUrlByKey("gift_order_config_url"));
        helper.addParameterReplaceIfExist("f", giftInfo.fromPage);
        helper.addParameterReplaceIfExist("tj", giftInfo.trackingParam);
        helper.addParameterReplaceIfExist("adv_item", giftInfo.advItem);
        return CoreInterface.getFactory().getIdentity().processUriHelper(helper);
    }

    @Override
    protected boolean parseResult(String response) throws JSONException, Exception {

        JSONObject rootObject = new JSONObject(response);
        boolean isSuccess = false;
        try {
            errorNo = rootObject.getInt("error_no");
            errorMessage = rootObject.optString("message");
            if (rootObject.has("result") && (errorNo == 0 || errorNo == 21 || errorNo == 23)) {
                JSONObject result = rootObject.getJSONObject("result");
                String giftId = result.getString("gift_id");
                if (TextUtils.equals(giftId, giftInfo.giftId)) {
                    if (errorNo == 21) {
                        giftInfo.isOrdered = true;
                        isSuccess = false;
                    } else if (errorNo == 23) {
                        giftInfo.isOrdered = false;
                        isSuccess = false;
                    } else {
                        giftInfo.isOrdered = !giftInfo.isOrdered;
                        isSuccess = true;
                    }
                }
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

}
