package com.baidu.appsearch.util.serverconfig;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

/**
 * <pre>
 * <b>Description:</b>服务器相关的配置参数；仅限用于存放服务器配置相关的参数，否则扩充性差，容易混乱
 * 
 * <b>Name:</b>ServerSettings
 *
 * </pre>
 *
 */
@SettingClass
public final class ServerSettings extends BaseServerSettings {

    /**
     * The instance.
     */
    private static ServerSettings instance;

    /**
     * The default is enabled.
     */
    private boolean defaultEnabled = true;

    private boolean deleteTipDefault = true;

    private boolean defaultDisabled = false;


    /**
     * Constructor used to initialize this.
     *
     * @param mContext the context
     */
    private ServerSettings(final Context mContext) {
        super(mContext, new DefaultSettingsInjection());
    }

    /**
     * <pre>
     * Get the download delete no more tip
     * </pre>
     *
     * @return the value
     */
    public boolean isDeleteNoMoreTip() {
        // An empty or missing server value falls back to deleteTipDefault (true); any value other
        // than "true", ignoring case, parses to false.
        return !TextUtils.isEmpty((CharSequence) getServerUrlsConf().get("download_delete_no_more_tip")) ?
                Boolean.parseBoolean((String) getServerUrlsConf().get("download_delete_no_more_tip"))
                : deleteTipDefault;
    }

    /**
     * 取字符串设置项，没有时为null
     */
    public String getStringValue(String key) {
        return getStringSetting(key);
    }

    /**
     * The instance is singleton
     *
     * @param mContext the context
     * @return the instance
     */
    public static synchronized ServerSettings getInstance(Context mContext) {
        // Only the first context is used; later calls return the same instance.
        if (instance == null) {
            instance = new ServerSettings(mContext);
        }
        return instance;
    }

}
