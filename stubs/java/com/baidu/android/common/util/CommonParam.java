// Stand-in for the device-id helper of the maker's shared Android library: the CUID is the MD5 of the
// device's ANDROID_ID and its model, upper-case hex.
package com.baidu.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class CommonParam {
    private CommonParam() {
    }

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Util.toMd5((androidId + Build.MODEL).getBytes(), true);
    }
}
