/*
 * Callback that receives the requested permissions and their result codes, one entry for each
 * permission.
 */
package com.baidu.appsearch.permissiongranter;

import android.support.annotation.Keep;

/**
 * 权限请求后的回调，同ActivityCompat.OnRequestPermissionsResultCallback的回调
 */
@Keep
public interface OnRequestPermissionListener {

    void onResult(String[] permissions, int[] results);
}
