package com.baidu.appsearch.util;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.baidu.appsearch.database.PreferenceHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 辅助功能自动安装：开启后，在系统安装界面上为等待安装的应用点击"安装"与"完成"。
 */
public class AppAccessibilityService extends AccessibilityService {

    /** 等待自动安装的应用名 */
    private static final Set<String> KEYWORDS = new CopyOnWriteArraySet<String>();

    private static volatile Boolean autoInstallEnabled;

    public static void removeKeyword(String appName) {
        if (appName != null) {
            KEYWORDS.remove(appName);
        }
    }

    public static void setAutoInstallEnabled(Context context, boolean enabled) {
        autoInstallEnabled = enabled;
    }

    public static void saveAutoInstallEnabled(Context context, boolean enabled) {
        PreferenceHelper.open(context, "settings_preference").putBoolean("access_auto_install", enabled);
    }

    /** 用户是否打开了辅助功能自动安装 */
    public static boolean isServiceEnabled(Context context) {
        if (autoInstallEnabled == null) {
            autoInstallEnabled = PreferenceHelper.open(context, "settings_preference")
                    .getBoolean("access_auto_install", false);
        }
        return autoInstallEnabled;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!isServiceEnabled(this) || KEYWORDS.isEmpty()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        for (String name : KEYWORDS) {
            if (!root.findAccessibilityNodeInfosByText(name).isEmpty()) {
                click(root, "安装");
                click(root, "完成");
                break;
            }
        }
    }

    private static void click(AccessibilityNodeInfo root, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
        for (AccessibilityNodeInfo node : nodes) {
            if (node.isClickable() && node.isEnabled() && text.contentEquals(node.getText())) {
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
