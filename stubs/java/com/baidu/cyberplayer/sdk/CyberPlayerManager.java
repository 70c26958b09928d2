// Plain stand-in for the maker's video player SDK: prefetch warms its media cache; the stand-in player has
// no media cache, so a prefetch only notes the request.
package com.baidu.cyberplayer.sdk;

import android.util.Log;

public final class CyberPlayerManager {
    private CyberPlayerManager() {
    }

    public static void prefetch(String url, String userAgent, String header, int size, Object options) {
        Log.d("CyberPlayerManager", "no media cache, prefetch skipped: " + url);
    }
}
