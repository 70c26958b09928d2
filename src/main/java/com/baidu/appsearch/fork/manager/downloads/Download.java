/*
 * Download holds one download record: source uri, file name and target path, app identity, network
 * and silent-install flags, notification visibility, a status and byte counters. The status is
 * stored as the ordinal of the nested DownloadState enum, and getState and setState convert
 * between the two. The progress methods derive percentages from currentBytes and totalBytes. The
 * target path comes from DownloadManager using the file name, either at construction or on read
 * when none is stored.
 */
package com.baidu.appsearch.fork.manager.downloads;

import android.support.annotation.Keep;

import com.baidu.appsearch.fork.manager.util.DebugFormatter;

import java.text.DecimalFormat;

@Keep
public class Download {
	
	/**
	 * Allowed values for the visibility field, which defaults to VISIBILITY_HIDDEN.
	 */
	public static final int VISIBILITY_VISIBLE = 0;
	public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
	public static final int VISIBILITY_HIDDEN = 2;
	public static final int VISIBILITY_VISIBLE_WITHOUT_NOTIFY = 3;
	/**
	 * Shared formatter with one decimal place and at least one integer digit, so 12.345 prints as
	 * "12.3".
	 */
	public static DecimalFormat DFOEMAT = new DecimalFormat("###0.0");
	// 唯一标识
	private Long id;
	// 下载地址
	private String uri = "";
	// 文件名
	private String fileName = "";
	private String downloadPath = "";
	// 应用名称
	private String appName = "";
	// 包名
	private String packageName = "";
	// 版本号 version code
	private Long versioncode = 0L;
	// 文件大小
	private String size;
	private Boolean isWifi = true;
	// 是否静默安装
	private Boolean isSilent = true;
	// 额外参数
	private String extra = "";
	// 通知栏显示形式，取值见 VISIBILITY_* 常量
	private Integer visibility = VISIBILITY_HIDDEN;
	// 下载状态
	private Integer status = DownloadState.WAITING.ordinal();
	// 文件大小（字节）
	private Long totalBytes = 0L;
	// 已下载字节（字节）
	private Long currentBytes = 0L;
	
	/**
	 * Public fields that callers read and write directly; no method in this class touches them.
	 */
	public long mLastProgressNotiStamp = 0;
	public long mLastProgressSaveStamp = 0;

	public Download() {
	}

	public Download(Long id) {
		this.id = id;

	}

	public Download(Long id, String uri, String fileName, String appName, String packageName,
			Long versioncode, String size, Boolean isWifi, Boolean isSilent, String extra) {
		this.id = id;
		this.uri = uri;
		this.fileName = fileName;
		// The path is fixed from the file name here, so a later setFileName does not change it
		// unless setDownloadPath is also called.
		this.downloadPath = DownloadManager.getDownloadPathWithFileName(this.fileName);
		this.appName = appName;
		this.packageName = packageName;
		this.versioncode = versioncode;
		this.size = size;
		this.isWifi = isWifi;
		this.isSilent = isSilent;
		this.extra = extra;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDownloadPath() {
		// Objects built with the no-arg constructor keep an empty path, so the path is computed
		// from the current fileName on each read and not stored.
		if (DebugFormatter.Strings.isEmpty(downloadPath)) {
			return DownloadManager.getDownloadPathWithFileName(fileName);
		}
		return downloadPath;
	}

	public void setDownloadPath(String path) {
		downloadPath = path;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Long getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(Long versioncode) {
		this.versioncode = versioncode;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Boolean getIsWifi() {
		return isWifi;
	}

	public void setIsWifi(Boolean isWifi) {
		this.isWifi = isWifi;
	}

	public Boolean getIsSilent() {
		return isSilent;
	}

	public void setIsSilent(Boolean isSilent) {
		this.isSilent = isSilent;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public Integer getVisibility() {
		return visibility;
	}

	public void setVisibility(Integer visibility) {
		this.visibility = visibility;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(Long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public Long getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(Long currentBytes) {
		this.currentBytes = currentBytes;
	}

	@Override
	public String toString() {
		String result= "id=" + DebugFormatter.format(id) 
				+ ", uri=" + DebugFormatter.format(uri)
				+ ", fileName="
				+ DebugFormatter.format(fileName) + ", downloadPath=" + DebugFormatter.format(downloadPath)
				+ ", appName=" + DebugFormatter.format(appName) + ", packageName=" + packageName + ", versioncode="
				+ versioncode + ", size=" + DebugFormatter.format(size) + ", isWifi=" + DebugFormatter.format(isWifi) + ", isSilent=" + DebugFormatter.format(isSilent)
				+ ", extra=" + DebugFormatter.format(extra) + ", visibility=" + DebugFormatter.format(visibility) + ", status=" + DebugFormatter.format(status)
				+ ", totalBytes=" + DebugFormatter.format(totalBytes) + ", currentBytes=" + DebugFormatter.format(currentBytes);
		return result;
	}
	
	/**
	 * Uses integer math, so 512 of 2048 bytes gives 51200 / 2048 = 25. Output is capped at 99, so
	 * a finished download still reports 99 here. A zero in either counter returns 0 and avoids
	 * dividing by zero.
	 */
	public int getProgress() {
        if (currentBytes != 0 && totalBytes !=0) {
            int p = (int) (currentBytes * 100 / totalBytes);
            return p >= 100 ? 99 : p;
        } else {
            return 0;
        }
    }
	
	/**
	 * Float version of getProgress: 1 of 3 bytes gives 33.333, and equal counters are capped at
	 * 99.99.
	 */
	public float getExactProgress() {
		 if (currentBytes != 0 && totalBytes !=0) {
	            float p = (float) (currentBytes * 100) / totalBytes;
	            return p >= 100 ? 99.99f : p;
	        } else {
	            return 0;
	        }
	}
	
	/**
	 * 33.333 formats as "33.3". The capped 99.99 rounds to one decimal and prints as "100.0".
	 */
	public String getExactProgressString() {
		float exactProgress = getExactProgress();
		return DFOEMAT.format(exactProgress);
	}
	
	/**
	 * The stored status is used as an index into values(), so it must be a valid ordinal (0 to 6).
	 */
	public DownloadState getState() {
        return DownloadState.values()[status];
    }

 
    public void setState(DownloadState state) {
        status = state.ordinal();
    }
    
    /**
     * Stores the index unchecked. It must be an ordinal, not one of the codes that
     * DownloadState.getState(int) accepts.
     */
    public void setState(int stateIndex) {
        status = stateIndex;
    }

	
	/**
	 * Declaration order matters, because status persists ordinals and reordering these constants
	 * would change what stored values mean.
	 */
	public static enum DownloadState {
		WAITING, // 等待中
		DOWNLOADING, // 下载中
		PAUSE, // 暂停中
		FAILED, // 下载失败
		CANCEL, // 已取消
		FINISH, // 下载完成
		UNKNOWN;//未知
		
		// 将下载状态码（1、2、4、8、16）映射为状态
		public static DownloadState getState(int code) {
			// These codes differ from ordinals: code 8 maps to FINISH, whose ordinal is 5. CANCEL
			// has no code, and any other value, including 0, yields UNKNOWN.
			switch (code) {
			case 1:
				return WAITING;
			case 2:
				return DOWNLOADING;
			case 4:
				return PAUSE;
			case 8: 
				return FINISH;
			case 16:     
				return FAILED;	
			default:
				return UNKNOWN;
			}
		}
	}


}
