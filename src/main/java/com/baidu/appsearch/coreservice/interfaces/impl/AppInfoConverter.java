/*
 * Converts app, download, update, account and plugin records between the app-store's internal
 * models (AppItem, the runtime Download record, SapiAccount, GPTPackageInfo, PluginData) and the
 * core-service interface types. The fill methods copy fields into an object the caller already
 * holds, while the to methods build and return a new object, or null when given null. Keys,
 * download states and ignore flags are the places where values are derived rather than copied.
 * fillAppItemFromInstalled also calls fillAppItemFromUpdate and asks the factory's download
 * manager for live progress, so its result depends on current download state.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.coreservice.interfaces.app.AppState;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginApkInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppStateManager;
import com.baidu.appsearch.pulginapp.PluginData;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.gptplugin.model.GPTPackageInfo;
import com.baidu.sapi2.SapiAccount;

/**
 * Stateless utility with only static methods; every conversion works on its arguments and shares
 * no fields between calls.
 */
public final class AppInfoConverter {

	/**
	 * Copies installed-package data from an AppItem into a caller-owned InstalledAppInfo. It does
	 * nothing if either object is null. The context is needed only to resolve the display name and
	 * the signature MD5.
	 */
	public static void fillInstalledAppInfo(Context context, AppItem appItem, InstalledAppInfo installedAppInfo) {
		if (appItem == null || installedAppInfo == null) {
			return;
		}
		installedAppInfo.setAppName(appItem.getAppName(context));
		installedAppInfo.setVersionName(appItem.mVersionName);
		installedAppInfo.setApkMd5(appItem.getApkmd5());
		installedAppInfo.setKey(appItem.getKey());
		installedAppInfo.setPackageName(appItem.getPackageName());
		installedAppInfo.setApksize(appItem.getApkSize());
		installedAppInfo.setApkSizeLong(appItem.getApkSizeLong());
		installedAppInfo.setVersionCode(appItem.mVersionCode);
		installedAppInfo.setSignMd5(appItem.getSignMd5(context));
		installedAppInfo.setIsSys(appItem.mIsSys);
		installedAppInfo.setFreq(appItem.getFreq());
		installedAppInfo.set7dFreq(appItem.getFreq7d());
		installedAppInfo.setUsageTime(appItem.getUsageTime());
		installedAppInfo.setUnUsedDayCount(appItem.getUnUsedDayCount());
		installedAppInfo.setInstalledDate(appItem.getInstalledDate());
		installedAppInfo.setIsInstalledOnSDCard(appItem.mIsInstalledOnSDCard);
		installedAppInfo.setInstallStatus(appItem.mInstallStatus);
		installedAppInfo.setIsSilentInstalling(appItem.mIsSilentDownload);
		installedAppInfo.setInstalledApkDir(appItem.getInstalledApkDir());
		// setFlag replaces the whole flag value, so it must run before the addFlag below; in the
		// other order the ignored bit would be overwritten and lost.
		installedAppInfo.setFlag(appItem.getFlag());
		// 标志位1表示被忽略的应用
		if (appItem.isIgnoredApp()) {
			installedAppInfo.addFlag(1L);
		}
		installedAppInfo.setType(appItem.getType());
		installedAppInfo.setExtra(appItem.getExtra());
		installedAppInfo.setLastInstallTime(appItem.mLastInstallTime);
		installedAppInfo.setPinyinName(appItem.getPinyinName());
	}

