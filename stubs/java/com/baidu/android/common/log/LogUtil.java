// Stand-in for the common log helper of the maker's shared Android library: hands on to android.util.Log.
package com.baidu.android.common.log;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
