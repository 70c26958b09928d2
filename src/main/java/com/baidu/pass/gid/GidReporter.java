/*
 * Fetches this app's remote config and reports encrypted device information for events, keeping
 * the results in DeviceStore. fetchConfig sends a GET with appid and tpl, and a background task
 * parses the reply, stores the config, records a token under its key id and saves the update day.
 * reportEvent reads that stored config to decide whether to report at all, checking the network,
 * the forbid lists and the gray bucket. It then POSTs the encrypted data to the configured or
 * default report URL. parseReport decodes the Base64 binary reply on the TaskExecutor and stores
 * the GID and DID tokens it carries.
 */
package com.baidu.pass.gid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.pass.gid.deviceinfo.ByteUtil;
import com.baidu.pass.gid.deviceinfo.DeviceInfoCollector;
import com.baidu.pass.gid.network.NetworkUtils;
import com.baidu.pass.gid.deviceinfo.ParamDtoFactory;
import com.baidu.pass.gid.event.EventInfo;
import com.baidu.pass.http.HttpHashMap;
import com.baidu.pass.http.HttpResponseHandler;
import com.baidu.pass.http.PassHttpClient;
import com.baidu.pass.http.PassHttpParamDTO;
import com.baidu.pass.ndid.base.utils.Logger;
import com.baidu.pass.ndid.base.utils.LogTask;
import com.baidu.pass.ndid.base.utils.TaskExecutor;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GID离线SDK
 * 发送信息到设备管理中心，请求Config参数，上报信息参数
 *
 */
public class GidReporter {

    public static String TAG = "e";

    /**
     * Caller-supplied parameters that give the Context, tpl, app id and SDK hosts for every
     * request built here.
     */
    private GidParams params;

    /**
     * 构造函数
     *
     * @param params GidParams 业务方传入的的参数
     */
    public GidReporter (GidParams params) {
        this.params = params;
    }

