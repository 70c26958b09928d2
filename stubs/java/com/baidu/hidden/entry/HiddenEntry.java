// Plain stand-in for the maker's hidden debug entry (opened by a long press in the settings page); this build
// bundles no hidden debug page, so open only notes the request in the log.
package com.baidu.hidden.entry;

import android.content.Context;
import android.util.Log;

public final class HiddenEntry {
    private HiddenEntry() {
    }

    public static void open(Context context) {
        Log.i("HiddenEntry", "no hidden entry in this build: " + context.getPackageName());
    }
}
