/*
 * Collects the download details for one app, starting from the CommonAppInfo given to of(),
 * through setters that each return the same builder so calls chain. build() turns the app info
 * into an AppItem and copies those details onto it. Fields never set keep their defaults: download
 * id -1, null file path, update false and version code 0.
 */
package com.baidu.appsearch.myapp;

import com.baidu.appsearch.module.CommonAppInfo;

import java.io.Serializable;

public final class DownloadItemBuilder implements Serializable {
    private String filePath;
    /**
     * -1 marks a download id that was never set, and build() copies it onto the item as is.
     */
    private long downloadId = -1;
    private CommonAppInfo appInfo;
    private boolean update;
    private int newVersionCode;

	private DownloadItemBuilder(CommonAppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	public CommonAppInfo getAppInfo() {
		return appInfo;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public String getFilePath() {
		return filePath;
	}

    public DownloadItemBuilder setDownloadId(long downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadItemBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadItemBuilder setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public DownloadItemBuilder setNewVersionCode(int newVersionCode) {
        this.newVersionCode = newVersionCode;
        return this;
    }

    public static DownloadItemBuilder of(CommonAppInfo appInfo) {
        return new DownloadItemBuilder(appInfo);
    }

    public AppItem build() {
        // A builder made from a null app info yields null instead of an item, so callers must
        // check the result.
        if (appInfo == null) {
            return null;
        }
        AppItem item = appInfo.toAppItem();
        item.mDownloadId = downloadId;
        item.mFilePath = filePath;
        item.setUpdate(update);
        item.mNewVersionCode = newVersionCode;
        return item;
    }
}
