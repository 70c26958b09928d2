/*
 * Implements the identity interface as a singleton that answers each query by delegating to
 * app-wide stores: AppPreferences for identifiers, versions, URL processing and request ids,
 * AppSettingsStore for two boolean settings, and LaunchState for user type, battery data and
 * update time. It keeps no values of its own. Each call fetches the AppPreferences or
 * AppSettingsStore instance again, using the context taken from AppInitModule when the singleton
 * was built.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.config.LaunchState;
import com.baidu.appsearch.coreservice.interfaces.identity.IIdentity;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.uriext.UriHelper;

public final class IdentityProvider implements IIdentity {
    private static IdentityProvider instance;
    private Context context;

    private IdentityProvider() {
        // The context is read once from AppInitModule at construction, and whatever it returns
        // then is kept for the life of the singleton.
        this.context = AppInitModule.getAppContext();
    }

    public static IIdentity getInstance() {
        if (instance == null) {
            synchronized (IdentityProvider.class) {
                if (instance == null) {
                    instance = new IdentityProvider();
                }
            }
        }

        return instance;
    }

    @Override
    public String getUid() {
        return AppPreferences.getInstance(this.context).getUid();
    }

    @Override
    public String processUrl(final String url) {
        return AppPreferences.getInstance(this.context).processUrl(url);
    }

    @Override
    public String getTn() {
        return AppPreferences.getInstance(context).getTn(context);
    }

    @Override
    public String getIMSI() {
        return AppPreferences.getInstance(this.context).getImsi();
    }

    @Override
    public String getVersionName() {
        return AppPreferences.getInstance(this.context).getVersionName();
    }

    @Override
    public void setPluginVerCode(long value) {
        AppPreferences.getInstance(this.context).setPluginVerCode(value);
    }

    @Override
    public String processUriHelper(Object uri) {
        // The argument must be a UriHelper; anything else throws ClassCastException before
        // AppPreferences is called.
        return AppPreferences.getInstance(this.context).processUriHelper((UriHelper) uri);
    }

    @Override
    public long getVer() {
        return AppPreferences.getInstance(this.context).getVer();
    }


    @Override
    public String getDevInfo() {
        return AppPreferences.getInstance(this.context).getDevInfo();
    }


    @Override
    public String getOSVersion() {
        return AppPreferences.getInstance(this.context).getOsVersion();
    }

    @Override
    public void writeDownloadTn() {
        AppPreferences.getInstance(context).writeDownloadTn(context);
    }


    @Override
    public String appendClientRequestIdToUrl(final String url, final String id) {
        // These static helpers take the id or context explicitly and need no AppPreferences
        // instance.
        return AppPreferences.appendClientRequestIdToUrl(url,id);
    }

    @Override
    public String generateClientRequestId() {
        return AppPreferences.generateClientRequestId(context);
    }

    @Override
    public String getDownloadTnfromConfig(final int type) {
        return AppPreferences.getDownloadTnFromConfig(context,type);
    }

    @Override
    public String getCfrom() {
        return AppPreferences.getInstance(context).getCfrom();
    }

    @Override
    public String getDeviceInfoEncoded() {
        return AppPreferences.getInstance(context).getDeviceInfoEncoded();
    }

    @Override
    public boolean getIsOfflineChannerl() {
        // Reads the boolean setting stored under the key is_offline_setting; AppSettingsStore
        // decides the value when the key is absent.
        return AppSettingsStore.getInstance(context).getBooleanSetting("is_offline_setting");
    }

    @Override
    public boolean getIsNeedCheckVerify() {
        return AppSettingsStore.getInstance(context).getBooleanSetting("need_check_signature");
    }

    @Override
    public String getUpdateUrlParameter(boolean isShowCoreSVIcon){
        // toString is called on the returned value, so a null result from getUpdateUrlParameter
        // throws NullPointerException.
        return AppPreferences.getInstance(context).getUpdateUrlParameter(isShowCoreSVIcon).toString();
    }

    @Override
    public String addCsrcParamToPu(final String pu, final String csrc) {
        return AppPreferences.getInstance(context).addCsrcParamToPu(pu,csrc);
    }

    @Override
    public int getUserType() {
        // LaunchState is used through static methods, so these calls do not depend on the stored
        // context.
        return LaunchState.getUserType();
    }

    @Override
    public void setCurBatteryState(final int status) {
        LaunchState.setCurBatteryState(status);
    }

    @Override
    public void setCurrBatteryLevel(final int level) {
        LaunchState.setCurrBatteryLevel(level);
    }

    @Override
    public void setBatteryScale(int scale){
        LaunchState.setBatteryScale(scale);
    }


    @Override
    public void notifyObservers() {
        LaunchState.notifyObservers();
    }

    @Override
    public long getLastUpdateTime(Object context){
        // The parameter shadows the field: the caller's object, not the stored application
        // context, is cast to Context and passed on.
        return LaunchState.getLastUpdateTime((Context)context);
    }
}
