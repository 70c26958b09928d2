package com.baidu.appsearch;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.EventManager;

/**
 * 主题切换：通知界面重新应用主题
 */
public final class ThemeManager {

    private ThemeManager() {
    }

    /**
     * 主题变化的监听
     */
    public interface ThemeChangeListener {
        void onThemeChanged();
    }

    /**
     * 广播主题已切换，各BaseActivity收到后重建
     */
    public static void setCurrentTheme(String themeName) {
        Bundle bundle = new Bundle();
        // Receivers read the new theme name from the "theme" extra.
        bundle.putString("theme", themeName);
        EventManager.getInstance(AppContext.getContext())
                .sendActionWithExtras("com.baidu.appsearch.app.theme.changed", bundle);
    }
}