	/**
	 * Reverse of fillInstalledAppInfo: it fills a caller-owned AppItem from InstalledAppInfo, then
	 * layers on update data and the current download progress and state for the same key.
	 */
	public static void fillAppItemFromInstalled(AppItem appItem, InstalledAppInfo installedAppInfo) {
		if (appItem == null || installedAppInfo == null) {
			return;
		}
		appItem.setAppName(installedAppInfo.getAppName());
		appItem.mVersionName = installedAppInfo.getVersionName();
		appItem.setApkMd5(installedAppInfo.getApkmd5());
		appItem.setKey(installedAppInfo.getKey());
		appItem.setPackageName(installedAppInfo.getPackageName());
		appItem.setApksize(installedAppInfo.getApkSize());
		appItem.setApkSizeLong(installedAppInfo.getApkSizeLong());
		appItem.mVersionCode = installedAppInfo.getVersionCode();
		appItem.setSignMd5(installedAppInfo.getSignMd5());
		appItem.mIsSys = installedAppInfo.isSys();
		appItem.setFreq(installedAppInfo.getFreq());
		appItem.set7dFreq(installedAppInfo.getFreq7d());
		appItem.setUsageTime(installedAppInfo.getUsageTime());
		appItem.setUnUsedDayCount(installedAppInfo.getUnUsedDayCount());
		appItem.setInstalledDate(installedAppInfo.getInstalledDate());
		appItem.mIsInstalledOnSDCard = installedAppInfo.isInstalledOnSDCard();
		appItem.mInstallStatus = installedAppInfo.getInstallStatus();
		appItem.mIsSilentDownload = installedAppInfo.isSilentInstalling();
		appItem.setInstalledApkDir(installedAppInfo.getInstalledApkDir());
		appItem.setFlag(installedAppInfo.getFlag());
		// The ignore mark is only ever set here, never cleared, so an AppItem already marked
		// ignored stays ignored even when bit 1 is absent.
		if (installedAppInfo.hasFlag(1L)) {
			appItem.setIsIgnoreApp(true);
		}
		appItem.setAppType(installedAppInfo.getType());
		appItem.setExtra(installedAppInfo.getExtra());
		appItem.mLastInstallTime = installedAppInfo.getLastInstallTime();
		appItem.setPinyinName(installedAppInfo.getPinyinName());

		// When there is no update info this returns at once and the item's update fields stay as
		// they were; otherwise the item is marked as updatable.
		fillAppItemFromUpdate(appItem, installedAppInfo.getUpdateInfo());
		// 获取下载信息
		DownloadInfo di = CoreInterface.getFactory().getDownloadManager()
				.getDownloadAppInfoByKey(installedAppInfo.getKey());
		// Only a download found under the installed app's key overrides id, progress and state;
		// with none, the AppItem keeps whatever state it already had. The state is mapped through
		// toAppStateFromDownload, which falls back to WILLDOWNLOAD for states it does not map.
		if (di != null) {
			appItem.mDownloadId = di.getDownloadId();
			appItem.mProgress = di.getProgress();
			appItem.setState(toAppStateFromDownload(di.getState()));
		}
	}

