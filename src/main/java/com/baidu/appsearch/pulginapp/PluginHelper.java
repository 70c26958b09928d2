package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.module.MessageEvent;
import com.baidu.gptplugin.GPTPlugin;

/**
 * 插件相关的入口：插件页跳转、插件通知接收、卡片插件加载。
 */
public final class PluginHelper {
    /** 卡片插件包名 */
    private static final String CARD_PLUGIN = "com.baidu.appsearch.cardplugin";

    private PluginHelper() {
    }

    /** 已安装卡片插件时预加载它（样式随插件） */
    public static void refreshCardPluginTheme(Context context) {
        if (GPTPlugin.isPluginInstalled(CARD_PLUGIN)) {
            GPTPlugin.preload(CARD_PLUGIN);
        }
    }

    /** 注册插件通知（通知栏与浮层）的接收 */
    public static void registerPluginReceiver(Context context) {
        PluginViewProviderManager.getInstance(context);
    }

    /** 插件页跳转：经插件下载页（未安装则下载安装，已安装则打开） */
    public static boolean handlePluginLaunch(Context context, MessageEvent event, Intent intent) {
        // Returns false and leaves the intent untouched when the event, its extras or the intent
        // is missing.
        Bundle extras = event == null ? null : event.extras;
        if (extras == null || intent == null) {
            return false;
        }
        // Replaces the intent's target with the download page and merges in the event extras. The
        // caller still has to start the intent.
        intent.setClass(context, PluginDownloadActivity.class);
        intent.putExtras(extras);
        return true;
    }
}
