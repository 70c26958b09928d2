/*
 * Declares identity and environment queries such as device info, IMSI, ids, version and user type,
 * URL helpers that append request ids or parameters, and setters for battery scale, state and
 * level; platform objects such as context and URI are passed as Object.
 */
package com.baidu.appsearch.coreservice.interfaces.identity;

import android.support.annotation.Keep;

@Keep
public interface IIdentity {
    String getDeviceInfoEncoded();

    String getDevInfo();

    String generateClientRequestId();

    String appendClientRequestIdToUrl(
            final String url,
            final String clientRequestId);

    String processUriHelper(Object uri);

    String getIMSI();

    String processUrl(final String url);

    long getVer();

    void setPluginVerCode(long verCode);

    String getUpdateUrlParameter(final boolean isShowCoreSVIcon);

    String getTn();

    String getUid();

    boolean getIsNeedCheckVerify();

    boolean getIsOfflineChannerl();

    // 获取当前SV的版本号
    String getVersionName();

    /**
     * 获取系统版本号
     */
    String getOSVersion();

    int getUserType();

    long getLastUpdateTime(Object context);

    String getCfrom();

    /**
     * 写入tn关联到各个容器
     */
    void writeDownloadTn();

    /**
     * 在指定的url中插入加速使用的动态key
     */
    String addCsrcParamToPu(final String url, final String key);

    void setBatteryScale(int batteryScale);

    void setCurBatteryState(int batteryState);

    void setCurrBatteryLevel(int batteryLevel);

    void notifyObservers();

    /**
     * 获取tn（下载时附加字段）
     */
    String getDownloadTnfromConfig(int type);

}