	/**
	 * Copies update-related fields from an AppItem into a caller-owned AppUpdateInfo, with the
	 * same null guard as the other fill methods; fillAppItemFromUpdate copies the same fields back
	 * the other way.
	 */
	public static void fillUpdateAppInfo(Context context, AppItem appItem, AppUpdateInfo updateInfo) {
		if (appItem == null || updateInfo == null) {
			return;
		}
		updateInfo.setNewVersionCode(appItem.mNewVersionCode);
		updateInfo.setNewVersionName(appItem.mNewVersionName);
		updateInfo.setUpdatebleDate(appItem.getupdatebleDate());
		updateInfo.setChangeLog(appItem.getChangeLog());
		updateInfo.setNewPackageSize(appItem.getNewPackageSize());
		updateInfo.setPatchDownloadPath(appItem.getPatchDownloadUrl());
		updateInfo.setPatchSize(appItem.getPatchSize());
		updateInfo.setPackingFailedNum(appItem.getPackingFailedNum());
		updateInfo.setSilentDownloadHost(appItem.getSilentDownloadHost());
		updateInfo.setCanAutoInstall(appItem.canAutoInstall());
		updateInfo.setMajorUpdatable(appItem.isMajorUpdate());
		updateInfo.setPopularity(appItem.mPopularity);
		updateInfo.setDelayInstall(appItem.isDelayInstall());
		updateInfo.setAutoOpen(appItem.mAutoOpen);
		updateInfo.setAutoIntent(appItem.mAutoIntent);
		updateInfo.setUpdateAutoOpen(appItem.mUpdateAutoOpen);
		updateInfo.setAutoStartTime(appItem.mAutoStartTime);
		updateInfo.setAutoEndTime(appItem.mAutoEndTime);
		updateInfo.setScore(appItem.getScore());
		updateInfo.setSysUpdatedApp(appItem.isUpdatedSysApp());
		updateInfo.setDownloadNum(appItem.getDownloadNum());
		updateInfo.setDownloadStartTime(appItem.getDownloadStartTime());
		updateInfo.setRecommendReason(appItem.getRecommendReason());
		updateInfo.setRecommendNeed(appItem.isNeedRecommendUpdate());
		updateInfo.setUpdateType(appItem.getUpdateType());
		updateInfo.setUpdateNum(appItem.getUpdateNum());
		updateInfo.setMustUpdateReasonIcon0(appItem.getMustUpdateReasonIcon0());
		updateInfo.setMustUpdateReasonIcon1(appItem.getMustUpdateReasonIcon1());
		updateInfo.setMustUpdateReasonIcon2(appItem.getMustUpdateReasonIcon2());
		updateInfo.setKey(appItem.getKey());
		updateInfo.setServerSignmd5(appItem.mServerSignmd5);
		updateInfo.setNotice(appItem.mNotice);
		updateInfo.setDownloadUrl(appItem.mDownloadUri);
	}

	/**
	 * Copies update fields from AppUpdateInfo onto an AppItem. It is called by
	 * fillAppItemFromInstalled but can also be called on its own.
	 */
	public static void fillAppItemFromUpdate(AppItem appItem, AppUpdateInfo updateInfo) {
		if (appItem == null || updateInfo == null) {
			return;
		}
		appItem.mNewVersionCode = updateInfo.getNewVersionCode();
		appItem.mNewVersionName = updateInfo.getNewVersionName();
		appItem.setUpdatebleDate(updateInfo.getupdatebleDate());
		appItem.setChangeLog(updateInfo.getChangeLog());
		appItem.setNewPackageSize(updateInfo.getNewPackageSize());
		appItem.setPatchDownloadPath(updateInfo.getPatchDownloadUrl());
		appItem.setPatchSize(updateInfo.getPatchSize());
		appItem.setPackingFailedNum(updateInfo.getPackingFailedNum());
		appItem.setSilentDownloadHost(updateInfo.getSilentDownloadHost());
		appItem.setCanAutoInstall(updateInfo.canAutoInstall());
		appItem.setMajorUpdatable(updateInfo.isMajorUpdate());
		appItem.mPopularity = updateInfo.getPopularity();
		appItem.mDelayInstall = updateInfo.isDelayInstall();
		appItem.mAutoOpen = updateInfo.getAutoOpen();
		appItem.mAutoIntent = updateInfo.getAutoIntent();
		appItem.mUpdateAutoOpen = updateInfo.isUpdateAutoOpen();
		appItem.mAutoStartTime = updateInfo.getAutoStartTime();
		appItem.mAutoEndTime = updateInfo.getAutoEndTime();

		appItem.setScore(updateInfo.getScore());
		appItem.setSysUpdatedApp(updateInfo.isUpdatedSysApp());
		appItem.setDownloadNum(updateInfo.getDownloadNum());
		appItem.setDownloadStartTime(updateInfo.getDownloadStartTime());
		appItem.setRecommendReason(updateInfo.getRecommendReason());
		appItem.setRecommendNeed(updateInfo.isNeedRecommendUpdate());
		appItem.setUpdateType(updateInfo.getUpdateType());
		appItem.setUpdateNum(updateInfo.getUpdateNum());
		appItem.setMustUpdateReasonIcon0(updateInfo.getMustUpdateReasonIcon0());
		appItem.setMustUpdateReasonIcon1(updateInfo.getMustUpdateReasonIcon1());
		appItem.setMustUpdateReasonIcon2(updateInfo.getMustUpdateReasonIcon2());
		appItem.mServerSignmd5 = updateInfo.getServerSignmd5();
		appItem.mNotice = updateInfo.getNotice();
		appItem.mDownloadUri = updateInfo.getDownloadUrl();
		// Set whenever update info is non-null, whatever the version fields hold, so callers must
		// pass null for apps that have no update.
		appItem.setUpdate(true);
	}

