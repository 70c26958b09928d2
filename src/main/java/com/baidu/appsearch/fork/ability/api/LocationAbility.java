/*
 * Returns the cached latitude and longitude to a callback, first asking for fine-location
 * permission when the location permission group is not granted. If permission is already held, the
 * callback fires synchronously; otherwise it fires from the permission request's result. A
 * caller-supplied hint can replace the text shown in the request dialog. A denial opens the
 * permission guide dialog and returns an empty JSON object.
 */
package com.baidu.appsearch.fork.ability.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.location.LocationCache;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 与位置相关的API服务类
 *
 */
public final class LocationAbility {
    /**
     * 请求位置信息
     *
     * @param context
     * @param params
     * @param callback
     */
    public static void requestLocation(final Context context, HashMap<String, String> params,
            final ICallback callback) {
        JSONObject locationInfo = new JSONObject();
        JSONObject resultObj = new JSONObject();
        // params is read only in the not-granted branch, so a null params works when permission is
        // already held.
        if (PermissionManager.getInstance().checkPermission(Manifest.permission_group.LOCATION,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(buildLocationInfo(context).toString());
        } else {
            String locDcs = params.get("loc_dcs");
            // When loc_dcs is present it replaces the hint text for ACCESS_FINE_LOCATION. It is
            // set before requestPermission so that request can use it.
            if (!TextUtils.isEmpty(locDcs)) {
                PermissionManager.getInstance().getDialogHint()
                        .updatePermissionRequestHint(
                                Manifest.permission.ACCESS_FINE_LOCATION, locDcs);
            }
            PermissionManager.getInstance().requestPermission(
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    context.getPackageName(),
                    new OnRequestPermissionListener() {
                        @Override
                        public void onResult(String[] permissions, int[] grantResults) {
                            // The callback fires only for a result of exactly one permission equal
                            // to ACCESS_FINE_LOCATION; any other shape, including null arrays,
                            // returns without calling it.
                            if (permissions != null && grantResults != null
                                    && permissions.length == 1 && grantResults.length == 1
                                    && TextUtils.equals(permissions[0],
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    callback.onResult(buildLocationInfo(context).toString());
                                } else {
                                    PermissionManager.getInstance()
                                            .showPermissionGuideDialog(
                                                    Manifest.permission.ACCESS_FINE_LOCATION);
                                    // A denial yields "{}", which callers can tell apart from the
                                    // granted case because location_info is absent.
                                    callback.onResult(new JSONObject().toString());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 拼接位置信息结果
     *
     * @param context
     * @return
     */
    private static JSONObject buildLocationInfo(Context context) {
        // Any Throwable while reading LocationCache is swallowed and an empty object is returned,
        // so callers receive "{}" rather than an error.
        JSONObject resultObj = new JSONObject();
        try {
            JSONObject locationInfo = new JSONObject();
            locationInfo.put("latitude", LocationCache.getInstance(context).getLatitude());
            locationInfo.put("longitude", LocationCache.getInstance(context).getLongitude());
            // 目前暂未提供精度数据，暂时使用10
            locationInfo.put("accuracy", 10d);
            resultObj.put("location_info", locationInfo);
        } catch (Throwable e) {
        }
        return resultObj;
    }
}
