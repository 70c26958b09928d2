/*
 * Rounds a duration to the nearest multiple of 10, with halves going up.
 */
package com.baidu.gptplugin.gptstatistics.stat;

/**
 * 将耗时四舍五入到10毫秒
 *
 */
public final class TimeUtils {
	public static long roundToTen(long coastTime) {
		// For example, 1235 gives 123.5, which rounds to 124 and is returned as 1240; -15 gives
		// -10.
		double index = coastTime / 10.0;
		long result = Math.round(index);
		return result * 10L;
	}
}