	/**
	 * Builds a new SrvAppInfo describing the AppItem as a server-side app record; returns null for
	 * a null item.
	 */
	public static SrvAppInfo toSrvAppInfo(Context context, AppItem appItem) {
		if (appItem == null) {
			return null;
		}
		SrvAppInfo sai = new SrvAppInfo();

		sai.setDownloadUrl(appItem.mDownloadUri);
		sai.setDownloadUrlHost(appItem.mDownloadUrlHost);
		sai.setVersionName(appItem.mVersionName);
		sai.setPackageName(appItem.getPackageName());
		sai.setIconUrl(appItem.mIconUri);
		sai.setSname(appItem.getAppName(context));
		sai.setVersionCode(appItem.mVersionCode);
		sai.setSignmd5(appItem.getSignMd5(context));
		sai.setTj(appItem.mtj);
		sai.setFromParam(appItem.mFpram);

		// The stored key survives only when the package name is empty and the key is not; in every
		// other case it is rebuilt from package name and version code. Example: package "a.b" with
		// version 3 always gets a generated key, even if the item already held a different one.
		// toAppItem applies the same rule, so keys match across the round trip.
		if (!TextUtils.isEmpty(appItem.getPackageName()) || TextUtils.isEmpty(appItem.getKey())) {
			sai.setKey(AppCoreUtils.generateAppItemKey(appItem.getPackageName(), appItem.mVersionCode));
		} else {
			sai.setKey(appItem.getKey());
		}
		sai.setSize(appItem.getApkSize());
		sai.setSizeB(appItem.mSizeB);
		sai.setAllDownload(appItem.mDownloadNum);
		sai.setCheckCode(appItem.mCheckCode);
		sai.setAdvParam(appItem.mAdvParam);
		sai.setAutoOpen(appItem.mAutoOpen);
		sai.setAutoIntent(appItem.mAutoIntent);
		sai.setUpdateAutoOpen(appItem.mUpdateAutoOpen);
		sai.setAutoStartTime(appItem.mAutoStartTime);
		sai.setAutoEndTime(appItem.mAutoEndTime);
		sai.setScore(appItem.mScore);
		sai.setType(appItem.getType());
		return sai;
	}

