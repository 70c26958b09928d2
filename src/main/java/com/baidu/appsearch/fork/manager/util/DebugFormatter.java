package com.baidu.appsearch.fork.manager.util;

/**
 * 调试日志里的取值格式化，null 写作 "null"。
 */
public final class DebugFormatter {

    private DebugFormatter() {
    }

    public static String format(Object value) {
        // The parameter is typed Object, so a char[] prints as an array reference rather than its
        // characters.
        return String.valueOf(value);
    }
}
