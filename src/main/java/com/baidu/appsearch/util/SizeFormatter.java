/*
 * Formats byte counts as short text with 1024-based units and a DecimalFormat pattern, plus a
 * helper that turns null into text.
 */
package com.baidu.appsearch.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class SizeFormatter {
    /**
     * 格式化长度流量
     *
     * @param size            长度或流量
     * @param isShortenedUnit 是否在单位后附加"B"
     * @return 返回 例如：7.4M
     */
    public static String formatSize(long size, boolean isShortenedUnit) {
        return formatSizeWithPattern(size, isShortenedUnit, "#0.0");
    }
	
    /**
     * 格式化长度流量
     *
     * @param size            长度或流量
     * @param isShortenedUnit 是否在单位后附加"B"
     * @param pattern		  数字格式，如果为空则用默认"#0.0"
     * @return 返回 例如：7.4M
     */
    public static String formatSizeWithPattern(long size, boolean isShortenedUnit, String pattern) {
        String finalPattern = pattern;
        if(TextUtils.isEmpty(pattern)){
        	finalPattern = "#0.0";
        }
    	DecimalFormat dttf = new DecimalFormat(finalPattern);
        // Thresholds are 1024^3, 1024^2 and 1024; e.g. 7759462 bytes is 7.4 with "#0.0", giving
        // "7.4M", or "7.4MB" when isShortenedUnit is true.
        if (size >= 1073741824) {
            return dttf.format(size / (1024.0f * 1024.0f * 1024.0f)) + "G" + (isShortenedUnit ? "B" : "");
        } else if (size >= 1048576) {
            return dttf.format(size / (1024.0f * 1024.0f)) + "M" + (isShortenedUnit ? "B" : "");
        } else if (size >= 1024) {
            return dttf.format(size / 1024.0f) + "K" + (isShortenedUnit ? "B" : "");
        } else {
            // Below 1024 the raw count is printed without the pattern, e.g. 500 gives "500" or
            // "500B".
            return size + "" + (isShortenedUnit ? "B" : "");
        }
    }

    public static String toDisplayString(String string) {
        if (string == null) {
            // Null becomes the literal text "null.".
            return "null.";
        }
        return string.toString();
    }
}
