/*
 * Gathers a fixed set of device, locale, app and SDK fields into one process-wide DeviceInfo and
 * writes them as a twenty-entry positional JSON array. The single instance is built lazily by the
 * nested Holder class, whose static initializers run on the first getInstance call and read the
 * Build constants, the default Locale, the agent config and the collector providers at that
 * moment. No field has a setter, so those values stay fixed for the life of the process.
 */
package com.baidu.xray.agent.event.model;

import android.os.Build;

import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.collector.AgentCounterProvider;
import com.baidu.xray.agent.collector.AgentInfoProvider;
import com.baidu.xray.agent.collector.AgentTimeProvider;
import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 设备信息
 */
public class DeviceInfo implements EventRecord {

    private String deviceId;// 设备ID
    private String appKey;// appKey
    private String model;// 手机型号
    private String brand;// 手机品牌
    private int osType = 2; // 系统类型
    private String osVersion;// 系统版本
    private String sdkLevel;// 接口级别
    private String country;
    private String language;
    private long launchTime;
    private int counter;
    private long startTime;
    private String providerA;
    private int providerB;
    private String providerC;
    private String providerD;
    private String sdkVersionTag;
    private String cpuAbi;// cpu abi
    private String sdkVersion;// sdk 版本号
    private String cuid;// 用户 cuid

    public DeviceInfo(String deviceId, String appKey, String model, String brand, int osType, String osVersion,
                      String sdkLevel,
                      String country, String language, long launchTime, int counter, long startTime,
                      String providerA, int providerB, String providerC,
                      String providerD, String sdkVersionTag, String cpuAbi,
                      String sdkVersion, String cuid) {
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.model = model;
        this.brand = brand;
        this.osType = osType;
        this.osVersion = osVersion;
        this.sdkLevel = sdkLevel;
        this.country = country;
        this.language = language;
        this.launchTime = launchTime;
        this.counter = counter;
        this.startTime = startTime;
        this.providerA = providerA;
        this.providerB = providerB;
        this.providerC = providerC;
        this.providerD = providerD;
        this.sdkVersionTag = sdkVersionTag;
        this.cpuAbi = cpuAbi;
        this.sdkVersion = sdkVersion;
        this.cuid = cuid;
    }

    /**
     * The JVM initializes this class once, on first access from getInstance, so the singleton and
     * its generated id are created a single time without explicit locking. Its static fields
     * initialize in textual order, which is why sdkVersionTag is declared before deviceId and
     * INSTANCE, both of which read it.
     */
    private static class Holder {
        private static String sdkVersionTag = AgentInfoProvider.getSdkVersionTag();
        /**
         * The version tag, the current epoch millis and a random UUID are concatenated and then
         * hashed, so each process gets its own value.
         */
        private static String deviceId = DomainUtils.md5(
                sdkVersionTag + System.currentTimeMillis() + UUID.randomUUID().toString());

        /**
         * Arguments are positional and must line up with the constructor's parameter order; here
         * launchTime receives AgentTimeProvider.getOperatorCode(), counter receives
         * AgentCounterProvider.getRootState(), and osType is passed as 2.
         */
        private static final DeviceInfo INSTANCE = new DeviceInfo(deviceId,
                XraySDK.getAgentConfig().getApplicationToken(), Build.MODEL, Build.BRAND,
                2, Build.VERSION.RELEASE, "" + Build.VERSION.SDK_INT,
                Locale.getDefault().getCountry(),
                Locale.getDefault().getLanguage(), AgentTimeProvider.getOperatorCode(), AgentCounterProvider.getRootState(),
                XraySDK.getAgentConfig().getStartTime(), AgentDataProvider.getAppName(),
                AgentDataProvider.getVersionCode(), AgentDataProvider.getVersionName(),
                AgentDataProvider.getPackageName(), sdkVersionTag, Build.CPU_ABI, "4.1.9",
                XraySDK.getAgentConfig().getCuid());
    }

    public static DeviceInfo getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public JSONArray toJsonArray() {
        // Field order here is the layout of the output; the array carries no keys, so inserting or
        // moving a put shifts the index of every later field.
        JSONArray data = new JSONArray();
        data.put(deviceId);
        data.put(appKey);
        data.put(model);
        data.put(brand);
        data.put(osType);
        data.put(osVersion);
        data.put(sdkLevel);
        data.put(country);
        data.put(language);
        data.put(launchTime);
        data.put(counter);
        data.put(startTime);
        data.put(providerA);
        data.put(providerB);
        data.put(providerC);
        data.put(providerD);
        data.put(sdkVersionTag);
        data.put(cpuAbi);
        data.put(sdkVersion);
        data.put(cuid);
        // The whole array, deviceId and cuid included, goes to the debug log on every call.
        Logger.debug("Base Info = " + data.toString());
        return data;
    }

    @Override
    public String describe() {
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
