/*
 * Builds the GET request that asks whether the current mobile connection gets free data, and
 * parses the reply's data object into a FreeFlowInfo. getRequestParams stores the local IP it
 * sends as a side effect, so after the request getLocalIp reports the IP the server saw.
 * FreeFlowManager reads getInfo and getLocalIp in its success callback.
 */
package com.baidu.appsearch.freeflow;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.b.a_2;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 免流量服务鉴权接口
 */
public class FreeFlowAuthRequestor extends BaseRequestor {

    /**
     * Maps the upper-cased interface name to the code sent in networkid; names not in the table
     * fall back to the UNKNOWN entry.
     */
    static HashMap<String, String> NETWORK_CODES = new HashMap<String, String>();

    static {
        NETWORK_CODES.put("WIFI", "1");
        NETWORK_CODES.put("3GNET", "21");
        NETWORK_CODES.put("3GWAP", "22");
        NETWORK_CODES.put("CMNET", "31");
        NETWORK_CODES.put("UNINET", "32");
        NETWORK_CODES.put("CTNET", "33");
        NETWORK_CODES.put("CMWAP", "41");
        NETWORK_CODES.put("UNIWAP", "42");
        NETWORK_CODES.put("CTWAP", "43");
        NETWORK_CODES.put("UNKNOWN", "5");
    }

    private String trackId;
    private String pcId;
    private String localIp;

    public FreeFlowAuthRequestor(Context context, String trackId, String pcId) {
        super(context, AppUtils.NetworkInfoUtils.rewriteSowhatUrl(ConfigUrlProvider.getInstance(context).getUrl("freeflowauth")));
        this.setRequestType(WebRequestTask.RequestType.GET);
        this.trackId = trackId;
        this.pcId = pcId;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws Exception {
        if (jsonObject.has("data")) {
            // mInfo stays null if the reply has no data object or FreeFlowInfo.parse rejects it,
            // so callers must null-check getInfo.
            mInfo = FreeFlowInfo.parse(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // The dashless UUID is 32 characters; the prefix makes 38, and cutting back to 32 keeps
        // the six-character prefix plus the first 26 UUID characters, so the key is always 32
        // long.
        params.put("unikey", ("010013" + uuid).substring(0, uuid.length()));
        // Kept in the field so getLocalIp returns exactly the IP sent with this request.
        localIp = Utility.StreamReader.getLocalIp(true);
        if (!TextUtils.isEmpty(localIp)) {
            params.put("localip", localIp);
        }
        String trackIdl = trackId;
        if (!TextUtils.isEmpty(trackIdl)) {
            params.put("trackid", trackIdl);
        }
        String pcIdl = pcId;
        if (!TextUtils.isEmpty(pcIdl)) {
            params.put("pcid", pcIdl);
        }
        String networkId = getNetworkId();
        if (!TextUtils.isEmpty(networkId)) {
            params.put("networkid", networkId);
        }
        return params;
    }

    private FreeFlowInfo mInfo;

    public FreeFlowInfo getInfo() {
        return mInfo;
    }

    public String getLocalIp() {
        return localIp;
    }

    private String getNetworkId() {
        String iface = AppUtils.NetworkInfoUtils.getDeviceIdentifier(mContext);
        String code = null;
        if(!TextUtils.isEmpty(iface)){
            code = NETWORK_CODES.get(iface.toUpperCase());
        }
        if (code == null) {
            code = NETWORK_CODES.get("UNKNOWN");
        }
        int androidId = 0;
        try{
            androidId = new a_2(mContext).a();
        }catch(Exception e){}
        // The result looks like "21_0": a 3GNET device whose a_2 call threw keeps androidId at 0.
        // A missing or unmapped interface name gives the prefix 5.
        return code + "_" + androidId;
    }

}
