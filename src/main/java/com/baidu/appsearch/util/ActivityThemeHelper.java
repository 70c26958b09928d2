/*
 * Static helpers for an Activity's look: one picks a light or dark theme from the stored "theme"
 * setting and refreshes the activity when the apply call returns true, and the other two read
 * window flags to tell whether content runs under the status bar or the bar is transparent.
 */
package com.baidu.appsearch.util;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

public final class ActivityThemeHelper {

	/**
	 * 按设置中的主题（默认"black"）为activity应用主题。
	 *
	 * @param activity 调用的activity
	 */
	public static boolean applyTheme(Activity activity) {
		boolean isBlack = true;
		// Only the exact value "black", which is also the default when the key is unset, keeps the
		// dark theme; any other value picks the light one.
		if (!(TextUtils.equals(CoreInterface.getFactory().getAppSettings("settings_preference")
				.getString("theme", "black"), "black"))) {
			isBlack = false;
		} else {
			isBlack = true;
		}

		boolean themed = false;
		if (!isBlack) {
			themed = Utility.ThemeAttrHelper.applyLightTheme(activity);
		} else {
			themed = Utility.ThemeAttrHelper.applyDarkTheme(activity);
		}

		// Refresh only when the apply call returned true, and report that same result to the
		// caller.
		if (themed) {
			Utility.ThemeAttrHelper.refreshTheme(activity);
		}

		if (!isBlack) {
			Utility.ThemeAttrHelper.applyLightTheme(activity);
		}
		return themed;
	}

	/**
	 * 内容是否延伸到状态栏下（沉浸式）
	 */
	public static boolean isImmersiveMode(Activity activity) {
		if (activity == null) {
			return false;
		}
		int flags = activity.getWindow().getAttributes().flags;
		int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
		return (flags & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
				|| (ui & android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
	}

	/**
	 * 状态栏是否透明
	 */
	public static boolean isTransparentMode(Activity activity) {
		if (activity == null) {
			return false;
		}
		// getStatusBarColor exists only from API 21, so older devices are judged by the
		// translucent-status flag alone.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
				&& activity.getWindow().getStatusBarColor() == android.graphics.Color.TRANSPARENT) {
			return true;
		}
		return (activity.getWindow().getAttributes().flags
				& android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
	}
}
