package com.baidu.xray.agent.core;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 启动时向上报服务器拉取采集配置（开关、上报周期），应用到 XraySDK 的配置。
 */
public class ConfigPullThread extends Thread {
    private final String appKey;
    private final String versionName;
    private final Context context;

    public ConfigPullThread(String appKey, String versionName, Context context) {
        this.appKey = appKey;
        this.versionName = versionName;
        this.context = context;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // appKey and versionName pass through String.valueOf, so a null is sent as the text
            // "null".
            String url = BaseConfigURL.getServerAddress(context) + "/api/mobile/config?appKey="
                    + URLEncoder.encode(String.valueOf(appKey), "UTF-8")
                    + "&appVN=" + URLEncoder.encode(String.valueOf(versionName), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 8-second connect and read timeouts bound how long this thread can block.
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(8 * 1000);
            // Any non-200 answer leaves the current configuration unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            // readLine drops line breaks, which JSON parsing does not need.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            reader.close();
            JSONObject json = new JSONObject(sb.toString());
            // Applied only when code is 0 and retData is an object. Any other reply is ignored.
            if (json.optInt("code", -1) == 0 && json.optJSONObject("retData") != null) {
                XraySDK.getAgentConfig().applyServerConfig(json.optJSONObject("retData"));
                Logger.info("Xray config pulled");
            }
        } catch (Exception e) {
            // Network, parse and apply errors are only logged, and the thread then ends.
            Logger.error("pull config failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
