package com.baidu.userexperience;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.userexperience.antihijack.AntiHijackConfig;
import com.baidu.userexperience.antihijack.AntiHijackStore;
import com.baidu.userexperience.config.Policy;
import com.baidu.userexperience.network.HttpClient2;
import com.baidu.userexperience.network.HttpClient2.RequestConfig;
import com.baidu.userexperience.util.CipherUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds signed, encrypted requests to the policy and collection URLs, and reads the stored
 * Policy.
 */
public class ExperienceHelper {
    public static Policy fetchConfig(final Context context) {
        // A fresh token per call keys the body encryption and is also sent as the Cookie-Token
        // header.
        String token = randomToken();
        byte[] encryptedBody = CipherUtils.encrypt(buildDeviceInfo(context).toString().getBytes(), token);
        RequestConfig config = new RequestConfig();
        config.timestamp = System.currentTimeMillis();
        config.appKey = "YOUR_APP_ID";
        config.appSecret = "YOUR_APP_SECRET";
        config.sign = sign(config);
        config.gzipBody = true;
        config.headers = new HashMap<String, String>();
        config.headers.put("Cookie-Token", token);
        config.headers.put("User-Agent", "hijack/1.1.1.0");
        config.headers.put("X-Device-Id", getHashedDeviceId(context));
        try {
            String response = HttpClient2.create(context).post(AntiHijackConfig.settingUrl, encryptedBody, config);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("data");
                // getJSONObject throws when "data" is missing, so that case ends in the catch and
                // returns Policy.DEFAULT.
                if (data != null) {
                    // The raw "data" JSON is stored so loadConfig can parse it again later. pyTime
                    // is the request timestamp, not the response time.
                    AntiHijackStore.setPy(context, data.toString());
                    AntiHijackStore.setPyTime(context, config.timestamp);
                    return parseConfig(data.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Policy.DEFAULT;
    }

    /**
     * Flags are true only for the exact string "1". Numeric fields are required, because optString
     * gives "" for a missing key and Integer.valueOf("") throws. One bad number discards the flags
     * already parsed and returns DEFAULT.
     */
    private static Policy parseConfig(String response) {
        Policy policy = Policy.DEFAULT;
        if (TextUtils.isEmpty(response)) {
            return policy;
        }
        try {
            policy = new Policy();
            JSONObject json = new JSONObject(response);
            policy.enable = "1".equals(json.optString("enable"));
            policy.enableByUser = "1".equals(json.optString("enable_by_user"));
            policy.fetchPolicyInterval = Integer.valueOf(json.optString("fetch_policy_interval"));
            policy.maxSize = Integer.valueOf(json.optString("max_size"));
            policy.onlyWifi = "1".equals(json.optString("only_wifi"));
            policy.rate = Long.valueOf(json.optString("rate"));
            policy.uploadInterval = Integer.valueOf(json.optString("upload_interval"));
            policy.foregroundServiceEnable = "1".equals(json.optString("is_forground"));
            policy.retryInterval = Integer.valueOf(json.optString("alive_interval"));
        } catch (Exception e) {
            e.printStackTrace();
            return Policy.DEFAULT;
        }
        return policy;
    }

    public static String randomToken() {
        String token = UUID.randomUUID().toString();
        return CipherUtils.hash(token);
    }

    /**
     * Hash of appKey, timestamp and appSecret joined in that order with no separator. The
     * timestamp must be set before this call.
     */
    private static String sign(RequestConfig config) {
        return CipherUtils.hash(config.appKey + config.timestamp + config.appSecret);
    }

    /**
     * Stores the string as the cuid, which getDeviceId returns and getHashedDeviceId hashes.
     */
    public static void saveConfig(final Context context, final String config) {
        AntiHijackStore.setCuid(context, config);
    }

    public static void uploadBytes(final Context context, final byte[] bytes) {
        String token = randomToken();
        byte[] encryptedBody = CipherUtils.encrypt(bytes, token);
        // A null encryption result drops the upload. IO failures are only printed.
        if (null == encryptedBody) {
            return;
        }
        RequestConfig config = new RequestConfig();
        config.timestamp = System.currentTimeMillis();
        config.appKey = "YOUR_APP_ID";
        config.appSecret = "YOUR_APP_SECRET";
        config.sign = sign(config);
        config.gzipBody = true;
        config.headers = new HashMap<String, String>();
        config.headers.put("Cookie-Token", token);
        config.headers.put("User-Agent", "hijack/1.1.1.0");
        config.headers.put("X-Device-Id", getHashedDeviceId(context));
        try {
            HttpClient2.create(context).post(AntiHijackConfig.collectUrl, encryptedBody, config);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored policy on every call. With nothing stored, Policy.DEFAULT is returned.
     */
    public static Policy loadConfig(final Context context) {
        String configJson = AntiHijackStore.getPy(context);
        if (TextUtils.isEmpty(configJson)) {
            return Policy.DEFAULT;
        }
        return parseConfig(configJson);
    }

    /**
     * Always null, and JSONObject.put with a null value removes the key, so the device info never
     * holds key "2".
     */
    public static String getOptionalId() {
        return null;
    }

    public static String getHashedDeviceId(Context context) {
        return CipherUtils.hash(getDeviceId(context));
    }

    public static String getDeviceId(Context context) {
        return AntiHijackStore.getCuid(context);
    }

    /**
     * Keys are numeric strings. "0" is a new token on every build, and "5" is always the string
     * "5". A JSONException leaves the object partly filled.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("0", ExperienceHelper.randomToken());
            info.put("1", ExperienceHelper.getDeviceId(context));
            info.put("2", ExperienceHelper.getOptionalId());
            info.put("3", "YOUR_APP_ID");
            info.put("4", String.valueOf(System.currentTimeMillis()));
            info.put("5", String.valueOf(5));
            info.put("6", String.valueOf(Build.VERSION.SDK_INT));
            info.put("7", context.getPackageName());
            info.put("8", Build.MODEL);
            info.put("9", Build.MANUFACTURER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