	/**
	 * Builds a DownloadAppInfo that wraps a fresh SrvAppInfo. The SrvAppInfo is attached first, so
	 * every later sai setter is visible through dai. The live Download record is looked up by the
	 * item's mDownloadId to get accurate byte counts.
	 */
	public static DownloadAppInfo toDownloadAppInfo(Context context, AppItem appItem) {
		if (appItem == null) {
			return null;
		}
		DownloadAppInfo dai = DownloadAppInfo.obtain();
		SrvAppInfo sai = new SrvAppInfo();
		dai.setAppInfo(sai);
		Download di = DownloadManager.getInstance(context).getDownloadInfo(appItem.mDownloadId);

		sai.setSname(appItem.getAppName(context));
		sai.setDownloadUrl(appItem.mDownloadUri);
		sai.setVersionName(appItem.mVersionName);
		sai.setKey(appItem.getKey());
		sai.setPackageName(appItem.getPackageName());
		sai.setSize(appItem.getApkSize());
		// A live record supplies current bytes, total bytes and last speed. Without one, only
		// total bytes is set, from the item's long APK size, and current bytes keeps whatever
		// value the obtained object starts with.
		if (di != null) {
			dai.setCurrentBytes(di.getCurrent_bytes());
			dai.setTotalBytes(di.getTotal_bytes());
			dai.setLastSpeed(di.mLastSpeed);
		} else {
			dai.setTotalBytes(appItem.getApkSizeLong());
		}
		sai.setVersionCode(appItem.mVersionCode);
		sai.setServerSignmd5(appItem.mServerSignmd5);
		sai.setSignmd5(appItem.getSignMd5(context));

		dai.setDownloadStartTime(appItem.getDownloadStartTime());
		dai.setCanAutoInstall(appItem.canAutoInstall());
		sai.setType(appItem.getType());
		// Here autoOpen becomes the text "true" or "false" from isAutoOpen(), while toSrvAppInfo
		// copies the raw mAutoOpen value.
		sai.setAutoOpen(String.valueOf(appItem.isAutoOpen()));
		sai.setAutoIntent(appItem.mAutoIntent);
		sai.setUpdateAutoOpen(appItem.mUpdateAutoOpen);
		sai.setAutoStartTime(appItem.mAutoStartTime);
		sai.setAutoEndTime(appItem.mAutoEndTime);

		sai.setIconUrl(appItem.mIconUri);

		dai.setState(toDownloadInfoStateFromApp(appItem.getState()));
		dai.setDownloadId(appItem.mDownloadId);
		dai.setFilePath(appItem.mFilePath);
		dai.setDownloadUri(appItem.mDownloadUri);
		dai.setDownloadUrlHost(appItem.mDownloadUrlHost);
		dai.setIconUri(appItem.mIconUri);
		dai.setFileName(appItem.getFileName());
		dai.setLastDownloadedTime(appItem.mLastDownloadedTime);
		dai.setIsSilentDownload(appItem.isSilentDownload());
		dai.setMtj(appItem.mtj);
		dai.setFpram(appItem.mFpram);
		// From-param and adv-param are written both on the download object and on the nested app
		// info, so readers of either object see them.
		sai.setFromParam(appItem.mFpram);
		dai.setAdvParam(appItem.mAdvParam);
		sai.setAdvParam(appItem.mAdvParam);
		dai.setProgress(appItem.mProgress);
		dai.setDownloadFailedType(appItem.getDownloadFailedType());
		dai.setPinyinName(appItem.getPinyinName());
		dai.setScore(appItem.getScore());
		dai.setDownloadNum(appItem.getDownloadNum());
		dai.setDownloadType(appItem.getDownloadType());
		dai.setIsHints(appItem.mIsHints);
		dai.setCheckCode(appItem.mCheckCode);
		// The mimetype is known only from the live download record, so it stays unset when no
		// record exists.
		if (di != null) {
			dai.setMimetype(di.getMimetype());
		}
		return dai;
	}

	/**
	 * DownloadInfo转Download.
	 */
	public static Download toDownload(DownloadInfo di) {
		 if (di == null) {
			 return null;
		}
		 Download download = new Download();
		 download.setCurrent_bytes(di.getCurrentBytes());
		 download.setTotal_bytes(di.getTotalBytes());
		 download.setState(toDownloadState(di.getState()));
		 download.setId(di.getDownloadId());
		 download.setSaved_path_for_user(di.getFilePath());
		 download.setUri(di.getDownloadUri());
		 download.setUri_host(di.getDownloadUrlHost());
		 download.mTj = di.getMtj();
		 download.mAdvParam = di.getAdvParam();
		 download.setFailed_type(di.getDownloadFailedType());
		 download.mDownloadType = di.getDownloadType();
		 download.setIs_hint(di.isHints());
		 download.setMimetype(di.getMimetype());
		 download.set_data(di.getFileName());
		 download.setVisibility(di.getVisibility());
		 return download;
	}

