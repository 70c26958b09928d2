/*
 * Wraps one permission request result as a broadcast event under the action
 * "permission_result_event", carried in a Bundle under the key "result". getBundle writes that key
 * and the Bundle constructor reads it back, so the receiving side can rebuild the event.
 */
package com.baidu.appsearch.permissiongranter;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.Event;

/**
 * 权限结果申请事件
 */
public class PermissionResultEvent implements Event {
    private PermissionRequestor.SinglePermissionRequest result;

    public PermissionResultEvent(Bundle data) {
        // A null bundle leaves result null, and getResult then returns null.
        if (data == null) {
            return;
        }

        result = data.getParcelable("result");
    }

    public PermissionResultEvent(PermissionRequestor.SinglePermissionRequest result) {
        this.result = result;
    }

    public PermissionRequestor.SinglePermissionRequest getResult() {
        return result;
    }

    @Override
    public String getAction() {
        return "permission_result_event";
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", result);
        return bundle;
    }
}
