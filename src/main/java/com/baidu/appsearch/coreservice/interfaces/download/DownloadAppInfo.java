package com.baidu.appsearch.coreservice.interfaces.download;

import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pools.ObjPools;

/**
 * 应用下载信息
 *
 */
@Keep
public class DownloadAppInfo extends DownloadInfo {

    /**
     * mVisibility shadows the int field in DownloadInfo; setVisibility(Integer) and isVisible
     * here also read and write the superclass value.
     */
    private SrvAppInfo mAppInfo;
    private boolean mIsDelayInstall;
    private Integer mVisibility = VISIBILITY_VISIBLE;

    public SrvAppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(SrvAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public boolean isDelayInstall() {
        return mIsDelayInstall;
    }

    public void setDelayInstall(boolean delayInstall) {
        mIsDelayInstall = delayInstall;
    }

    public void setVisibility(Integer visibility) {
        mVisibility = visibility;
        super.setVisibility(visibility);
    }

    /**
     * Only VISIBILITY_HIDDEN counts as invisible here, so VISIBILITY_VISIBLE_NOTIFY_COMPLETED is
     * visible, unlike in DownloadInfo. The != compares the superclass int against the constant. A null
     * passed to setVisibility(Integer) would throw on unboxing.
     */
    @Override
    public boolean isVisible() {
        return super.getVisibility() != DownloadAppInfo.VISIBILITY_HIDDEN;
    }

    /**
     * Reuses a pooled instance when one is available, so its fields may still hold values from a
     * previous use. A new instance is created only when the pool is empty.
     */
    public static DownloadAppInfo obtain() {
        DownloadAppInfo info = (DownloadAppInfo) ObjPools.getDownloadAppPool().acquire();
        if (null == info) {
            info = new DownloadAppInfo();
        }
        return info;
    }

    /**
     * Null is ignored. After release the instance may be handed out again by obtain, so callers
     * must not keep using it.
     */
    public static void recycle(DownloadAppInfo info) {
        if (null != info) {
            ObjPools.getDownloadAppPool().release(info);
        }
    }
}
