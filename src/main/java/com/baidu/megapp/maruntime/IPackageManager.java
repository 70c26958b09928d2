/*
 * Declares host operations on apps: reading the top Activity, querying state, updating, launching,
 * installing and uninstalling.
 */
package com.baidu.megapp.maruntime;

import android.app.Activity;

public interface IPackageManager {

	Activity getTopActivity();

	String getAppState(String s, String s1);

	long updateApp(String appName);

	void launchApp(String appId);

	void installPackage(String apkPath);

	void uninstallApp(String appId);

	void installApp(String apkPath);
}
