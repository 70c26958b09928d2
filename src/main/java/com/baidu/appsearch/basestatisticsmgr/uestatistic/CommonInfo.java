/*
 * Assembles the shared common block attached to each uploaded batch of UE statistics. The block is
 * a JSON object with protocol and product identifiers from a StatConfig, and a dev section with
 * device, storage, root, input method and phone identifiers. It also has an app section with
 * package name and version, and a net section read from the telephony service. One instance per
 * process holds the application context. appendCommonInfo builds a fresh block on every call and
 * stores it under "commoninfo" in the caller's object; UEStatPoster calls it from its
 * onPostContent hook.
 */
package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonInfo {
    /**
     * volatile so a thread reading the reference outside the lock sees a fully constructed
     * instance.
     */
    private volatile static CommonInfo instance;

    /**
     * Creates the single instance lazily from the application context, so a passed-in Activity is
     * not retained; later calls ignore their context argument.
     */
    public static synchronized CommonInfo getInstance(Context context) {
        if (null == instance) {
            synchronized (CommonInfo.class) {
                if (null == instance) {
                    instance = new CommonInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private Context context = null;

    private CommonInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Every value except the package name is re-read on each call. Any exception stops filling at
     * that point and is logged, and the partly filled object is still returned, so sections can be
     * missing but the result is never null.
     */
    public JSONObject buildCommonInfo(StatConfig config) {
        JSONObject result = new JSONObject();
        JSONObject dev = new JSONObject();
        JSONObject app = new JSONObject();
        JSONObject net = new JSONObject();

        try {
            result.put("protocol_ver", "2.0");
            result.put("module", config.getProductId());
            result.put("channel", config.getChannel());
            result.put("gid", config.getGid());
            result.put("ndid", config.getNdid());

            // dev信息
            dev.put("platform", "2");
            dev.put("device_manufacturer", Build.MANUFACTURER);
            dev.put("device_name", Build.MODEL);
            dev.put("device_brand", Build.BRAND);

            String deviceId = config.getCuid();

            // device_id is the part of the cuid before the first '|', for example "ABC" from
            // "ABC|123". A cuid without '|' makes indexOf return -1 and substring throw; the outer
            // catch logs it, so dev, app and net stay out of the result.
            dev.put("device_id", deviceId.substring(0, deviceId.indexOf("|")));
            try {
                dev.put("wise_cuid", deviceId);
            } catch (Exception e) {
                dev.put("wise_cuid", "");
            }
            dev.put("sd_capacity", String.valueOf(StatUtils.getSdCapacity()));
            dev.put("sd_remain", String.valueOf(StatUtils.getSdRemain()));
            dev.put("ua", StatUtils.getUserAgent(context));

            if (StatUtils.isRooted(context)) {
                dev.put("is_root", "1");
            } else {
                dev.put("is_root", "0");
            }
            dev.put("ime", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD));
            dev.put("imei", StatUtils.getImei(context));
            dev.put("imsi", StatUtils.getImsi(context));
            dev.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            result.put("dev", dev);

            // The package name is looked up once and then reused from the static field by all
            // later calls.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }

            app.put("package_name", packageName);
            app.put("version_name", StatUtils.getVersionName(context));
            app.put("version_code", String.valueOf(StatUtils.getVersionCode(context)));
            result.put("app", app);

            TelephonyManager telManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony network-type constant is sent as its decimal string.
            net.put("net_type", String.valueOf(telManager.getNetworkType()));
            net.put("operator_type", telManager.getNetworkOperatorName());
            net.put("connect_type", StatUtils.getConnectType(context));
            result.put("net", net);

        } catch (JSONException e) {
            Log.e("UEStatCommonInfo", "error:" + e.getMessage());
        } catch (Exception e) {
            Log.e("UEStatCommonInfo", "error:" + e.getMessage());
        }
        return result;
    }

    private static String packageName;

    /**
     * A null target is ignored; otherwise any existing "commoninfo" key in the target is
     * overwritten.
     */
    public void appendCommonInfo(JSONObject queryInfo, StatConfig config) {
        if (null == queryInfo) {
            return;
        }

        // The constructor is private, so the singleton here is this same object.
        JSONObject commonInfo = CommonInfo.getInstance(context).buildCommonInfo(config);
        if (null != commonInfo) {
            try {
                queryInfo.put("commoninfo", commonInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