	/**
	 * Download转下载模块DownloadInfo.
	 */
	public static DownloadInfo toDownloadInfo(Context context, Download d, long downloadId) {
		// Returns null for a null record.
		if (d == null) {
			return null;
		}
		DownloadInfo di = new DownloadInfo();
		di.setCurrentBytes(d.getCurrent_bytes());
		di.setTotalBytes(d.getTotal_bytes());
		di.setState(toDownloadInfoState(d.getState()));
		// The id comes from the argument, not from the Download record, so the caller must pass
		// the id the record is stored under.
		di.setDownloadId(downloadId);
		di.setFilePath(d.getSaved_path_for_user());
		di.setDownloadUri(d.getUri());
		di.setDownloadUrlHost(d.getUri_host());
		di.setFileName(d.getDownloadFileName());
		di.setMtj(d.mTj);
		di.setAdvParam(d.mAdvParam);
		di.setProgress(d.getProgress());
		di.setDownloadFailedType(d.getFailed_type());
		di.setDownloadType(d.mDownloadType);
		di.setIsHints(d.getIs_hint());
		di.setMimetype(d.getMimetype());
		di.setVisibility(d.getVisibility());
		di.setLastSpeed(d.mLastSpeed);
		return di;
	}

	/**
	 * Prefers the AppItem held by AppStateManager, found by key, package name, version code and
	 * tj, because that item carries the live install and download state. Only when none is found
	 * does it fall back to a plain field conversion. appInfo is dereferenced before any check, so
	 * null input throws NullPointerException.
	 */
	public static AppItem toAppItemWithState(Context context, SrvAppInfo appInfo) {
		AppItem ai = AppStateManager.getAppStateWithAppItem(context,
				appInfo.getKey(), appInfo.getPackageName(), appInfo.getVersionCode(), appInfo.getTj());
		// 查不到时由SrvAppInfo直接转换
		if (ai == null) {
			ai = toAppItem(appInfo);
		}
		return ai;
	}

	/**
	 * Maps only INSTALLED, UINSTALLED and UPDATE; every other internal state yields null, so
	 * callers must handle a null result. A null argument throws, because switch on a null enum
	 * fails.
	 */
	public static AppState toAppState(com.baidu.appsearch.myapp.AppState state) {
		switch (state) {
		case INSTALLED:
			return AppState.INSTALLED;
		case UINSTALLED:
			return AppState.UINSTALLED;
		case UPDATE:
			return AppState.UPDATEABLE;
		default:
			break;
		}
		return null;
	}

	/**
	 * Lossy mapping: only the five core states have runtime counterparts. States such as
	 * WILLDOWNLOAD, PACKING or DELETE become UNKNOWN.
	 */
	public static Download.DownloadState toDownloadState(DownloadInfo.DownloadState s) {
		switch (s) {
		case WAITINGDOWNLOAD:
			return Download.DownloadState.WAITING;
		case DOWNLOADING:
			return Download.DownloadState.DOWNLOADING;
		case DOWNLOAD_FINISH:
			return Download.DownloadState.FINISH;
		case PAUSED:
			return Download.DownloadState.PAUSE;
		case DOWNLOAD_ERROR:
			return Download.DownloadState.FAILED;
		default:
			break;
		}
		return Download.DownloadState.UNKNOWN;
	}

	public static DownloadInfo.DownloadState toDownloadInfoState(Download.DownloadState state) {
		switch (state) {
		case WAITING:
			return DownloadInfo.DownloadState.WAITINGDOWNLOAD;
		case DOWNLOADING:
			return DownloadInfo.DownloadState.DOWNLOADING;
		case PAUSE:
			return DownloadInfo.DownloadState.PAUSED;
		case FINISH:
			return DownloadInfo.DownloadState.DOWNLOAD_FINISH;
		case FAILED:
			return DownloadInfo.DownloadState.DOWNLOAD_ERROR;
		default:
			break;
		}
		return DownloadInfo.DownloadState.INVALIDATE;
	}

