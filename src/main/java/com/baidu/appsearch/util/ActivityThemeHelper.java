package com.baidu.appsearch.util;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

/**
 * Theme name comes from "settings_preference". Anything other than "black" applies the light
 * theme.
 */
public final class ActivityThemeHelper {

	/**
	 * 按设置中的主题（默认"black"）为activity应用主题。
	 *
	 * @param activity 调用的activity
	 */
	public static boolean applyTheme(Activity activity) {
		boolean isBlack = true;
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

		// refreshTheme runs only when applying the theme reported a change.
		if (themed) {
			Utility.ThemeAttrHelper.refreshTheme(activity);
		}

		// The light theme is applied again after refreshTheme, so it is the last one set.
		if (!isBlack) {
			Utility.ThemeAttrHelper.applyLightTheme(activity);
		}
		return themed;
	}
}
