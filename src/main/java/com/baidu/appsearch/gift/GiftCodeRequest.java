package com.baidu.appsearch.gift;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request on the gift URL that takes a gift's code (op "getcode") and keeps the code and the
 * stock left from the server reply.
 */
public class GiftCodeRequest extends GiftOrderRequest {

    public GiftCodeRequest(Context context) {
        super(context);
    }

    @Override
    protected JSONObject buildRequestJson() throws JSONException {
        // Keeps the parent's request fields and replaces any op it set.
        return super.buildRequestJson().put("op", "getcode");
    }

    @Override
    protected boolean parseResult(String response) throws JSONException, Exception {
        JSONObject rootObject = new JSONObject(response);
        // Read before the checks, so a failed reply still exposes the server's message.
        errorMessage = rootObject.optString("message");
        JSONObject result = rootObject.optJSONObject("result");
        // Only error 0 with a result for this gift carries a code.
        if (rootObject.optInt("error_no", -1) != 0 || result == null
                || !TextUtils.equals(result.optString("gift_id"), getGiftInfo().giftId)) {
            return false;
        }
        getGiftInfo().code = result.optString("code");
        // Without remain_num, the previously known stock is kept.
        getGiftInfo().remainNum = result.optInt("remain_num", getGiftInfo().remainNum);
        return true;
    }
}