	/**
	 * One-to-one mapping by name for the eleven states listed; any other AppItem state, such as
	 * INSTALLED or UPDATE, becomes INVALIDATE.
	 */
	public static DownloadInfo.DownloadState toDownloadInfoStateFromApp(com.baidu.appsearch.myapp.AppState state) {
		switch (state) {
		case WILLDOWNLOAD:
			return DownloadInfo.DownloadState.WILLDOWNLOAD;
		case WAITINGDOWNLOAD:
			return DownloadInfo.DownloadState.WAITINGDOWNLOAD;
		case DOWNLOADING:
			return DownloadInfo.DownloadState.DOWNLOADING;
		case PAUSED:
			return DownloadInfo.DownloadState.PAUSED;
		case DOWNLOAD_FINISH:
			return DownloadInfo.DownloadState.DOWNLOAD_FINISH;
		case DOWNLOAD_ERROR:
			return DownloadInfo.DownloadState.DOWNLOAD_ERROR;
		case DELETE:
			return DownloadInfo.DownloadState.DELETE;
		case PACKING:
			return DownloadInfo.DownloadState.PACKING;
		case PACKING_FAIL:
			return DownloadInfo.DownloadState.PACKING_FAIL;
		case WIFI_ORDER_DOWNLOAD:
			return DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD;
		case ADD_TO_DOWNLOAD_LIST:
			return DownloadInfo.DownloadState.ADD_TO_DOWNLOAD_LIST;
		default:
			break;
		}
		return DownloadInfo.DownloadState.INVALIDATE;
	}

	/**
	 * Unlike the other state mappers, the fallback here is WILLDOWNLOAD rather than an invalid
	 * marker. A download whose state is INVALIDATE therefore shows up on the AppItem as about to
	 * be downloaded.
	 */
	public static com.baidu.appsearch.myapp.AppState toAppStateFromDownload(DownloadInfo.DownloadState status) {
		switch (status) {
			case WAITINGDOWNLOAD:
				return com.baidu.appsearch.myapp.AppState.WAITINGDOWNLOAD;
			case DOWNLOADING:
				return com.baidu.appsearch.myapp.AppState.DOWNLOADING;
			case DOWNLOAD_FINISH:
				return com.baidu.appsearch.myapp.AppState.DOWNLOAD_FINISH;
			case PAUSED:
				return com.baidu.appsearch.myapp.AppState.PAUSED;
			case DOWNLOAD_ERROR:
				return com.baidu.appsearch.myapp.AppState.DOWNLOAD_ERROR;
			case WILLDOWNLOAD:
				return com.baidu.appsearch.myapp.AppState.WILLDOWNLOAD;
			case DELETE:
				return com.baidu.appsearch.myapp.AppState.DELETE;
			case PACKING:
				return com.baidu.appsearch.myapp.AppState.PACKING;
			case PACKING_FAIL:
				return com.baidu.appsearch.myapp.AppState.PACKING_FAIL;
			case WIFI_ORDER_DOWNLOAD:
				return com.baidu.appsearch.myapp.AppState.WIFI_ORDER_DOWNLOAD;
			case ADD_TO_DOWNLOAD_LIST:
				return com.baidu.appsearch.myapp.AppState.ADD_TO_DOWNLOAD_LIST;
			default:
				return com.baidu.appsearch.myapp.AppState.WILLDOWNLOAD;
		}
	}

	/**
	 * uid and bduss are required by the PassportInfo constructor; user name and display name are
	 * optional extras set afterwards.
	 */
	public static PassportInfo toPassportInfo(SapiAccount sapiAccount) {
		if (sapiAccount == null) {
			return null;
		}
		PassportInfo pi = new PassportInfo(sapiAccount.uid, sapiAccount.bduss);
		pi.setUserName(sapiAccount.username);
		pi.setDisplayName(sapiAccount.displayname);
		return pi;
	}

