/*
 * Forwards share requests, their parameters and the callback straight to ShareBridge. This static
 * holder adds no logic and cannot be instantiated.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;

import com.baidu.appsearch.fork.ability.api.ShareBridge;
import com.baidu.appsearch.fork.api.ICallback;

import java.util.HashMap;

public final class ShareProvider {
    private ShareProvider() {
    }

    public static void openShare(Context context, HashMap<String, String> params, ICallback callback) {
        ShareBridge.openShare(context, params, callback);
    }
}
