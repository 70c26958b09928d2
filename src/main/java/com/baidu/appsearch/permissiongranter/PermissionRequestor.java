package com.baidu.appsearch.permissiongranter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;

import java.util.List;

/**
 * 一次权限申请：逐个权限弹出 PermissionDialogActivity，全部有结果后回调。
 */
public final class PermissionRequestor implements EventListener {

    /**
     * 单个权限的申请及其结果。status：-1 未申请，0 允许，2 拒绝，3 拒绝且引导未去设置。
     */
    public static class SinglePermissionRequest implements Parcelable {
        private String permission;
        private int status;
        private boolean crossProcess;
        private String packageName;
        private int pid;
        private long time;

        public SinglePermissionRequest(String permission, int status, boolean crossProcess,
                String packageName, int pid, long time) {
            this.permission = permission;
            this.status = status;
            this.crossProcess = crossProcess;
            this.packageName = packageName;
            this.pid = pid;
            this.time = time;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, with crossProcess sent as 1
         * or 0. Changing one order without the other corrupts every field after it.
         */
        protected SinglePermissionRequest(Parcel in) {
            this(in.readString(), in.readInt(), in.readInt() == 1, in.readString(), in.readInt(), in.readLong());
        }

        public String getPermission() {
            return permission;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        /** 同进程的申请由本进程弹框并通过事件拿结果 */
        public boolean needsDialog() {
            return !crossProcess;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(permission);
            dest.writeInt(status);
            dest.writeInt(crossProcess ? 1 : 0);
            dest.writeString(packageName);
            dest.writeInt(pid);
            dest.writeLong(time);
        }

        public static final Creator<SinglePermissionRequest> CREATOR = new Creator<SinglePermissionRequest>() {
            @Override
            public SinglePermissionRequest createFromParcel(Parcel in) {
                return new SinglePermissionRequest(in);
            }

            @Override
            public SinglePermissionRequest[] newArray(int size) {
                return new SinglePermissionRequest[size];
            }
        };
    }

    private final Context context;
    private final String[] permissions;
    private final String packageName;
    private final int[] results;
    private final OnRequestPermissionListener listener;
    /**
     * Starts at -1 because next() pre-increments before reading, so the first call looks at index
     * 0.
     */
    private int current = -1;
    private SinglePermissionRequest pending;

    PermissionRequestor(Context context, String[] permissions, String packageName,
            OnRequestPermissionListener listener) {
        this.context = context;
        this.permissions = permissions;
        this.packageName = packageName;
        this.listener = listener;
        // Slot i belongs to permissions[i]. It is filled either directly as granted or from the
        // dialog result before the listener gets the array.
        results = new int[permissions.length];
    }

    /** 依次处理每个权限：已允许的直接记下，否则弹框申请 */
    void next() {
        // Already granted permissions are skipped. The loop leaves after starting one dialog and
        // resumes from onEvent, so only one request is pending at a time. Once past the end,
        // including for an empty array, the listener is called.
        while (++current < permissions.length) {
            String permission = permissions[current];
            if (PermissionManager.getInstance().checkPermission(permission, packageName)
                    == PackageManager.PERMISSION_GRANTED) {
                results[current] = PackageManager.PERMISSION_GRANTED;
                continue;
            }
            // -1 means no stored record for this permission's group. Otherwise the last stored
            // record's status goes into the request.
            int lastStatus = -1;
            List<SinglePermissionRequest> history = PermissionResultStore.getInstance(context)
                    .queryByPermissions(new String[] {PermissionManager.getInstance().getPermissionGroup(permission)});
            if (history != null && !history.isEmpty()) {
                lastStatus = history.get(history.size() - 1).getStatus();
            }
            // pid is 0 here. onEvent accepts only a result with this pid and this permission.
            pending = new SinglePermissionRequest(permission, lastStatus, false, packageName, 0,
                    System.currentTimeMillis());
            PermissionResultStore.getInstance(context).insert(pending);
            // Registered before the dialog is started, so a result sent by the dialog finds this
            // listener already in place.
            EventManager.getInstance(context).register("permission_result_event", this);
            PermissionDialogActivity.startPermissionDialogActivity(context, pending);
            return;
        }
        if (listener != null) {
            listener.onResult(permissions, results);
        }
    }

    @Override
    public void onEvent(String action, Bundle extras) {
        SinglePermissionRequest result = new PermissionResultEvent(extras).getResult();
        // A result for another pid or permission, or none, is ignored and the registration stays
        // in place.
        if (pending == null || result == null || result.getPid() != pending.getPid()
                || !result.getPermission().equals(pending.getPermission())) {
            return;
        }
        // Unregister and clear pending before next(), because next() may register again for the
        // following permission.
        EventManager.getInstance(context).unregister("permission_result_event", this);
        pending = null;
        PermissionResultStore.getInstance(context).update(result);
        // Only status 0 counts as granted. Status 2, 3 or any other value is reported as denied.
        results[current] = result.getStatus() == 0 ? PackageManager.PERMISSION_GRANTED
                : PackageManager.PERMISSION_DENIED;
        next();
    }
}
