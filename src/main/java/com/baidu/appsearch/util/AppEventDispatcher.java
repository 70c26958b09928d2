/*
 * Forwards app statistics callbacks (launch, resume, pause and custom events) to one registered
 * StatisticsCallback, dropping them when Utility.StatFilter filters the context. Static state
 * holds the listener, set by setListener, and a launched flag, so dispatchLaunch reports only the
 * first launch until resetLaunchFlag clears it.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.os.Build;

public final class AppEventDispatcher {
	private static boolean disabled = false;
	private static boolean launched = false;
	private static StatisticsCallback listener = null;

	public static void setListener(StatisticsCallback listener) {

		// Only the first non-null listener sticks; later calls leave it unchanged.
		if (AppEventDispatcher.listener == null) {

			AppEventDispatcher.listener = listener;

		}
	}

	public static void dispatchLaunch(Context context) {

		context = context.getApplicationContext();

		disabled = false;

		if (disabled) {


			if (listener != null) {

				listener.onPause(context);

			}

			return;

		}

		// 只分发一次，直到 resetLaunchFlag 被调用
		if (launched) {
			return;
		}

		// The flag is set before the filter check, so a filtered first launch still uses up the
		// single launch report.
		launched = true;


		if (Utility.StatFilter.isFiltered(context)) {
			return;
		}

		if (listener != null) {

			listener.onLaunch(context.getApplicationContext());

		}

	}

	public static void dispatchResume(Context context) {

		if (disabled) {
			return;
		}

		// Resume and pause are not reported below API 9 (Gingerbread).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return;
		}

		if (Utility.StatFilter.isFiltered(context)) {
			return;
		}

		if (listener != null) {
			listener.onResume(context);
		}

	}

	public static void dispatchPause(Context context) {

		if (disabled) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return;
		}

		if (Utility.StatFilter.isFiltered(context)) {
			return;
		}

		if (listener != null) {
			listener.onPause(context);
		}

	}

	public static void dispatchEvent(Context context, String event) {

		if (disabled) {
			return;
		}

		if (Utility.StatFilter.isFiltered(context)) {
			return;
		}

		if (listener != null) {
			listener.onEvent(context, event);
		}

	}

	public static void dispatchEventAlt(Context context, String event) {

		if (disabled) {
			return;
		}

		if (Utility.StatFilter.isFiltered(context)) {
			return;
		}

		if (listener != null) {
			listener.onEventAlt(context, event);
		}

	}

	public static void resetLaunchFlag() {
		launched = false;
	}

}
