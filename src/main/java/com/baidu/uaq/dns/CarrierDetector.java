/*
 * Chooses the server address that DnsApiClient requests by mobile carrier. The constructor reads
 * the subscriber id from TelephonyManager and runs detectCarrier, which maps its prefix to a
 * carrier key. pickServerIp then finds that key in a built-in JSON table and returns a random
 * entry from its list, or the default address. The context, subscriber id and carrier key are
 * static, so each new instance overwrites values that every instance reads.
 */
package com.baidu.uaq.dns;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商检测及对应服务器列表构造
 */
public class CarrierDetector {

    private volatile static Context appContext = null;
    private volatile static String carrierName;
    private volatile static String subscriberId;

    /**
     * Carrier key to a JSON array of server IPs; the keys are exactly the values detectCarrier can
     * assign, with bgp as the fallback.
     */
    private String carrierMap = "{" +
                "\"bgp\":[\"203.0.113.10\",\"203.0.113.11\"]," +
                "\"yidong\":[\"203.0.113.20\",\"203.0.113.21\"]," +
                "\"liantong\":[\"203.0.113.30\"]," +
                "\"dianxin\":[\"203.0.113.40\",\"203.0.113.41\"]}";

    private String defaultServer = "203.0.113.10";

    public CarrierDetector(Context ctx) {
        appContext = ctx;
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                                             .getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = telephonyManager.getSubscriberId();

        //检测当前运营商。
        detectCarrier();
    }

    /***
     * 获取当前运营商对应服务器IP地址中的一个，找不到时使用默认地址。
     */
    protected String pickServerIp() {
        String ip = this.defaultServer;

        try {
            JSONObject carrier = new JSONObject(carrierMap);
            Iterator<String> keys = carrier.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key is compared, not only up to a match; nextInt(length) picks an index in
                // [0, length), so dianxin with two entries yields index 0 or 1, and a parse
                // failure keeps defaultServer.
                if (key.equals(this.carrierName)) {
                    // 抓取对应运营商下的 IP 集合组。
                    JSONArray carrierIPs = carrier.getJSONArray(key);
                    // 抓取其中的一个 IP，此处采取从中取随机值实现。
                    ip = carrierIPs.getString((new Random()).nextInt(carrierIPs.length()));
                }
            }
        } catch (JSONException e) {

        }

        return ip;
    }

    /***
     *  根据 IMSI 前缀判定当前运营商。
     */
    protected void detectCarrier() {

        // 默认使用 bgp
        this.carrierName = "bgp";

        // A null subscriber id, or a prefix not listed below, leaves bgp; for example an id
        // starting with 46001 becomes liantong.
        if (this.subscriberId != null) {
            if (this.subscriberId.startsWith("46000")
                || this.subscriberId.startsWith("46002")
                || this.subscriberId.startsWith("46007")) {

                this.carrierName = "yidong";
            } else if (this.subscriberId.startsWith("46001")
                     || this.subscriberId.startsWith("46006")) {

                this.carrierName = "liantong";
                } else if (this.subscriberId.startsWith("46003")
                         || this.subscriberId.startsWith("46005")) {

                    this.carrierName = "dianxin";
                }
        }
    }
}