	/**
	 * Maps the plugin runtime's package info to the interface type, renaming apkDir to apkPath and
	 * version to versionCode.
	 */
	public static PluginApkInfo toPluginPackageInfo(GPTPackageInfo info) {
		if (info == null) {
			return null;
		}
		PluginApkInfo api = new PluginApkInfo();
		api.setPackageName(info.getPackageName());
		api.setApkPath(info.getApkDir());
		api.setUnionProcess(info.isUnionProcess());
		api.setVersionCode(info.getVersion());
		api.setVersionName(info.getVersionName());
		return api;
	}

	/**
	 * Field-by-field copy of plugin metadata into a new PluginInfo; returns null for null input.
	 */
	public static PluginInfo toPluginInfo(PluginData info) {
		if (info == null) {
			return null;
		}
		PluginInfo api = new PluginInfo();
		api.setDownloadId(info.getDownloadId());
		api.setAccessable(info.isAccessable());
		api.setApkSize(info.getApkSize());
		api.setAppName(info.getAppName());
		api.setDescription(info.getDescription());
		api.setDownload(info.isDownload());
		api.setIconUrl(info.getIconUrl());
		api.setInstallTip(info.getInstallTip());
		api.setMD5(info.getMd5());
		api.setMinVersion(info.getMinVersion());
		api.setPkgName(info.getPkgName());
		api.setSignature(info.getSignature());
		api.setSilent(info.isSilent());
		api.setUpdateVersion(info.getUpdateVersion());
		api.setVersion(info.getVersion());
		api.setWebSiteUrl(info.getWebSiteUrl());
		api.setWiFi(info.isWifi());
		api.setStatus(info.getStatus());
		api.setCmdList(info.getCmdList());
		return api;
	}

	/**
	 * Builds a bare AppItem from a server record with no live install or download state;
	 * toAppItemWithState uses it only as a fallback.
	 */
	public static AppItem toAppItem(SrvAppInfo sai) {
		if (sai == null) {
			return null;
		}
		AppItem ai = new AppItem();
		ai.mDownloadUri = sai.getDownloadUrl();
		ai.mDownloadUrlHost = sai.getDownloadUrlHost();
		ai.mVersionName = sai.getVersionName();
		ai.setPackageName(sai.getPackageName());
		ai.mIconUri = sai.getIconUrl();
		ai.setAppName(sai.getSname());
		ai.mVersionCode = sai.getVersionCode();
		ai.setSignMd5(sai.getSignmd5());
		ai.mtj = sai.getTj();
		ai.mFpram = sai.getFromParam();

		// Same key rule as toSrvAppInfo: the server key is kept only when there is no package
		// name; otherwise the key is regenerated from package name and version code.
		if (TextUtils.isEmpty(sai.getPackageName()) && !TextUtils.isEmpty(sai.getKey())) {
			ai.setKey(sai.getKey());
		} else {
			ai.setKey(AppCoreUtils.generateAppItemKey(sai.getPackageName(), sai.getVersionCode()));
		}
		ai.setApksize(sai.getSize());
		ai.mSizeB = sai.getSizeB();
		ai.setApkSizeLong(sai.getSizeB());

		ai.mDownloadNum = sai.getAllDownload();
		ai.mCheckCode = sai.getCheckCode();
		ai.mAdvParam = sai.getAdvParam();
		ai.mAutoOpen = sai.getAutoOpen();
		ai.mAutoIntent = sai.getAutoIntent();
		ai.mUpdateAutoOpen = sai.isUpdateAutoOpen();
		ai.mAutoStartTime = sai.getAutoStartTime();
		ai.mAutoEndTime = sai.getAutoEndTime();

		return ai;
	}
}