    /**
     * 获取ConfigParam和Token
     */
    public void fetchConfig() {
        final HttpHashMap paramsMap = new HttpHashMap();
        paramsMap.put("appid", params.getAppId());
        paramsMap.put("tpl", params.getTpl());
        PassHttpParamDTO paramDTO = ParamDtoFactory.buildParams(params.getContext(), getConfigUrl(), paramsMap, null, ByteUtil.buildUserAgent(this.params), 0);
        // Callbacks are posted to the main looper, so JSON parsing and DeviceStore writes are
        // handed to the TaskExecutor instead of running there.
        new PassHttpClient().get(params.getContext(), paramDTO, new HttpResponseHandler(Looper.getMainLooper()) {
            @Override
            protected void onSuccess(int code, final String response) {
                TaskExecutor.getInstance().submit(new LogTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty body stores nothing, not even the update day.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            Logger.d(TAG, "response", response);

                            //获取的config信息有效，保存响应的config信息和token
                            GidConfig newConfig;
                            newConfig = GidConfig.parse(new JSONObject(response));
                            DeviceStore.getInstance(params.getContext()).saveConfig(newConfig);

                            Map<Integer, String> tokenMap = DeviceStore.getInstance(params.getContext()).getTokenMap();
                            // A token is added only for a key id not yet in the map and only if it
                            // is non-empty, so an existing token for the same key id is kept. The
                            // current key id is switched only when a new one is added.
                            if (!tokenMap.containsKey(newConfig.getKeyId()) && !TextUtils.isEmpty(newConfig.getToken())) {
                                tokenMap.put(newConfig.getKeyId(), newConfig.getToken());
                                DeviceStore.getInstance(params.getContext()).saveTokenMap(tokenMap);
                                DeviceStore.getInstance(params.getContext()).saveKeyId(newConfig.getKeyId());
                            }
                            // Date.getDate() gives the day of the month, 1 to 31, not a full date.
                            DeviceStore.getInstance(params.getContext()).saveUpdateDay(new Date(System.currentTimeMillis()).getDate());
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                    }
                }));
            }


            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 向服务器上报信息
     *
     * @param eventInfo 上报时的业务类型
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void reportEvent(EventInfo eventInfo) {

        //检测网络情况
        boolean isNetWorkConnected = NetworkUtils.getNetworkType(params.getContext()) != -1;
        // A network type of -1 counts as offline, and the event is dropped, not queued.
        if (!isNetWorkConnected) {
            return;
        }

        //检测上报地址是否被禁止上报
        GidConfig gidconfig = DeviceStore.getInstance(params.getContext()).getConfig();
        List<Integer> forbidList = gidconfig.getForbidReportIds();
        // A -1 in the forbidden id list blocks every report, whatever the event.
        if (forbidList.contains(-1)) {
            Logger.log(TAG, "ForbidReportIDList");
            return;
        }
        List<String> forbidEventList = gidconfig.getForbidReportEvents();
        // Single event kinds are blocked by matching their checksum against the config's list.
        if (forbidEventList.contains(eventInfo.checksum())) {
            Logger.log(TAG, "ForbidReportEventsList");
            return;
        }

        //检测当天是不是满足灰度发布条件
        if (!isMeetGray()) {
            // Reached when this device's gray bucket is above the configured threshold.
            Logger.log(TAG, "MeetGray");
            return;
        }


        String encryptDeviceInfo = null;
        try {
            // A failure is logged and also sent as an error stat through ByteUtil.logEvent; the
            // null result then stops the report below.
            encryptDeviceInfo = DeviceInfoCollector.encryptDeviceInfo(params.getContext(), eventInfo);
        } catch (Exception e) {
            Logger.logException(e);
            ByteUtil.logEvent(Log.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(encryptDeviceInfo)) {//没有可以上报的信息 退出
            Logger.log(TAG, "colItemInfos empty");
            return;
        }

        HttpHashMap paramsMap = new HttpHashMap();
        paramsMap.put("data", encryptDeviceInfo);

        PassHttpParamDTO passHttpParamDTO = ParamDtoFactory.buildParams(params.getContext(), getReportUrl(),
                paramsMap, null, ByteUtil.buildUserAgent(params), 0);
        Logger.d(TAG, "reportUrl", getReportUrl());
        // The encrypted data goes in a POST under the key data, and the reply is parsed off the
        // main thread.
        new PassHttpClient().post(params.getContext(), passHttpParamDTO, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(int code, final String response) {
                super.onSuccess(code, response);
                TaskExecutor.getInstance().submit(new LogTask(new Runnable() {
                    @Override
                    public void run() {
                        parseReport(response);
                    }
                }));
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Decodes the Base64 reply as a fixed header followed by items, and saves the tokens it finds.
     * As read, the layout is a value at offset 0, bytes at 4 and 7, a short at 8 that must be 1, a
     * length byte at 10, a message of that length from 11, and then the items. The Header2 fields
     * are used only as slots for these values.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void parseReport(String response) {
        DeviceInfoCollector.Header2 header2 = new DeviceInfoCollector.Header2();
        try {
            // The report time is saved before decoding, so it is updated even when the reply is
            // malformed or its code is not 1.
            DeviceStore.getInstance(params.getContext()).saveLastReportTime(System.currentTimeMillis());
            byte[] res = Base64.decode(response.getBytes(), Base64.DEFAULT);
            Logger.d(TAG, "reportSystemInfo suc", res.length);

            //GET MAGICNUM
            header2.timestamp = DeviceInfoCollector.readLong(res, 0);
            Logger.d(TAG, "unpackByte2Uint32 magicNum", header2.timestamp);

            //GET VERSION
            int version = DeviceInfoCollector.readByte(res, 4);
            header2.keyId = version;
            Logger.d(TAG, "unpackByte2Uint32 version", version);

            //GET STATUS
            int status = DeviceInfoCollector.readByte(res, 7);
            header2.appId = status;
            Logger.d(TAG, "unpackByte2Uint32 status", status);

            //GET CODE
            int code = DeviceInfoCollector.readShort(res, 8);
            header2.osType = code;
            Logger.d(TAG, "unpackByte2Uint32 code", code);
            // Any code other than 1 returns here, so no token is saved.
            if(code!=1){
                return;
            }
            //GET MSGLENGTH
            int msgLength = DeviceInfoCollector.readByte(res, 10);
            header2.flags = msgLength;
            Logger.d(TAG, "unpackByte2Uint32 msgLength", msgLength);

            //GET MSG
            String msg = DeviceInfoCollector.readString(res, 11, msgLength);
            header2.sessionKey = msg;
            // For example, a msgLength of 5 makes the first item start at offset 16.
            int offset = 11 + msgLength;
            Logger.d(TAG, "unpackByte2Uint32 msg", msg);

            //GET TLV
            while (offset < res.length) {
                int keyId = DeviceInfoCollector.readByte(res, offset);
                offset += 1;
                int dataLength = DeviceInfoCollector.readByte(res, offset);
                offset += 1;
                String value = DeviceInfoCollector.readString(res, offset, dataLength);
                offset += dataLength;

                //参看DeviceInfoCollector.ItemType
                if (keyId == DeviceInfoCollector.ItemType.GID_TOKEN.getIndex()) {
                    header2.reserved1 = keyId;
                    header2.reserved2 = dataLength;
                    header2.token = value;
                    Logger.d(TAG, "GIDToken", "key id", keyId, "dataLength", dataLength, value);
                } else if (keyId == DeviceInfoCollector.ItemType.DID_TOKEN.getIndex()) {
                    header2.length1 = keyId;
                    header2.length2 = dataLength;
                    header2.extra = value;
                    Logger.d(TAG, "DIDToken", "key id", keyId, "dataLength", dataLength, value);
                }

            }

        } catch (Exception e) {
            // A read past the end of the bytes stops parsing here. Tokens already parsed are still
            // saved below, because osType was set before the loop.
            Logger.logException(e);
        }
        if (header2.osType == 1) {
            if (!TextUtils.isEmpty(header2.token)) {
                DeviceStore.getInstance(params.getContext()).saveGidToken(header2.token);
            }

            if (!TextUtils.isEmpty(header2.extra)) {
                DeviceStore.getInstance(params.getContext()).saveDidToken(header2.extra);
            }
        }
    }

    /**
     * Decides whether this device is inside the gray rollout. A stored gray of 1000000 is replaced
     * once with a random draw in 0 to 999999 and saved, so the device keeps the same bucket on
     * later calls. The check passes when the bucket is at most the config threshold; for example,
     * 250000 passes with a threshold of 300000.
     */
    private boolean isMeetGray() {
        Context context = params.getContext();
        int gray = DeviceStore.getInstance(context).getGrayValue();
        if (gray == 1000000) {
            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            gray = rand.nextInt(1000000);
            DeviceStore.getInstance(context).setGrayValue(gray);
        }
        Logger.d(TAG, "checkMeetGray()", "gray", gray);
        return  gray <= DeviceStore.getInstance(context).getConfig().getGrayThreshold();

    }

    private String getConfigUrl() {
        // The config is always fetched from a fixed path under the configurable config host.
        return this.params.getSdkConfig().getConfigHost() + "/6bMWfDe8BsgCpNKfpU_Y_D3/static/appsapi/conf/appgid/android.json";
    }

    private String getReportUrl() {
        // A non-empty report URL from the stored config overrides the default /v1/push path on the
        // passport host.
        String updatedUrl = DeviceStore.getInstance(params.getContext()).getConfig().getReportUrl();
        if (!TextUtils.isEmpty(updatedUrl)) {
            return updatedUrl;
        } else {
            return this.params.getSdkConfig().getPassportHost() + "/v1/push";
        }
    }
}
