/*
 * Forwards location requests and their parameters to LocationAbility, which reports the result
 * through the given callback. The class holds no state and cannot be instantiated.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;

import com.baidu.appsearch.fork.ability.api.LocationAbility;
import com.baidu.appsearch.fork.api.ICallback;

import java.util.HashMap;

public final class LocationProvider {
    private LocationProvider() {
    }

    public static void getLocation(Context context, HashMap<String, String> params, ICallback callback) {
        LocationAbility.requestLocation(context, params, callback);
    }

}
