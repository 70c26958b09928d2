package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;

/**
 * intent工具。
 */
public final class IntentHelper {

    private IntentHelper() {
    }

    /** 把from的extras复制到to */
    public static void copyExtras(Context context, Intent from, Intent to) {
        // Null intents, or a source with no extras, leave to untouched.
        if (from == null || to == null || from.getExtras() == null) {
            return;
        }
        try {
            to.putExtras(from.getExtras());
        } catch (Exception e) {
            // 外部intent的extras无法解析时不复制
        }
    }
}
