/*
 * Coordinates plugin packages from the moment their list arrives from the network to download,
 * install, launch and uninstall, as a single process-wide instance. A fetched list is merged with
 * the rows in PluginAppInfoDao and the in-memory store of PluginAppManager2, then sorted into
 * foreground and silent download maps. Those maps feed two wait queues that handleDownApp drains
 * one hidden download at a time. Type 1 entries are installed and uninstalled through GPTPlugin,
 * whose local broadcasts report the result; type 2 entries are installed by copying the downloaded
 * file. Download state changes, install results and list refreshes are pushed to registered
 * PlugAppCallback listeners. Request throttling and the set of launched plugins are kept in shared
 * preferences.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.fork.ForkSDK;
import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.ForkManager;
import com.baidu.appsearch.fork.manager.downloads.Download;
import com.baidu.appsearch.fork.manager.downloads.Download.State;
import com.baidu.appsearch.fork.manager.downloads.DownloadManager;
import com.baidu.appsearch.fork.manager.pluginapp.PlugInAppInfo.PlugInAppState;
import com.baidu.appsearch.fork.manager.pluginapp.database.PluginAppInfoDao;
import com.baidu.appsearch.fork.manager.statistic.ForkStatisticCollector;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;
import com.baidu.appsearch.fork.manager.util.FileUtils;
import com.baidu.appsearch.fork.manager.util.LaunchParams;
import com.baidu.appsearch.fork.manager.util.PackageUtils;
import com.baidu.appsearch.fork.manager.util.apk.ApkVerifier;
import com.baidu.appsearch.fork.manager.util.common.NetworkUtils;
import com.baidu.appsearch.fork.manager.util.common.StringUtils;
import com.baidu.appsearch.fork.manager.util.common.SystemUtils;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.model.GPTPackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * The constructor is private, so getInstance is the only way to create an instance;
 * releaseInstance unregisters the listeners and drops the instance, and the next getInstance
 * builds a fresh one and schedules data loading again.
 */
@Keep
public final class PluginAppManager {

	/**
	 * ANDing with true leaves DebugConfig.debug unchanged. Every log line and printStackTrace here
	 * depends on it, and so do the catch blocks that rethrow, so debug builds surface errors that
	 * other builds swallow.
	 */
	public static final boolean DEBUG = DebugConfig.debug & true;
	/**
	 * Shared preferences file that holds both request timestamps and the JSON list of launched
	 * plugins.
	 */
	public static final String PLUGAPP_SP_FILE = "fork_plugapp_sp_file";
	private static final String PLUGAPP_DEFAULT_PATH = "/baidu/fork/plugapp";
	public static final String PLUGAPP_READ_ASSET_DATA = "plugapp_read_asset_data";
	private static final String TAG = "PluginAppManager";
	/**
	 * 21,600,000 ms is six hours; getPlugAppListFromNetOnce skips the network when the last
	 * request started less than this long ago.
	 */
	private static final long REQUEST_TIME_INTERVAL = 21600000;
	/**
	 * 60,000 ms is one minute, measured by getPlugAppListFromNetForClient from the last successful
	 * list response.
	 */
	public static final long ENTER_REQUEST_INTERVAL_TIME = 60000;
	/**
	 * 3,600,000 × 16 = 57,600,000 ms, which is sixteen hours; the product fits in an int before it
	 * is widened to long.
	 */
	public static final long PROCESS_LAUNCH_REQUEST_INTERVAL = 3600000 * 16;
	public static final String PLUGAPP_PROCESS_LAUNCH_UPDATELIST_TIME = "plugapp_process_launch_updatelist_time";
	public static final String PLUGAPP_UPDATELIST_TIME_SP_KEY = "plugapp_updatelist_time_sp_key";
	/**
	 * Read and written only inside the class-level synchronized methods getInstance, isHasInstance
	 * and releaseInstance.
	 */
	private static PluginAppManager mInstance;
	private PluginAppInfoDao plugAppDao;
	private DownloadManager mDownloadManager;
	private Context mContext;
	/**
	 * Keyed by package name. putToPluginMap fills it with entries in UPDATE state or flagged
	 * silent; startSilentDownload and resumeDownload copy its values into mSilentWaitQueue.
	 */
	private Map<String, PlugInAppInfo> mNeedSilentDownloadPlugAppMap = new NullKeySafeMap<String, PlugInAppInfo>();
	/**
	 * Keyed by package name and holding entries whose isDownload flag is set;
	 * startForgroundDownload and resumeDownload copy them into mForgroundDownloadWaitQueue.
	 */
	private Map<String, PlugInAppInfo> mNeedForgroundDownloadPlugAppMap = new NullKeySafeMap<String, PlugInAppInfo>();
	/**
	 * A plain ArrayList, so every read and write is done while synchronized on the list itself.
	 */
	private List<PlugAppCallback> mOnStateChangeListeners = new ArrayList<PlugAppCallback>();
	/**
	 * Bound to the main looper so notifyStateChange and notifyDataChange deliver callbacks on the
	 * UI thread, whatever thread calls them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Pending foreground downloads keyed by package name; handleDownApp removes one entry per
	 * pass.
	 */
	private ConcurrentHashMap<String, PlugInAppInfo> mForgroundDownloadWaitQueue = new ConcurrentHashMap<String, PlugInAppInfo>(
			10);
	/**
	 * Pending silent downloads; after a finished download this queue is drained only when
	 * SystemUtils.allowSilentDownload permits it.
	 */
	private ConcurrentHashMap<String, PlugInAppInfo> mSilentWaitQueue = new ConcurrentHashMap<String, PlugInAppInfo>(10);
	/**
	 * Set after the first successful list response; from then on getPlugAppListFromNetOnce never
	 * requests again for this instance.
	 */
	private boolean mHasGetListFromNet = false;
	/**
	 * Prevents overlapping list requests; both request callbacks clear it.
	 */
	private boolean isLoadingPlugin;
	/**
	 * Stamped when a request starts rather than when it succeeds, so a failed request also holds
	 * off getPlugAppListFromNetOnce for six hours.
	 */
	private long mLastGetListFromNetTime = 0;
	private static final int TIMEINTERVAL = 1000;
	/**
	 * Static, like mprecmd, so the launch de-duplication in launchApp survives releaseInstance and
	 * applies across instances.
	 */
	private static long precmdtimer = 0;
	/**
	 * Loaded lazily from the "launched_plugins" preference by getLaunchedApps and extended by
	 * setPluginLaunched.
	 */
	private CopyOnWriteArrayList<String> mLaunchedApps;
	private static String mprecmd;
	/**
	 * Replaced on each successful response; the background merge reads this field, not a local
	 * copy.
	 */
	private CopyOnWriteArrayList<PlugInAppInfo> mPlugAppListFromNet;

	private PluginAppManager(Context mContext) {
		// Only the application context is kept, so the long-lived instance never holds an
		// Activity.
		this.mContext = mContext.getApplicationContext();
		plugAppDao = PluginAppInfoDao.getInstance(this.mContext);
		mDownloadManager = DownloadManager.getInstance();
		// The download listener and the local receiver registered below are the two hooks
		// unRegister removes; without them downloads would never be installed and install results
		// would never update state.
		mDownloadManager.registerOnStateChangeListener(stateChangeListener);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("gptplugin.plugin.installed");
		intentfilter.addAction("gptplugin.plugin.uninstall");
		intentfilter.addAction("gptplugin.plugin.install.fail");
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
		lbm.registerReceiver(plugAppInstallReceiver, intentfilter);
	}

	/**
	 * The first call creates the instance, schedules loading and registers ScreenOffReceiver;
	 * later calls ignore their context argument and return the existing instance.
	 */
	public static synchronized PluginAppManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginAppManager(context);
			mInstance.asyncInitData();
			ScreenOffReceiver.register(context);
		}
		return mInstance;
	}

	public synchronized static boolean isHasInstance() {
		return mInstance != null;
	}

	private void asyncInitData() {
		// The delayed task loads PluginAppManager2 first, because checkPlugAppDownloadState reads
		// its list, then posts onStart to listeners and asks GPTPlugin for its plugin list before
		// reconciling states.
		TaskScheduler.schedule(new Runnable() {

			@Override
			public void run() {
				PluginAppManager2.getInstance(mContext);
				notifyDataChange();
				GPTPlugin.getPluginInfoList();
				checkPlugAppDownloadState();
			}
		}, 2000);
		// Loading launched apps runs on the AsyncTask thread pool, separate from the delayed task,
		// so it does not wait for the delay.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				getLaunchedApps();
			}
		});
	}

	/**
	 * Uninstalls only when GPTPlugin reports info for the package; when none is found it only logs
	 * and returns.
	 */
	private void unloadAndDeletePlugin(String pkg) {
		if (null == GPTPlugin.getPluginInfo(pkg)) {
			if (DEBUG) {
				Log.d(TAG, pkg + "插件未安装");
			}
			return;
		} else {
			if (DEBUG) {
				Log.d(TAG, pkg + "插件已卸载删除");
			}
			GPTPlugin.uninstall(pkg);
		}
	}

	/**
	 * Reconciles each stored plugin's state with what is actually installed or downloaded, then
	 * writes every entry back to the DAO.
	 */
	private void checkPlugAppDownloadState() {
		List<PlugInAppInfo> plugInAppInfoList = PluginAppManager2.getInstance(mContext).getPlugAppList();
		for (PlugInAppInfo extraApkInfo : plugInAppInfoList) {

			if (extraApkInfo == null) {
				continue;
			}

			// Installed is checked first, and an UPDATE state is kept there, so a pending upgrade
			// survives a restart.
			if (isInstallPlugApp(extraApkInfo.getPkgName())) {
				if (extraApkInfo.getState() != PlugInAppState.INSTALLED && extraApkInfo.getState() != PlugInAppState.UPDATE) {
					extraApkInfo.setState(PlugInAppState.INSTALLED);
				}
			} else if (extraApkInfo.getState() == PlugInAppState.INSTALLING
					|| extraApkInfo.getState() == PlugInAppState.INSTALL_FAIL) {
				extraApkInfo.setState(PlugInAppState.INSTALL_FAIL);
			} else if (extraApkInfo.getType() == 1 && extraApkInfo.getState() == PlugInAppState.INSTALLED
					&& GPTPlugin.getPluginInfo(extraApkInfo.getPkgName()) == null) {
				extraApkInfo.setState(PlugInAppState.UNKNOWN);
			} else {
				Download extraDownloadInfo = mDownloadManager.getDownloadInfo(extraApkInfo.getDownloadId());
				// With no download record the id is set to -1, which handleDownApp and
				// resumePlugAppDown treat as having no download.
				if (extraDownloadInfo == null) {
					extraApkInfo.setState(PlugInAppState.UNKNOWN);
					extraApkInfo.setDownloadId(-1l);
				} else {
					// Download states map to plugin states by ordinal plus one; a download in the
					// state with ordinal 2 becomes PlugInAppState.getState(3), so both enums have
					// to keep matching order.
					extraApkInfo.setState(PlugInAppInfo.PlugInAppState.getState(extraDownloadInfo.getState().ordinal() + 1));
				}
			}
			// A failed write is swallowed per item, so one bad row does not stop the rest of the
			// loop.
			try {
				plugAppDao.insertOrUpdate(extraApkInfo);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches id against each value's package name instead of looking up a key; a null or empty id
	 * returns false at once.
	 */
	public synchronized boolean isComponentEnable(String id) {
		boolean isEnable = false;

		if (StringUtils.isEmpty(id)) {
			return false;
		}

		// The map comes from PluginAppManager2 through getPlugAppMap; a null map leaves the result
		// false.
		Map<String, PlugInAppInfo> pluginAppMap = getPlugAppMap();

		if (pluginAppMap != null) {
			Iterator<String> i = pluginAppMap.keySet().iterator();

			while (i.hasNext()) {
				String key = i.next();
				PlugInAppInfo appstore = pluginAppMap.get(key);
				if (appstore == null) {
					continue;
				} else {
					if (id.equals(appstore.getPkgName())) {
						isEnable = true;
						break;
					}
				}
			}
		}
		if (DEBUG) {
			Log.d(TAG,
					"public synchronized boolean isComponentEnable(String id) : \n id=" + DebugFormatter.format(id)
							+ "\n return isEnable=" + DebugFormatter.format(isEnable) + "\n pluginAppMap=" + DebugFormatter.format(pluginAppMap));
		}
		return isEnable;
	}

	/**
	 * Delegates to PluginAppManager2 each time; the debug branch fetches the map a second time
	 * just to log it.
	 */
	public Map<String, PlugInAppInfo> getPlugAppMap() {
		if (DEBUG) {
			Log.d(TAG, "public Map<String, PlugInAppInfo> getPlugAppMap() : \n return PlugAppMap="
					+ DebugFormatter.format(PluginAppManager2.getInstance(mContext).getPlugApps().toString()));
		}
		return PluginAppManager2.getInstance(mContext).getPlugApps();
	}

	/**
	 * Handles GPTPlugin's local install, uninstall and install-failure broadcasts, but only for
	 * type 1 entries known to PluginAppManager2.
	 */
	private BroadcastReceiver plugAppInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String pkgName = "";
			int versionCode = 0;

			// Package and version come first from the GPTPackageInfo parcelable; the plain
			// "plugin_name" and "plugin_ver" extras are used only when that gives an empty name or
			// a zero version.
			if (intent.getParcelableExtra("plugin_info") != null) {
				pkgName = ((GPTPackageInfo) intent.getParcelableExtra("plugin_info")).getPackageName();
				versionCode = ((GPTPackageInfo) intent.getParcelableExtra("plugin_info")).getVersion();
			}
			if (TextUtils.isEmpty(pkgName)) {
				pkgName = intent.getStringExtra("plugin_name");
			}
			if (versionCode == 0) {
				versionCode = intent.getIntExtra("plugin_ver", 0);
			}

			final PlugInAppInfo plugInAppInfo = PluginAppManager2.getInstance(mContext).getPlugApp(pkgName);

			if (DEBUG) {
				Log.d(TAG, "private BroadcastReceiver plugAppInstallReceiver = new BroadcastReceiver() :\n "
						+ "public void onReceive(Context context, Intent intent):\n " + "context=" + DebugFormatter.format(context) + "\n "
						+ "intent=" + DebugFormatter.format(intent) + "\n " + "action=" + DebugFormatter.format(action) + "\n " + "pkgName="
						+ DebugFormatter.format(pkgName) + "\n " + "versionCode=" + DebugFormatter.format(versionCode) + "\n "
						+ "plugInAppInfo=" + DebugFormatter.format(plugInAppInfo));
			}

			// Broadcasts for packages not in the plugin store are ignored.
			if (plugInAppInfo == null) {
				return;
			}

			if (1 == plugInAppInfo.getType()) {
				if ("gptplugin.plugin.installed".equals(action)) {
					plugInAppInfo.setState(PlugInAppState.INSTALLED);
					plugInAppInfo.setVersion(versionCode);
					// The finished download is no longer needed, so its id is cleared on this
					// entry and on the entry fetched again from PluginAppManager2, then cancelled
					// under the old id.
					long extraDownloadId = plugInAppInfo.getDownloadId();
					plugInAppInfo.setDownloadId(-1);
					PluginAppManager2.getInstance(mContext).getPlugApp(pkgName).setDownloadId(-1);
					mDownloadManager.cancel(extraDownloadId);
					if (ForkSDK.getInstance().getStatistic() != null) {
						ForkSDK.getInstance().getStatistic().onPluginInstalled(pkgName, versionCode + "");
					}
				} else if ("gptplugin.plugin.install.fail".equals(action)) {
					plugInAppInfo.setState(PlugInAppState.INSTALL_FAIL);
					mDownloadManager.getDownloadInfo(plugInAppInfo.getDownloadId());
					if (ForkSDK.getInstance().getStatistic() != null) {
						ForkSDK.getInstance().getStatistic().onPluginInstallFail(pkgName, versionCode + "");
					}
				} else if ("gptplugin.plugin.uninstall".equals(action)) {
					if (DEBUG) {
						Log.i(TAG, "pkg delete: " + pkgName);
					}
					plugInAppInfo.setState(PlugInAppState.UNINSTALLED);
					// Entries flagged disable-type-two are reset after the uninstall completes and
					// queued for a foreground download, which reinstalls them.
					if (plugInAppInfo.isDisableTypeTwo()) {
						plugInAppInfo.setState(PlugInAppState.UNKNOWN);
						plugInAppInfo.setDownloadId(-1);
						plugInAppInfo.setDisable(0);
						putToPluginMap(plugInAppInfo);
						startDownloadPlugApp(plugInAppInfo);
					}
					if (ForkSDK.getInstance().getStatistic() != null) {
						ForkSDK.getInstance().getStatistic().onPluginUninstalled(pkgName, versionCode + "");
					}
				}

				try {
					// UNINSTALLED is not persisted, so the database keeps its previous row, while
					// listeners are still told UNINSTALLED.
					if (plugInAppInfo.getState() != PlugInAppState.UNINSTALLED) {
						plugAppDao.insertOrUpdate(plugInAppInfo);
					}
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
				notifyStateChange(plugInAppInfo.getDownloadId(), plugInAppInfo);
			}
		}
	};
	/**
	 * Maps a download id back to its plugin, copies the mapped state, stores and persists it, and
	 * notifies listeners synchronously on the calling thread.
	 */
	private DownloadManager.OnStateChangeListener stateChangeListener = new DownloadManager.OnStateChangeListener() {

		@Override
		public void onStateChanged(final long downloadId, final Download download) {
			// A download that belongs to no plugin entry is ignored.
			final PlugInAppInfo appInfo = findPlugAppByDownloadId(downloadId);
			if (appInfo != null) {
				State newState = download.getState();
				appInfo.setState(PlugInAppInfo.PlugInAppState.getState(newState.ordinal() + 1));
				putToPluginMap(appInfo);
				try {
					// The DAO write runs on the AsyncTask pool; if the executor rejects the task,
					// the exception is caught and the in-memory state still changes.
					AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

						@Override
						public void run() {
							plugAppDao.insertOrUpdate(appInfo);
						}
					});
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
				if (DEBUG) {
					Log.i(TAG, "downloadId:" + downloadId + ",appInfo," + appInfo.getPkgName());
				}
				mainThreadNotifyStateChange(downloadId, appInfo);
				// Install runs before the queues advance. Once this download is FINISH,
				// checkHasDowningApp no longer counts it, so handleDownApp can start the next one.
				if (newState.equals(Download.State.FINISH)) {
					installPlugApp(appInfo);
					handleDownApp(mForgroundDownloadWaitQueue);
					if (SystemUtils.allowSilentDownload(mContext)) {
						handleDownApp(mSilentWaitQueue);
					}
					if (ForkSDK.getInstance().getStatistic() != null) {
						ForkSDK.getInstance().getStatistic().onPluginDownloadFinish(appInfo.getPkgName(), appInfo.getVersion() + "");
					}
				}
			}
		}
	};

	/**
	 * Example: with no earlier success and the last attempt five hours ago it skips; at seven
	 * hours it requests. When it skips, listeners still get onStart and the listener gets
	 * onSuccess, so callers refresh from local data.
	 */
	public synchronized void getPlugAppListFromNetOnce(final ForkManager.OnRequestListener listener) {
		if (mHasGetListFromNet || System.currentTimeMillis() - mLastGetListFromNetTime < REQUEST_TIME_INTERVAL) {
			if (listener != null) {
				listener.onSuccess("Have requested Before!");
			}
			notifyDataChange();
		} else {
			getPlugAppListFromNet(listener);
		}
	}

	public synchronized void getPlugAppListFromNet() {
		getPlugAppListFromNet(null);
	}

	/**
	 * Only one request runs at a time; a second caller gets onFailure at once rather than waiting.
	 */
	public synchronized void getPlugAppListFromNet(final ForkManager.OnRequestListener listener) {
		if (isLoadingPlugin) {
			if (listener != null) {
				listener.onFailure("isLoadingPlugin=true and return!");
			}
			return;
		}
		isLoadingPlugin = true;
		// Stamped before the request goes out, so the six-hour window counts from the attempt.
		mLastGetListFromNetTime = System.currentTimeMillis();
		if (DEBUG) {
			Log.d(TAG, "public synchronized void getPlugAppListFromNet() : Begin......");
		}
		final PlugInListRequestor requestor = new PlugInListRequestor(mContext);
		requestor.request(new ForkManager.OnRequestListener() {

			@Override
			public void onSuccess(String response) {

				// The cast requires getResultList to return a CopyOnWriteArrayList or null.
				mPlugAppListFromNet = (CopyOnWriteArrayList<PlugInAppInfo>) requestor.getResultList();

				final String finalResponse = response;
				// The merge runs off the callback thread. A null or empty list leaves local data
				// untouched, so a blank response never removes installed plugins.
				AsyncTask.execute(new Runnable() {

					@Override
					public void run() {
						try {
							if (mPlugAppListFromNet != null && !mPlugAppListFromNet.isEmpty()) {
								updatePulgListToDB(mPlugAppListFromNet);
								notifyDataChange();
								if (DEBUG) {
									Log.d(TAG,
											"public synchronized void getPlugAppListFromNet() : \n public void onSuccess(String response) : AsyncTask.execute(new Runnable() : \n response="
													+ DebugFormatter.format(finalResponse) + "\n plugAppListFromNet="
													+ DebugFormatter.format(mPlugAppListFromNet) + "\n mNeedForgroundDownloadPlugAppMap="
													+ DebugFormatter.format(mNeedForgroundDownloadPlugAppMap));
								}
								// Foreground downloads start only after the merge, so they see the
								// states copied from the database.
								if (mNeedForgroundDownloadPlugAppMap.size() > 0) {
									startForgroundDownload();
								}
							}
						} catch (Throwable e) {
							if (DEBUG) {
								throw e;
							}
						}
					}
				});
				// These steps run as soon as the merge is scheduled, not when it finishes, so the
				// success time and flags are set while the merge may still be running.
				saveDataRequestSuccessTime(mContext, System.currentTimeMillis());
				mHasGetListFromNet = true;
				isLoadingPlugin = false;
				if (DEBUG) {
					Log.d(TAG, "public synchronized void getPlugAppListFromNet() : \n public void onSuccess(String response) : \n plugAppListFromNet="
							+ DebugFormatter.format(mPlugAppListFromNet));
				}
				if (listener != null) {
					listener.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String msg) {

				// On failure listeners still get onStart, and any queued foreground downloads
				// start from the existing local data.
				notifyDataChange();
				isLoadingPlugin = false;
				if (DEBUG) {
					Log.d(TAG, "public synchronized void getPlugAppListFromNet() : \n public void onFailed(String error) : \n error="
							+ DebugFormatter.format(msg) + "\n mNeedForgroundDownloadPlugAppMap="
							+ DebugFormatter.format(mNeedForgroundDownloadPlugAppMap));
				}
				if (mNeedForgroundDownloadPlugAppMap.size() > 0) {
					startForgroundDownload();
				}
				if (listener != null) {
					listener.onFailure(msg);
				}
			}
		});

		if (DEBUG) {
			Log.d(TAG, "public synchronized void getPlugAppListFromNet() : End.");
		}
	}

	/**
	 * Example: with a stored time of zero the gap exceeds sixteen hours, so the first call always
	 * requests. The time is saved even when the request is refused because another is loading.
	 */
	public synchronized void getPlugAppListForProcessLaunch() {
		if (System.currentTimeMillis() - getProcessLaunchRequestTime(mContext) > PROCESS_LAUNCH_REQUEST_INTERVAL) {
			if (DEBUG) {
				Log.d(TAG, "public synchronized void getPlugAppListForProcessLaunch() : Begin......");
			}
			getPlugAppListFromNet();
			saveProcessLaunchRequestTime(mContext, System.currentTimeMillis());
		} else {
			if (DEBUG) {
				Log.d(TAG, "public synchronized void getPlugAppListForProcessLaunch() : \n Time Interval not satisfied");
			}
		}
	}

	/**
	 * Compares against the last successful response, not the last attempt, and saves no timestamp
	 * itself.
	 */
	public synchronized void getPlugAppListFromNetForClient() {
		if (System.currentTimeMillis() - getDataRequestSuccessTime(mContext) > ENTER_REQUEST_INTERVAL_TIME) {
			if (DEBUG) {
				Log.d(TAG, "public synchronized void getPlugAppListFromNetForClient() : Begin......");
			}
			getPlugAppListFromNet();
		}
	}

	private void saveProcessLaunchRequestTime(Context context, long updateListTime) {
		// commit writes synchronously, so the stored time is in place before this method returns.
		context.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).edit()
				.putLong(PLUGAPP_PROCESS_LAUNCH_UPDATELIST_TIME, updateListTime).commit();
		if (DEBUG) {
			Log.d(TAG, "private void saveProcessLaunchRequestTime(Context context, long time):\n " + "context=" + DebugFormatter.format(context)
					+ "\n " + "time=" + DebugFormatter.format(updateListTime));
		}
	}

	/**
	 * A missing key reads as 0, which makes every interval check pass on first use.
	 */
	private long getProcessLaunchRequestTime(Context context) {
		long updateListTime = context.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).getLong(PLUGAPP_PROCESS_LAUNCH_UPDATELIST_TIME,
				0L);
		if (DEBUG) {
			Log.d(TAG, "private long getProcessLaunchRequestTime(Context context) :\n " + "context=" + DebugFormatter.format(context)
					+ "\n return time=" + DebugFormatter.format(updateListTime));
		}
		return updateListTime;
	}

	private void saveDataRequestSuccessTime(Context context, long updateListTime) {
		context.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).edit().putLong(PLUGAPP_UPDATELIST_TIME_SP_KEY, updateListTime).commit();
		if (DEBUG) {
			Log.d(TAG, "private void saveDataRequestSuccessTime(Context context, long time):\n " + "context=" + DebugFormatter.format(context) + "\n "
					+ "time=" + DebugFormatter.format(updateListTime));
		}
	}

	private long getDataRequestSuccessTime(Context context) {
		long updateListTime = context.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).getLong(PLUGAPP_UPDATELIST_TIME_SP_KEY, 0l);
		if (DEBUG) {
			Log.d(TAG, "private long getDataRequestSuccessTime(Context context) :\n " + "context=" + DebugFormatter.format(context) + "\n "
					+ "return time=" + DebugFormatter.format(updateListTime));
		}
		return updateListTime;
	}

	/**
	 * Merges a fetched list into local data: each item goes through updatePlugAppToDB, local
	 * entries missing from the list are uninstalled and removed, and changed items are written in
	 * one batch.
	 */
	private void updatePulgListToDB(List<PlugInAppInfo> plugAppList) {
		if (DEBUG) {
			Log.i(TAG, "net data save to DB");
		}

		List<PlugInAppInfo> updatePlugAppListToDB = new ArrayList<PlugInAppInfo>();
		Map<String, PlugInAppInfo> netPlugAppMap = new HashMap<String, PlugInAppInfo>();

		for (PlugInAppInfo appInfo : plugAppList) {
			if (DEBUG) {
				Log.d(TAG, "updatePulgListToDB(List<PlugInAppInfo> plugAppList): for (PlugInAppInfo appInfo : plugAppList):" + "appInfo.getPkgName()="
						+ appInfo.getPkgName() + "; disable=" + appInfo.getDisable() + "; appInfo=" + appInfo.toString() + "; plugAppList="
						+ plugAppList.toString());
			}
			// If two items share a package name, the later one wins in this map, but
			// updatePlugAppToDB still runs for both.
			netPlugAppMap.put(appInfo.getPkgName(), appInfo);

			PlugInAppInfo updatePlugInAppInfoToDB = updatePlugAppToDB(appInfo);
			if (updatePlugInAppInfoToDB != null) {
				updatePlugAppListToDB.add(updatePlugInAppInfoToDB);
				if (DEBUG) {
					Log.d(TAG,
							"updatePulgListToDB(List<PlugInAppInfo> plugAppList): updatePlugAppListToDB.add(updatePlugInAppInfoToDB): updatePlugInAppInfoToDB="
									+ updatePlugInAppInfoToDB.toString() + "; plugAppList=" + plugAppList.toString());
				}
			}
		}

		Set<Map.Entry<String, PlugInAppInfo>> set = getPlugAppMap().entrySet();
		for (Map.Entry<String, PlugInAppInfo> entry : set) {
			String key = entry.getKey();
			//更新数据库对应数据
			if (!netPlugAppMap.containsKey(key)) {
				//删除升级数据和数据库中记录
				PlugInAppInfo value = entry.getValue();
				//需要删除插件文件
				if (isInstallPlugApp(key)) {
					uninstallPlugApp(key);
				}
				removePluginInfo(value);
			}
		}

		if (updatePlugAppListToDB.size() > 0) {
			// The batch holds only items that updatePlugAppToDB returned, that is, new entries or
			// ones that differ from their stored row.
			plugAppDao.insertOrReplaceAll(updatePlugAppListToDB);
		}
	}

	/**
	 * Stores the entry in PluginAppManager2 and then files it under at most one download map;
	 * entries that are neither UPDATE, download nor silent are only stored.
	 */
	private void putToPluginMap(PlugInAppInfo plugInAppInfo) {
		if (plugInAppInfo == null) {
			return;
		}
		PluginAppManager2.getInstance(mContext).savePlugApp(plugInAppInfo);
		if (DEBUG) {
			Log.d(TAG, "putToPluginMap appInfo: " + plugInAppInfo);
		}
		// UPDATE goes to the silent map whatever the download flag says, and the early return
		// keeps it out of the foreground map.
		if (plugInAppInfo.getState().equals(PlugInAppState.UPDATE)) {
			if (mNeedSilentDownloadPlugAppMap.containsKey(plugInAppInfo.getPkgName())) {
				// An existing entry is updated in place through update() rather than replaced.
				mNeedSilentDownloadPlugAppMap.get(plugInAppInfo.getPkgName()).update(plugInAppInfo);
			} else {
				mNeedSilentDownloadPlugAppMap.put(plugInAppInfo.getPkgName(), plugInAppInfo);
			}
			return;
		}
		if (plugInAppInfo.isDownload()) {
			if (mNeedForgroundDownloadPlugAppMap.containsKey(plugInAppInfo.getPkgName())) {
				mNeedForgroundDownloadPlugAppMap.get(plugInAppInfo.getPkgName()).update(plugInAppInfo);
			} else {
				mNeedForgroundDownloadPlugAppMap.put(plugInAppInfo.getPkgName(), plugInAppInfo);
			}
			if (DEBUG) {
				Log.d(TAG, "putToPluginMap : size : " + mNeedForgroundDownloadPlugAppMap.size());
			}
		} else {
			if (plugInAppInfo.isSilent()) {
				if (mNeedSilentDownloadPlugAppMap.containsKey(plugInAppInfo.getPkgName())) {
					mNeedSilentDownloadPlugAppMap.get(plugInAppInfo.getPkgName()).update(plugInAppInfo);
				} else {
					mNeedSilentDownloadPlugAppMap.put(plugInAppInfo.getPkgName(), plugInAppInfo);
				}
			}
		}
	}

	/**
	 * Decides what a fetched item becomes locally and returns it when the DAO needs a write, or
	 * null when it does not.
	 */
	private PlugInAppInfo updatePlugAppToDB(PlugInAppInfo plugInAppInfo) {
		if (plugInAppInfo == null) {
			return null;
		}
		boolean dealwithDisable = false;//是否处理过disblae
		PlugInAppState oldState = null;
		PlugInAppState newState = null;
		// 获取数据库中对应的插件信息
		PlugInAppInfo dbPlugInAppInfo = plugAppDao.queryByPkg(plugInAppInfo.getPkgName());

		long minVersion = plugInAppInfo.getMinVersion();
		// Disabled type 1 items are removed everywhere: installed ones are uninstalled, others
		// have their stored download cancelled and dequeued. dealwithDisable then makes the method
		// return null.
		if (1 == plugInAppInfo.getType() && plugInAppInfo.isDisableTypeOne()) {//组件不在禁用插件处理（类型为2）
			// 首先判断插件是否被禁用
			dealwithDisable = true;
			removePluginInfo(plugInAppInfo);
			if (GPTPlugin.isPluginInstalled(plugInAppInfo.getPkgName())) {
				if (DEBUG) {
					Log.i(TAG, "pkg:" + plugInAppInfo.getPkgName() + ",delete,uninstall");
				}
				GPTPlugin.uninstall(plugInAppInfo.getPkgName());
				if (ForkSDK.getInstance().getStatistic() != null) {
					ForkSDK.getInstance().getStatistic().onPluginDisabled(plugInAppInfo.getPkgName(), plugInAppInfo.getVersion() + "");
				}
			} else {
				if (dbPlugInAppInfo != null) {
					if (DEBUG) {
						Log.i(TAG, "pkg:" + plugInAppInfo.getPkgName() + ",delete,cancelStatistic down,downId" + dbPlugInAppInfo.getDownloadId());
					}
					mDownloadManager.cancel(dbPlugInAppInfo.getDownloadId());
					removeDownloadWaitQueuePlugApp(plugInAppInfo.getPkgName());
				}
			}
		} else if (minVersion > 0 && dbPlugInAppInfo != null) {
			// Example: stored version 3 with minVersion 5. If installed, it is uninstalled and
			// marked disable 2, and the uninstall broadcast later queues a new download; if not
			// installed, the old download is cancelled and a new one queued.
			if (dbPlugInAppInfo.getVersion() < minVersion) {
				if (isInstallPlugApp(plugInAppInfo.getPkgName())) {
					if (DEBUG) {
						Log.i(TAG, "pkg:" + plugInAppInfo.getPkgName() + ",reinstall, uninstall begin,downId:" + dbPlugInAppInfo.getDownloadId());
					}
					//需要重新下载
					removeDownloadWaitQueuePlugApp(plugInAppInfo.getPkgName());
					uninstallPlugApp(plugInAppInfo.getPkgName());
					plugInAppInfo.setDisable(2);
				} else {//更新显示状态
					if (DEBUG) {
						Log.i(TAG, "pkg:" + plugInAppInfo.getPkgName() + ",install, cancelStatistic down" + dbPlugInAppInfo.getDownloadId());
					}
					mDownloadManager.cancel(dbPlugInAppInfo.getDownloadId());
					plugInAppInfo.setDisable(0);
					plugInAppInfo.setState(PlugInAppState.UNKNOWN);
					removeDownloadWaitQueuePlugApp(plugInAppInfo.getPkgName());
					startDownloadPlugApp(plugInAppInfo);
				}
			}
		}
		if (!dealwithDisable) {
			if (dbPlugInAppInfo != null) {
				// Without a disable, the stored state wins over the fetched one, except that an
				// installed plugin takes a fetched UPDATE.
				oldState = dbPlugInAppInfo.getState();
				newState = dbPlugInAppInfo.getState();
				if (newState.equals(PlugInAppState.INSTALLED) && plugInAppInfo.getState().equals(PlugInAppState.UPDATE)) {
					newState = PlugInAppState.UPDATE;
					PluginAppManager2.getInstance(mContext).updateStatus(plugInAppInfo.getPkgName(), newState);
				} else if (newState.equals(PlugInAppState.INSTALL_FAIL)) {
					if ((1 == plugInAppInfo.getType() && !TextUtils.equals(dbPlugInAppInfo.getSignature(), plugInAppInfo.getSignature()))
							|| !TextUtils.equals(dbPlugInAppInfo.getUri(), plugInAppInfo.getUri())) {
						mDownloadManager.cancel(dbPlugInAppInfo.getDownloadId());
						dbPlugInAppInfo.setDownloadId(-1);
						newState = PlugInAppState.UNKNOWN;
					}
				}
				plugInAppInfo.setState(newState);
				// The stored download id is carried over so a running download stays tied to this
				// entry.
				plugInAppInfo.setDownloadId(dbPlugInAppInfo.getDownloadId());
			}
			putToPluginMap(plugInAppInfo);
			// Listeners hear only real state changes; with no stored row both states are null and
			// nothing is sent.
			if (oldState != null && newState != null && !oldState.equals(newState)) {
				notifyStateChange(plugInAppInfo.getDownloadId(), plugInAppInfo);
			}
			if (dbPlugInAppInfo != null) {
				try {
					// An item equal to its stored row returns null, and so does a failing
					// comparison, so neither is written again.
					if (dbPlugInAppInfo.equals(plugInAppInfo)) {
						return null;
					}
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
					return null;
				}
			}
			return plugInAppInfo;
		}
		return null;
	}

	/**
	 * Public entry point that persists the result and notifies listeners.
	 */
	public synchronized void installComponent(PlugInAppInfo plugInAppInfo) {
		installComponent(plugInAppInfo, true);
	}

	/**
	 * Installs a type 2 entry by copying its finished download to the component install path; it
	 * does nothing unless the download is FINISH and its file exists.
	 */
	private synchronized void installComponent(PlugInAppInfo plugInAppInfo, boolean notify) {
		if (plugInAppInfo == null) {
			return;
		}
		Download download = mDownloadManager.getDownloadInfo(plugInAppInfo.getDownloadId());
		if (2 == plugInAppInfo.getType() && download != null && download.getState() == Download.State.FINISH
				&& new File(download.getDownloadPath()).exists()) {
			long downloadId = plugInAppInfo.getDownloadId();
			try {
				FileUtils.copy(download.getDownloadPath(),
						DownloadManager.getComponentInstallPath(plugInAppInfo.getPkgName()));
				plugInAppInfo.setState(PlugInAppState.INSTALLED);
			} catch (Exception e) {
				// A failed copy resets the entry so it can be downloaded again.
				plugInAppInfo.setState(PlugInAppState.UNKNOWN);
				plugInAppInfo.setDownloadId(-1);
			}
			// The download is cleared from the Android download manager, the in-memory map, the
			// download table and the file system whether or not the copy succeeded.
			mDownloadManager.getAndroidDownloadManager().remove(downloadId);

			mDownloadManager.getAllDownloadMap().remove(downloadId);
			mDownloadManager.getDownloadDao().delete(downloadId);
			new File(download.getDownloadPath()).delete();
			if (DEBUG) {
				Log.d(TAG, "public synchronized void installComponent(final PlugInAppInfo appInfo):\n " + "downloadId="
						+ DebugFormatter.format(plugInAppInfo.getDownloadId()) + "\n " + "download.getPkgName()=" + DebugFormatter.format(download.getPackageName())
						+ "\n " + "download.getState()=" + DebugFormatter.format(download.getState()) + "\n " + "download="
						+ DebugFormatter.format(download) + "\n " + "appInfo=" + DebugFormatter.format(plugInAppInfo));
			}
			// installPlugApp passes false because it persists and notifies on its own afterwards.
			if (notify) {
				try {
					plugAppDao.insertOrUpdate(plugInAppInfo);
				} catch (Exception e) {
					if (DEBUG) {
						e.printStackTrace();
					}
				}
				notifyStateChange(plugInAppInfo.getDownloadId(), plugInAppInfo);
			}
		}
	}

	/**
	 * Starts installing an entry whose download has finished; the INSTALLING check stops a second
	 * install while one is running.
	 */
	public synchronized void installPlugApp(PlugInAppInfo plugInAppInfo) {
		if (plugInAppInfo == null) {
			return;
		}

		if (plugInAppInfo.getState() == PlugInAppState.INSTALLING) {
			return;
		}

		Download download = mDownloadManager
				.getDownloadInfo(plugInAppInfo.getDownloadId());
		// A missing download record or missing file sends the entry back to UNKNOWN so it can be
		// downloaded again.
		if (download != null && new File(download.getDownloadPath()).exists()) {
			if (1 == plugInAppInfo.getType()) {
				PackageInfo packInfo = PackageUtils
						.getPackageArchiveInfo(mContext.getPackageManager(),
								download.getDownloadPath(), 1);
				// The archive must declare the expected package name; a mismatched file is deleted
				// rather than installed.
				if (packInfo != null
						&& packInfo.packageName.equals(plugInAppInfo
								.getPkgName())) {
					try {
						// INSTALLING is set before the install call; the receiver above later sets
						// INSTALLED or INSTALL_FAIL when GPTPlugin broadcasts the result.
						plugInAppInfo.setState(PlugInAppState.INSTALLING);
						GPTPlugin.install(download.getDownloadPath());
					} catch (Exception e) {
						e.printStackTrace();
						plugInAppInfo.setState(PlugInAppState.UNKNOWN);
					}
				} else {
					plugInAppInfo.setState(PlugInAppState.UNKNOWN);
					new File(download.getDownloadPath()).delete();
				}
			} else if (2 == plugInAppInfo.getType()) {
				installComponent(plugInAppInfo, false);
			}
		} else {
			plugInAppInfo.setState(PlugInAppState.UNKNOWN);
		}
		try {
			plugAppDao.insertOrUpdate(plugInAppInfo);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		if (DEBUG) {
			Log.d(TAG, "public synchronized void installPlugApp(final PlugInAppInfo appInfo):\n " + "downloadId="
					+ DebugFormatter.format(plugInAppInfo.getDownloadId()) + "\n " + "download.getPkgName()=" + DebugFormatter.format(download.getPackageName())
					+ "\n " + "download.getState()=" + DebugFormatter.format(download.getState()) + "\n " + "download=" + DebugFormatter.format(download));
		}
		notifyStateChange(plugInAppInfo.getDownloadId(), plugInAppInfo);
	}

	/**
	 * Looks the entry up by package name; an unknown name gives null, and installPlugApp returns
	 * on null.
	 */
	public void installPlugApp(String pkgName) {
		PlugInAppInfo plugInAppInfo = PluginAppManager2.getInstance(mContext)
				.getPlugApp(pkgName);
		installPlugApp(plugInAppInfo);
	}

	/**
	 * 安装内置插件
	 */
	public void installBuildinApps() {
		// Delegates entirely to GPTPlugin; no state here is changed and no listener is notified.
		GPTPlugin.installBuildinApps();
	}

	/**
	 * For type 1 the entry is marked UNINSTALLING, persisted and announced before GPTPlugin is
	 * asked, and the uninstall broadcast finishes the change. Type 2 changes nothing, but the
	 * uninstall request statistic is still recorded.
	 */
	public synchronized void uninstallPlugApp(PlugInAppInfo plugAppInfo) {
		if (plugAppInfo == null) {
			return;
		}

		if (1 == plugAppInfo.getType()) {
			plugAppInfo.setState(PlugInAppState.UNINSTALLING);
			try {
				plugAppDao.insertOrUpdate(plugAppInfo);
			} catch (Exception e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
			notifyStateChange(plugAppInfo.getDownloadId(), plugAppInfo);
			GPTPlugin.uninstall(plugAppInfo.getPkgName());
		} else if (2 == plugAppInfo.getType()) {

		}
		if (ForkSDK.getInstance().getStatistic() != null) {
			ForkSDK.getInstance().getStatistic().onPluginUninstallRequest(plugAppInfo.getPkgName(), plugAppInfo.getVersion() + "");
		}
	}

	/**
	 * Names not in the plugin store are ignored.
	 */
	public void uninstallPlugApp(String pkgName) {
		PlugInAppInfo plugAppInfo = PluginAppManager2.getInstance(mContext).getPlugApp(pkgName);
		if (plugAppInfo != null) {
			uninstallPlugApp(plugAppInfo);
		}
	}

	/**
	 * The ":gpt" process is killed first, if it is running, so plugin code has stopped before the
	 * uninstall.
	 */
	public void uninstallPlugAppWithKillProcess(Context context, String pkgName) {
		if (getGptPid(context) != -1) {
			android.os.Process.killProcess(getInstance(context).getGptPid(context));
		}
		uninstallPlugApp(pkgName);
	}

	/**
	 * Exceptions reach the caller only in debug builds; otherwise a failed start is silent.
	 */
	public void startIntent(Intent intent) {
		try {
			GPTPlugin.startIntent(mContext, intent);
			if (DEBUG) {
				Log.d(TAG, "String pkgName, String target: GPTPlugin.startService(pkgName, target): " + "pkgName="
						+ intent.getComponent().getPackageName() + " target" + intent.getComponent().getClassName());
			}
		} catch (Exception e) {
			if (DEBUG) {
				throw e;
			}
		}
	}

	/**
	 * Starts the service only when its component package is an installed plugin, and returns
	 * quietly for a missing component or an empty package.
	 */
	public void startService(Intent intent) {
		if (DEBUG) {
			Log.d(TAG, "startService(Intent intent)");
		}
		if (intent == null || intent.getComponent() == null) {
			return;
		}
		try {
			String pkgName = intent.getComponent().getPackageName();
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}
			boolean isInstallPlugApp = getInstance(mContext).isInstallPlugApp(pkgName);
			if (isInstallPlugApp) {
				GPTPlugin.startService(mContext, intent);
				if (DEBUG) {
					Log.d(TAG, "startService(Intent intent): GPTPlugin.startService(intent): " + "intent=" + intent.toString());
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the Intent overload, this skips the installed check and passes the intent built by
	 * GPTPlugin.createIntent directly.
	 */
	public void startService(String pkgName, String target) {
		if (DEBUG) {
			Log.d(TAG, "String pkgName, String target");
		}
		if (TextUtils.isEmpty(pkgName)) {
			return;
		}
		try {
			GPTPlugin.startService(mContext, GPTPlugin.createIntent(pkgName, target));
			if (DEBUG) {
				Log.d(TAG, "String pkgName, String target: GPTPlugin.startService(pkgName, target): " + "pkgName=" + pkgName + " target"
						+ target);
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty target is passed to GPTPlugin.createIntent.
	 */
	public boolean startActivity(String pkgName) {
		return startActivity(pkgName, "");
	}

	public boolean startActivity(String pkgName, String target) {
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		try {
			if (DEBUG) {
				Log.d(TAG, "String pkgName, String target: GPTPlugin.startService(pkgName, target): " + "pkgName=" + pkgName + " target"
						+ target);
			}
			// Outside debug builds, exceptions from building or starting the intent turn into
			// false.
			return startActivity(GPTPlugin.createIntent(pkgName, target));
		} catch (Exception e) {
			if (DEBUG) {
				throw e;
			}
			return false;
		}
	}

	public boolean startActivity(Intent intent) {
		try {
			if (DEBUG) {
				Log.d(TAG, "String pkgName, String target: GPTPlugin.startService(pkgName, target): " + "pkgName="
						+ intent.getComponent().getPackageName() + " target" + intent.getComponent().getClassName());
			}
			return GPTPlugin.startActivity(mContext, intent);
		} catch (Exception e) {
			if (DEBUG) {
				throw e;
			}
			return false;
		}
	}

	public boolean startActivityForResult(Activity activity, Intent intent, int requestcode) {
		return startActivityForResult(activity, intent, requestcode, null);
	}

	/**
	 * Exceptions are always swallowed and reported as false, in debug builds too.
	 */
	public boolean startActivityForResult(Activity activity, Intent intent, int requestcode, Bundle bundle) {
		try {
			if (DEBUG) {
				Log.d(TAG, "String pkgName, String target: GPTPlugin.startService(pkgName, target): " + "pkgName="
						+ intent.getComponent().getPackageName() + " target" + intent);
			}
			return GPTPlugin.startActivityForResult(activity, intent, requestcode, bundle);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Every launchApp overload funnels into the five-argument form; this one uses the entry's own
	 * command list.
	 */
	public void launchApp(String pkgName) {
		PlugInAppInfo plugAppInfo = PluginAppManager2.getInstance(mContext).getPlugApp(pkgName);
		if (plugAppInfo != null) {
			launchApp(plugAppInfo, plugAppInfo.getCmdList());
		}
	}

	public void launchApp(String pkgName, String srccmdList) {
		PlugInAppInfo plugAppInfo = PluginAppManager2.getInstance(mContext).getPlugApp(pkgName);
		if (DEBUG) {
			Log.d(TAG, "launchAppStatistic : " + srccmdList + " pkgName:" + pkgName + " info=" + plugAppInfo);
		}
		if (plugAppInfo != null) {
			launchApp(plugAppInfo, srccmdList);
		}
	}

	public void launchApp(PlugInAppInfo plugAppInfo) {
		launchApp(plugAppInfo, null);
	}

	public void launchApp(PlugInAppInfo plugAppInfo, String srccmdList) {
		launchApp(null, plugAppInfo, srccmdList, 0, null);
	}

	public void launchApp(Context context, PlugInAppInfo plugAppInfo, String srccmdList, int requestcode) {
		launchApp(context, plugAppInfo, srccmdList, requestcode, null);
	}

	/**
	 * Launches a type 1 plugin from an intent URI command, or from its default intent when there
	 * is none; other types and disable-type-two entries return at once.
	 */
	public void launchApp(Context context, PlugInAppInfo plugAppInfo, String srccmdList, int requestcode, LaunchParams paramInfo) {
		if (DEBUG) {
			Log.d(TAG, "launchAppStatistic : " + srccmdList);
		}
		if (plugAppInfo == null || plugAppInfo.isDisableTypeTwo()) {
			return;
		}
		String cmdList = null;
		if (1 == plugAppInfo.getType()) {
			cmdList = srccmdList;
			if (TextUtils.isEmpty(cmdList)) {
				cmdList = plugAppInfo.getCmdList();
			}
		} else {
			return;
		}
		// ignore a repeated launch of the same command within TIMEINTERVAL
		if (cmdList != null && cmdList.equals(mprecmd)) {
			// Example: the same command at elapsed 10,000 ms and again at 10,500 ms is dropped,
			// since 500 < 1000; at 11,200 ms it runs and the timer becomes 11,200. The timer is
			// reset only on a repeat, so the first repeat of a new command is measured from the
			// last reset.
			long nowTimer = SystemClock.elapsedRealtime();
			if (nowTimer - precmdtimer < TIMEINTERVAL) {
				if (DEBUG) {
					Log.d(TAG, "launchAppStatistic return");
				}
				return;
			} else {
				precmdtimer = nowTimer;
			}
		}
		mprecmd = cmdList;

		// Launch stops for a named plugin that is not installed; an empty package name skips this
		// check.
		if (!TextUtils.isEmpty(plugAppInfo.getPkgName())) {
			boolean isInstallPlugApp = getInstance(mContext).isInstallPlugApp(plugAppInfo.getPkgName());
			if (!isInstallPlugApp) {
				return;
			}
		}
		boolean launchres = false;
		try {
			Intent intent = null;
			if (TextUtils.isEmpty(cmdList)) {
				intent = GPTPlugin.createIntent(plugAppInfo.getPkgName(), "");
			} else {
				// The command is an intent URI; a parse error lands in the catch, which falls back
				// to starting the plugin by package name.
				intent = Intent.parseUri(cmdList, 0);
			}
			// The for-result path needs an Activity context and a non-zero request code;
			// everything else starts from the application context.
			if (context != null && requestcode != 0 && context instanceof Activity) {
				if (DEBUG) {
					Log.d(TAG, "startActivityForResult cmd : " + mprecmd);
				}

				if (paramInfo != null) {
					if (!TextUtils.isEmpty(paramInfo.extraKey)) {
						intent.putExtra(paramInfo.extraKey, paramInfo.extraValue);
					}
					if (paramInfo.extras != null) {
						intent.putExtras(paramInfo.extras);
					}
				}
				launchres = GPTPlugin.startActivityForResult((Activity) context, intent, requestcode);
			} else {
				if (DEBUG) {
					Log.d(TAG, "loadtargetandrun wite cmd : " + mprecmd);
				}
				if (paramInfo != null) {
					if (!TextUtils.isEmpty(paramInfo.extraKey)) {
						intent.putExtra(paramInfo.extraKey, paramInfo.extraValue);
					}
					if (paramInfo.extras != null) {
						intent.putExtras(paramInfo.extras);
						paramInfo.extras.getBoolean("isshowloading", true);
					}
				}
				// NEW_TASK is required because the start uses the application context, not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchres = GPTPlugin.startIntent(mContext, intent);
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.d(TAG, "loadtargetandrun wite packagename : " + plugAppInfo.getPkgName());
			}
			launchres = GPTPlugin.startActivity(mContext, plugAppInfo.getPkgName());
		}
		// The plugin is recorded as launched and the statistics are sent whatever launchres says.
		setPluginLaunched(plugAppInfo.getPkgName());
		ForkStatisticCollector.getInstance(mContext).record("plugin_start_action", null);
		if (ForkSDK.getInstance().getStatistic() != null) {
			ForkSDK.getInstance().getStatistic().onPluginLaunch(plugAppInfo.getPkgName(), plugAppInfo.getVersion() + " : " + launchres);
		}
	}

	public void releaseApp(String pkgName) {
		// Uninstalls directly through GPTPlugin, without changing the stored state or notifying
		// listeners.
		GPTPlugin.uninstall(pkgName);
	}

	/**
	 * Runs only after storage permission is granted; it bypasses the wait queues and starts or
	 * resumes the download at once.
	 */
	private void downloadPlugAppWithPermission(PlugInAppInfo plugAppInfo) {

		Download download = mDownloadManager.getDownloadInfo(plugAppInfo.getDownloadId());
		// A failed or paused download is resumed under its existing id instead of starting a
		// second one.
		if (download != null && (download.getState().equals(State.FAILED) || download.getState().equals(State.PAUSE))) {
			mDownloadManager.resume(download.getId());
			return;
		}
		download = PlugInAppInfo.toDownload(plugAppInfo);
		long id = mDownloadManager.start(download);
		// WAITING and the new id are saved together so findPlugAppByDownloadId can match later
		// state changes to this entry.
		plugAppInfo.setState(PlugInAppState.WAITING);
		plugAppInfo.setDownloadId(id);
		try {
			plugAppDao.insertOrUpdate(plugAppInfo);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		notifyStateChange(id, plugAppInfo);
	}

	public void downloadPlugApp(final PlugInAppInfo plugAppInfo) {
		if (plugAppInfo == null) {
			return;
		}
		// The write-storage permission is requested first; on denial nothing happens and the entry
		// keeps its state.
		PermissionManager.getInstance().requestPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, "com.baidu.android.fork",
				new OnRequestPermissionListener() {

					@Override
					public void onResult(String[] permissions, int[] grantResults) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							downloadPlugAppWithPermission(plugAppInfo);
						}
					}
				});
	}

	/**
	 * Queues every foreground entry, skipping Wi-Fi-only ones while off Wi-Fi; each enqueue calls
	 * handleDownApp, which starts at most one hidden download.
	 */
	private synchronized void startForgroundDownload() {
		if (DEBUG) {
			Log.i(TAG, "开始前台下载插件应用");
		}
		Set<Map.Entry<String, PlugInAppInfo>> set = mNeedForgroundDownloadPlugAppMap.entrySet();
		for (Map.Entry<String, PlugInAppInfo> entry : set) {
			PlugInAppInfo plugInAppInfo = entry.getValue();
			if (plugInAppInfo.isWifi() && !NetworkUtils.isWifi(mContext)) {
				continue;
			}
			startDownloadPlugApp(plugInAppInfo, mForgroundDownloadWaitQueue);
		}
	}

	/**
	 * Silent counterpart of startForgroundDownload, feeding mSilentWaitQueue under the same Wi-Fi
	 * rule.
	 */
	public synchronized void startSilentDownload() {
		if (DEBUG) {
			Log.i(TAG, "开始静默下载插件应用");
		}
		Set<Map.Entry<String, PlugInAppInfo>> set = mNeedSilentDownloadPlugAppMap.entrySet();
		for (Map.Entry<String, PlugInAppInfo> entry : set) {
			PlugInAppInfo plugInAppInfo = entry.getValue();
			if (plugInAppInfo.isWifi() && !NetworkUtils.isWifi(mContext)) {
				continue;
			}
			startDownloadPlugApp(plugInAppInfo, mSilentWaitQueue);
		}
	}

	public synchronized void pauseSilentDownload() {
		if (DEBUG) {
			Log.i(TAG, "pauseSilentDownload");
		}
		// Pauses the active hidden download of a silent entry, if any; getSilentDowningApp returns
		// the last match in list order.
		PlugInAppInfo appInfo = getSilentDowningApp();
		if (appInfo != null) {
			DownloadManager.getInstance().pause(appInfo.getDownloadId());
			if (DEBUG) {
				Log.i(TAG, "pauseSilentDownload,downloadId:" + appInfo.getDownloadId() + ",pkg:" + appInfo.getPkgName());
			}
		}
	}

	public synchronized void startDownloadPlugApp(PlugInAppInfo plugAppInfo, ConcurrentHashMap<String, PlugInAppInfo> queue) {
		// An entry already queued under this package name is kept, and the new object is not
		// stored.
		if (!queue.containsKey(plugAppInfo.getPkgName())) {
			try {
				// ConcurrentHashMap rejects a null key or value with an exception, which is caught
				// and logged here.
				queue.put(plugAppInfo.getPkgName(), plugAppInfo);
			} catch (Exception e) {
				if (DEBUG) {
					Log.v(TAG, e.toString());
				}
			}
		}
		handleDownApp(queue);
	}

	public synchronized void startDownloadPlugApp(PlugInAppInfo plugAppInfo) {
		startDownloadPlugApp(plugAppInfo, mForgroundDownloadWaitQueue);
	}

	/**
	 * Removes from the silent queue if present there, otherwise from the foreground queue, so one
	 * call clears only one of the two queues.
	 */
	public synchronized void removeDownloadWaitQueuePlugApp(String pkgName) {
		if (mSilentWaitQueue.containsKey(pkgName)) {
			mSilentWaitQueue.remove(pkgName);
		} else {
			mForgroundDownloadWaitQueue.remove(pkgName);
		}
	}

	/**
	 * 判断是否有静默下载应用正在下载
	 */
	private boolean checkHasDowningApp() {
		// Returns true when any hidden download is WAITING or DOWNLOADING; handleDownApp uses this
		// to keep to one hidden download at a time.
		List<PlugInAppInfo> PlugInAppList = PluginAppManager2.getInstance(mContext).getPlugAppList();
		for (PlugInAppInfo plugAppInfo : PlugInAppList) {
			if (plugAppInfo == null) {
				continue;
			}
			long id = plugAppInfo.getDownloadId();
			Download download = mDownloadManager.getDownloadInfo(id);
			if (download == null) {
				continue;
			}
			State state = download.getState();
			if (download.getVisibility() == Download.VISIBILITY_HIDDEN
					&& (state.equals(State.DOWNLOADING) || state.equals(State.WAITING))) {
				return true;
			}
		}
		return false;
	}

	private PlugInAppInfo getSilentDowningApp() {
		PlugInAppInfo downingAppInfo = null;
		List<PlugInAppInfo> PlugInAppList = PluginAppManager2.getInstance(mContext).getPlugAppList();
		for (PlugInAppInfo plugAppInfo : PlugInAppList) {
			// Skips entries with the download flag and entries not marked silent; of the rest, the
			// last hidden download that is still active wins.
			if (plugAppInfo == null || plugAppInfo.isDownload() || !plugAppInfo.isSilent()) {
				continue;
			}
			long id = plugAppInfo.getDownloadId();
			Download download = mDownloadManager.getDownloadInfo(id);
			if (download == null) {
				continue;
			}
			State state = download.getState();
			// PAUSE and FAILED are not excluded, so a paused hidden download still counts here.
			if (state.equals(State.UNKNOWN)
					|| state.equals(State.CANCEL)
					|| state.equals(State.FINISH)) {
				continue;
			}
			if (download.getVisibility() == Download.VISIBILITY_HIDDEN) {
				downingAppInfo = plugAppInfo;
			}
		}
		return downingAppInfo;
	}

	private PlugInAppInfo getDowningApp() {
		PlugInAppInfo downingAppInfo = null;
		// Same as getSilentDowningApp without the silent and download filters, so pauseDownload
		// and resumeDownload see every hidden download.
		List<PlugInAppInfo> PlugInAppList = PluginAppManager2.getInstance(mContext).getPlugAppList();
		for (PlugInAppInfo plugAppInfo : PlugInAppList) {
			if (plugAppInfo == null) {
				continue;
			}
			long id = plugAppInfo.getDownloadId();
			Download download = mDownloadManager.getDownloadInfo(id);
			if (download == null) {
				continue;
			}
			State state = download.getState();
			if (state.equals(State.UNKNOWN)
					|| state.equals(State.CANCEL)
					|| state.equals(State.FINISH)) {
				continue;
			}
			if (download.getVisibility() == Download.VISIBILITY_HIDDEN) {
				downingAppInfo = plugAppInfo;
			}
		}
		return downingAppInfo;
	}

	/**
	 * @param downloadList 前台下载和静默下载队列的队列
	 */
	private void handleDownApp(ConcurrentHashMap<String, PlugInAppInfo> downloadList) {
		// Takes one entry from the given queue and decides whether it needs a new download; when
		// it does not, it recurses to the next entry.
		if (DEBUG) {
			Log.i(TAG, "handleDownApp");
		}
		// Only one hidden download runs at a time; the next is started from stateChangeListener
		// when it finishes.
		if (checkHasDowningApp()) {
			if (DEBUG) {
				Log.i(TAG, "has silent downloading app, return");
			}
			// 当前有组件或者静默下载应用正在下载
			return;
		}
		PlugInAppInfo pluginApp = null;
		Set<String> keys = downloadList.keySet();
		if (!keys.isEmpty()) {
			Iterator<String> it = keys.iterator();
			// ConcurrentHashMap keeps no insertion order, so the entry taken is whichever key
			// iteration returns first; it is removed before the decision, so an entry that needs
			// no download leaves the queue.
			pluginApp = downloadList.remove(it.next());
		}
		if (pluginApp == null) {
			if (DEBUG) {
				Log.i(TAG, "静默下载队列为空，不需要下载");
			}
			return;
		}
		if (DEBUG) {
			Log.i(TAG, "开始处理下载插件：" + pluginApp.getPkgName() + ",state: " + pluginApp.getState());
		}
		boolean needDownload = false;
		int type = pluginApp.getType();
		if (1 == type) {
			needDownload = true;
			// An installed type 1 plugin is downloaded only for an UPDATE; otherwise its state is
			// corrected to INSTALLED and nothing is downloaded.
			if (GPTPlugin.isPluginInstalled(pluginApp.getPkgName())) {//已经安装，插件升级
				if (pluginApp.getState().equals(PlugInAppState.UPDATE)) {
					if (DEBUG) {
						Log.i(TAG, "插件需要升级，需要下载");
					}
				} else {
					if (!pluginApp.getState().equals(PlugInAppState.INSTALLED)) {
						pluginApp.setState(PlugInAppState.INSTALLED);
						try {
							plugAppDao.insertOrUpdate(pluginApp);
						} catch (Exception e) {
							if (DEBUG) {
								e.printStackTrace();
							}
						}
						notifyStateChange(pluginApp.getDownloadId(), pluginApp);
					}
					if (DEBUG) {
						Log.i(TAG, "已经安装，不需要下载");
					}
					needDownload = false;
				}
			} else {
				// Failed or running installs are left for the install path; they are not
				// downloaded again here.
				if (pluginApp.getState() == PlugInAppState.INSTALLING || pluginApp.getState() == PlugInAppState.INSTALL_FAIL) {
					if (DEBUG) {
						Log.i(TAG, "安装中或者安装失败，不需要下载");
					}
					needDownload = false;
				} else {
					long downloadId = pluginApp.getDownloadId();
					// An id of -1 or 0 means no download exists, and needDownload stays true.
					if (downloadId != -1 && downloadId != 0) {
						Download downloadInfo = mDownloadManager.getDownloadInfo(downloadId);
						if (downloadInfo != null) {
							// Only hidden downloads are handled here; a visible download for the
							// entry means no new download.
							if (downloadInfo.getVisibility() == Download.VISIBILITY_HIDDEN) {
								switch (downloadInfo.getState()) {
								case DOWNLOADING:
								case WAITING:
									if (DEBUG) {
										Log.i(TAG, "Plug APK downing : " + downloadId + ",path:" + downloadInfo.getDownloadPath());
									}
									needDownload = false;
									break;
								case FINISH:
									File file = new File(downloadInfo.getDownloadPath());
									// A finished file that passes ApkVerifier becomes FINISH
									// without downloading; a missing or failing file is deleted
									// and downloaded again.
									if (file.exists() && ApkVerifier.verify(downloadInfo.getDownloadPath(), mContext)) {
										if (DEBUG) {
											Log.i(TAG, "Plug APK already download,id : " + downloadId + ",path:" + downloadInfo.getDownloadPath());
										}
										pluginApp.setState(PlugInAppState.FINISH);
										try {
											plugAppDao.insertOrUpdate(pluginApp);
										} catch (Exception e) {
											if (DEBUG) {
												e.printStackTrace();
											}
										}
										notifyStateChange(pluginApp.getDownloadId(), pluginApp);
										needDownload = false;
									} else {
										if (DEBUG) {
											Log.i(TAG, "The file is not available, download again");
										}
										if (file.exists()) {
											file.delete();
										}
										needDownload = true;
									}
									break;
								case FAILED:
									if (DEBUG) {
										Log.i(TAG, "last download fail,restart download");
									}
									needDownload = true;
									// The failed record is cancelled before a fresh download
									// starts under a new id.
									mDownloadManager.cancel(downloadId);
									break;
								case PAUSE:
									// 恢复下载
									if (DEBUG) {
										Log.i(TAG, "Plug APK PAUSE, resumeStatistic down");
									}
									needDownload = false;
									// A paused download is resumed through resumePlugAppDown,
									// which restarts it instead if the stored download address no
									// longer matches.
									resumePlugAppDown(pluginApp, downloadId);
									break;
								default:
									break;
								}
							} else {
								needDownload = false;
							}
						}
					}
				}
			}
			// Disable-type-one overrides every earlier decision.
			if (pluginApp.isDisableTypeOne()) {
				//不下载
				if (DEBUG) {
					Log.i(TAG, "插件disable=1，不下载");
				}
				needDownload = false;
			}
		} else if (2 == type) {
			needDownload = true;
			// For components, installed means a database row in state INSTALLED, not the entry's
			// in-memory state.
			PlugInAppInfo inAppInfo = plugAppDao.queryByPkg(pluginApp.getPkgName());
			if (inAppInfo != null && inAppInfo.getState().equals(PlugInAppState.INSTALLED)) {
				if (pluginApp.getState().equals(PlugInAppState.UPDATE)) {
					if (DEBUG) {
						Log.i(TAG, "组件需要升级，需要下载");
					}
					needDownload = true;
				} else {
					if (!pluginApp.getState().equals(PlugInAppState.INSTALLED)) {
						pluginApp.setState(PlugInAppState.INSTALLED);
						try {
							plugAppDao.insertOrUpdate(pluginApp);
						} catch (Exception e) {
							if (DEBUG) {
								e.printStackTrace();
							}
						}
						notifyStateChange(pluginApp.getDownloadId(), pluginApp);
					}
					if (DEBUG) {
						Log.i(TAG, "已经安装，不需要下载");
					}
					needDownload = false;
				}
			} else {
				long downloadId = pluginApp.getDownloadId();
				if (downloadId != -1 && downloadId != 0) {
					Download downloadInfo = mDownloadManager.getDownloadInfo(downloadId);
					if (downloadInfo != null) {
						if (downloadInfo.getVisibility() == Download.VISIBILITY_HIDDEN) {
							switch (downloadInfo.getState()) {
							case WAITING:
							case DOWNLOADING:
								if (DEBUG) {
									Log.i(TAG, "Component File downing : " + downloadId + ",path:" + downloadInfo.getDownloadPath());
								}
								needDownload = false;
								break;
							case FINISH:
								File file = new File(downloadInfo.getDownloadPath());
								if (file.exists()) {//不校验md5
									if (DEBUG) {
										Log.i(TAG, "component already download,id : " + downloadId + ",path:" + downloadInfo.getDownloadPath());
									}
									pluginApp.setState(PlugInAppState.FINISH);
									try {
										plugAppDao.insertOrUpdate(pluginApp);
									} catch (Exception e) {
										if (DEBUG) {
											e.printStackTrace();
										}
									}
									notifyStateChange(pluginApp.getDownloadId(), pluginApp);
									needDownload = false;
								} else {
									needDownload = true;
								}
								break;
							case FAILED:
								if (DEBUG) {
									Log.i(TAG, "last download fail,restart download");
								}
								needDownload = true;
								mDownloadManager.cancel(downloadId);
								break;
							case PAUSE:
								// 恢复下载
								if (DEBUG) {
									Log.i(TAG, "Component File PAUSE, resumeStart down");
								}
								needDownload = false;
								resumePlugAppDown(pluginApp, downloadId);
								break;
							default:
								break;
							}
						} else {
							needDownload = false;
						}
					}
				} else {
					// A component with no download id always needs a download.
					needDownload = true;
				}
			}
			//不下载
			if (pluginApp.isDisableTypeOne()) {
				if (DEBUG) {
					Log.i(TAG, "组件disable=1，不下载");
				}
				needDownload = false;
			}
		}

		// Recursion consumes one queue entry per level, so its depth is at most the queue's size.
		if (needDownload) {
			silentDownloadPlugApp(pluginApp);
		} else {
			handleDownApp(downloadList);
		}

	}

	/**
	 * Starts a download with no permission request and no resume check, marks the entry WAITING
	 * under the new id, persists and notifies.
	 */
	private void silentDownloadPlugApp(PlugInAppInfo plugAppInfo) {
		if (plugAppInfo == null) {
			return;
		}
		Download download = PlugInAppInfo.toDownload(plugAppInfo);
		long id = mDownloadManager.start(download);
		plugAppInfo.setState(PlugInAppState.WAITING);
		plugAppInfo.setDownloadId(id);
		try {
			plugAppDao.insertOrUpdate(plugAppInfo);
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
		notifyStateChange(id, plugAppInfo);
		if (ForkSDK.getInstance().getStatistic() != null) {
			ForkSDK.getInstance().getStatistic().onPluginDownloadStart(plugAppInfo.getPkgName(), plugAppInfo.getVersion() + "");
		}
		if (DEBUG) {
			Log.i(TAG, "开始下载插件应用：" + plugAppInfo.getPkgName() + ",downloadId:" + id);
		}
	}

	public void pauseDownload() {
		if (DEBUG) {
			Log.i(TAG, "pauseDownload");
		}
		PlugInAppInfo appInfo = getDowningApp();
		// Only Wi-Fi-only entries are paused; other hidden downloads keep running.
		if (appInfo != null && appInfo.isWifi()) {
			DownloadManager.getInstance().pause(appInfo.getDownloadId());
			if (DEBUG) {
				Log.i(TAG, "pauseDownload,downloadId:" + appInfo.getDownloadId() + ",pkg:" + appInfo.getPkgName());
			}
		}
	}

	public void resumeDownload() {
		if (DEBUG) {
			Log.i(TAG, "resumeDownload");
		}
		//wifi
		for (PlugInAppInfo appInfo : mNeedForgroundDownloadPlugAppMap.values()) {
			if (appInfo.isWifi() && !mForgroundDownloadWaitQueue.containsKey(appInfo.getPkgName())) {
				mForgroundDownloadWaitQueue.put(appInfo.getPkgName(), appInfo);
			}
		}

		for (PlugInAppInfo appInfo : mNeedSilentDownloadPlugAppMap.values()) {
			if (appInfo.isWifi() && !mSilentWaitQueue.containsKey(appInfo.getPkgName())) {
				mSilentWaitQueue.put(appInfo.getPkgName(), appInfo);
			}
		}
		// An active hidden download is resumed; otherwise the next foreground entry starts. The
		// silent queue is not drained here.
		PlugInAppInfo appInfo = getDowningApp();
		if (appInfo != null) {
			resumePlugAppDown(appInfo, appInfo.getDownloadId());
			if (DEBUG) {
				Log.i(TAG, "resumeDownload,downloadId:" + appInfo.getDownloadId() + ",pkg:" + appInfo.getPkgName());
			}
		} else {
			handleDownApp(mForgroundDownloadWaitQueue);
		}
	}

	public void resumePlugAppDown(PlugInAppInfo plugInAppInfo, long downloadId) {
		// A negative id means there is nothing to resume, so a fresh download starts through the
		// permission request.
		if (downloadId < 0) {
			downloadPlugApp(plugInAppInfo);
		} else {
			Download download = mDownloadManager.getDownloadInfo(downloadId);
			// An empty or changed download address cancels the old download and starts over, so a
			// moved file is never resumed from stale data.
			if (TextUtils.isEmpty(download.getUri()) || TextUtils.isEmpty(plugInAppInfo.getUri())
					|| !download.getUri().equals(plugInAppInfo.getUri())) {
				if (DEBUG) {
					Log.i(TAG, "URL地址不一致，取消，重新下载");
				}
				mDownloadManager.cancel(downloadId);
				downloadPlugApp(plugInAppInfo);
			} else {
				mDownloadManager.resume(downloadId);
			}
		}
	}

	/**
	 * Calls listeners directly on the current thread rather than posting through mHandler.
	 */
	public void mainThreadNotifyStateChange(long downloadId, PlugInAppInfo plugAppInfo) {
		if (DEBUG) {
			Log.d(TAG, "mainThreadNotifyStateChange downloadId " + downloadId + " state " + plugAppInfo.getState());
		}
		synchronized (mOnStateChangeListeners) {
			// Iterating from the end lets a listener unregister itself during the callback without
			// another listener being skipped.
			for (int i = mOnStateChangeListeners.size() - 1; i >= 0; i--) {
				mOnStateChangeListeners.get(i).onStateChanged(downloadId, plugAppInfo);
			}
		}
	}

	public void notifyStateChange(final long downloadId, final PlugInAppInfo plugAppInfo) {
		// PluginAppManager2 is updated at once on the calling thread, and only the listener calls
		// are posted; updateVersion is given the download id.
		PluginAppManager2.getInstance(mContext).updateStatus(plugAppInfo.getPkgName(), plugAppInfo.getState());
		PluginAppManager2.getInstance(mContext).updateVersion(plugAppInfo.getPkgName(), plugAppInfo.getDownloadId());
		if (DEBUG) {
			Log.d(TAG, "public void notifyStateChange(final long downloadId, final PlugInAppInfo download):\n " + "downloadId="
					+ DebugFormatter.format(downloadId) + "\n " + "download.getPkgName()=" + DebugFormatter.format(plugAppInfo.getPkgName()) + "\n "
					+ "download.getState()=" + DebugFormatter.format(plugAppInfo.getState()) + "\n " + "download=" + DebugFormatter.format(plugAppInfo));
		}
		// The runnable captures the id and entry, so listeners see the object as it is when the
		// post runs.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (mOnStateChangeListeners) {
					for (int i = mOnStateChangeListeners.size() - 1; i >= 0; i--) {
						mOnStateChangeListeners.get(i).onStateChanged(downloadId, plugAppInfo);
					}
				}
			}
		});
	}

	public void notifyDataChange() {
		if (DEBUG) {
			Log.d(TAG, "notifyDataChange");
		}
		// onStart is posted to the main thread and tells listeners the data set changed rather
		// than one entry.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (mOnStateChangeListeners) {
					for (int i = mOnStateChangeListeners.size() - 1; i >= 0; i--) {
						mOnStateChangeListeners.get(i).onStart();
					}
				}
			}
		});
	}

	public void registerOnStateChangeListener(PlugAppCallback listener) {
		if (listener == null) {
			return;
		}
		synchronized (mOnStateChangeListeners) {
			// Adding the same listener twice is ignored, so it is called once per event.
			if (mOnStateChangeListeners.contains(listener)) {
				return;
			}
			mOnStateChangeListeners.add(listener);
		}
	}

	public void unRegisterOnStateChangeListener(PlugAppCallback listener) {
		if (listener == null) {
			return;
		}
		synchronized (mOnStateChangeListeners) {
			// An unregistered listener is ignored.
			int index = mOnStateChangeListeners.indexOf(listener);
			if (index == -1) {
				return;
			}
			mOnStateChangeListeners.remove(index);
		}
	}

	public PlugInAppInfo findPlugAppByDownloadId(long downloadId) {
		// Linear search through the plugin list; the first entry with the matching id wins.
		List<PlugInAppInfo> PlugInAppList = PluginAppManager2.getInstance(mContext).getPlugAppList();
		for (PlugInAppInfo plugAppInfo : PlugInAppList) {
			if (plugAppInfo != null && plugAppInfo.getDownloadId() == downloadId) {
				return plugAppInfo;
			}
		}
		return null;
	}

	public boolean isInstallPlugApp(String pkgName) {

		// Type 1 asks GPTPlugin; type 2 trusts the stored INSTALLED state; unknown packages and
		// other types are not installed.
		PlugInAppInfo plugInAppInfo = PluginAppManager2.getInstance(mContext).getPlugApp(pkgName);

		if (plugInAppInfo != null) {
			if (1 == plugInAppInfo.getType()) {
				return GPTPlugin.isPluginInstalled(pkgName);
			} else if (2 == plugInAppInfo.getType()) {
				return plugInAppInfo.getState() == PlugInAppState.INSTALLED ? true : false;
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean isInPluginList(String pkgName) {

		// Null and empty names return false before PluginAppManager2 is asked.
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		return PluginAppManager2.getInstance(mContext).hasPlugApp(pkgName);
	}

	public void removePluginInfo(PlugInAppInfo plugInAppInfo) {
		// Deletes the database row, the in-memory entry and the downloaded file; the download
		// record itself is not cancelled.
		plugAppDao.deleteByPkg(plugInAppInfo.getPkgName());
		PluginAppManager2.getInstance(mContext).removePlugApp(plugInAppInfo.getPkgName());
		Download download = mDownloadManager.getDownloadInfo(plugInAppInfo.getDownloadId());
		if (download != null) {
			if (new File(download.getDownloadPath()).exists()) {
				new File(download.getDownloadPath()).delete();
			}
		}
	}

	public void removeAllPluginDB() {
		// Clears every stored row; in-memory data in PluginAppManager2 is left as it is.
		if (plugAppDao != null) {
			plugAppDao.deleteAll();
		}
	}

	public PlugInAppState getShowState(PlugInAppInfo plugInAppInfo) {
		if (plugInAppInfo == null) {
			return PlugInAppState.UNKNOWN;
		}
		PlugInAppState showState = plugInAppInfo.getState();
		// A null state is normalised to UNKNOWN and written back to the entry.
		if (showState == null) {
			showState = PlugInAppState.UNKNOWN;
			plugInAppInfo.setState(showState);
		}
		// Being installed overrides the stored state, so an entry in UPDATE is shown as INSTALLED.
		if (isInstallPlugApp(plugInAppInfo.getPkgName())) {
			showState = PlugInAppState.INSTALLED;
		}
		return showState;
	}

	/**
	 * Only get is guarded: put and containsKey with a null key still throw, as in
	 * ConcurrentHashMap.
	 */
	private class NullKeySafeMap<K, V> extends ConcurrentHashMap<K, V> {

		@Override
		public V get(Object key) {
			if (key == null) {
				return null;
			}
			return super.get(key);
		}
	}

	private void unRegister() {
		// Undoes both registrations made in the constructor; a failing unregister is caught.
		if (mDownloadManager != null && stateChangeListener != null) {
			mDownloadManager.unRegisterOnStateChangeListener(stateChangeListener);
		}
		try {
			if (mContext != null && plugAppInstallReceiver != null) {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(plugAppInstallReceiver);
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}
	}

	public synchronized static void releaseInstance() {
		// The listeners are unregistered before the reference is dropped, so no events reach a
		// released instance.
		if (mInstance != null) {
			mInstance.unRegister();
		}
		mInstance = null;
	}

	public int getGptPid(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = SystemUtils.getRunningAppProcesses(context);
		for (ActivityManager.RunningAppProcessInfo proc : processes) {
			// Example: for a host package "com.example.host" the process sought is
			// "com.example.host:gpt"; -1 means no such process is running.
			String gptProcessName = context.getApplicationContext().getPackageName() + ":gpt";
			if (proc.processName.equals(gptProcessName)) {
				return proc.pid;
			}
		}
		return -1;
	}

	public synchronized void setPluginLaunched(String pkgname) {
		if (DEBUG) {
			Log.d(TAG, "public synchronized void setPluginLaunched(String pkgname) : \n pkgname=" + DebugFormatter.format(pkgname));
		}
		// Empty names and names already recorded are ignored, so the stored list holds each
		// package once.
		if (TextUtils.isEmpty(pkgname)) {
			return;
		}

		if (isLaunchedApp(pkgname)) {//已经存储过了
			return;
		}

		if (mLaunchedApps == null) {
			mLaunchedApps = new CopyOnWriteArrayList<String>();
		}

		mLaunchedApps.add(pkgname);

		// The whole list is serialised again and committed synchronously on every new launch.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < mLaunchedApps.size(); i++) {
			jsonArray.put(mLaunchedApps.get(i));
		}

		mContext.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).edit().putString("launched_plugins", jsonArray.toString())
				.commit();

		if (DEBUG) {
			Log.d(TAG, "public synchronized void setPluginLaunched(String pkgname) : \n pkgname=" + DebugFormatter.format(pkgname) + "\n saved jsonArray="
					+ DebugFormatter.format(jsonArray));
		}
	}

	private synchronized void getLaunchedApps() {
		try {
			// Loads only while the list is null or empty. An empty stored string makes the
			// JSONArray constructor throw, and the catch leaves an empty list, so loading runs
			// again on the next call.
			if (mLaunchedApps == null || mLaunchedApps.size() <= 0) {
				String jsonStr = mContext.getSharedPreferences(PLUGAPP_SP_FILE, Context.MODE_PRIVATE).getString("launched_plugins", "");

				if (StringUtils.isEmpty(jsonStr)) {
					mLaunchedApps = new CopyOnWriteArrayList<String>();
				} else if (mLaunchedApps == null) {
					mLaunchedApps = new CopyOnWriteArrayList<String>();
				}

				JSONArray jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					mLaunchedApps.add(jsonArray.optString(i));
				}
			}

			if (DEBUG) {
				Log.d(TAG, "private synchronized CopyOnWriteArrayList<String> getLaunchedApps() : \n mLaunchedApps=" + DebugFormatter.format(mLaunchedApps));
			}
		} catch (Exception e) {
			// Any parse error discards the stored entries and starts from an empty list.
			mLaunchedApps = new CopyOnWriteArrayList<String>();
			if (DEBUG) {
				Log.d(TAG, "private synchronized CopyOnWriteArrayList<String> getLaunchedApps() : \n mLaunchedApps=" + DebugFormatter.format(mLaunchedApps));
				e.printStackTrace();
			}
		}
	}

	public synchronized boolean isLaunchedApp(String pkgname) {
		// Calls getLaunchedApps first so the preference list is loaded before the compare.
		getLaunchedApps();
		boolean isLaunchedApp = false;
		if (mLaunchedApps != null && mLaunchedApps.size() > 0) {
			for (int i = 0; i < mLaunchedApps.size(); i++) {
				if (pkgname.equals(mLaunchedApps.get(i))) {
					isLaunchedApp = true;
					break;
				}
			}
		}
		if (DEBUG) {
			Log.d(TAG, "public synchronized boolean isLaunchedApp(String pkgname) : \n pkgname=" + DebugFormatter.format(pkgname)
					+ "\n return isLaunchedApp=" + DebugFormatter.format(isLaunchedApp));
		}
		return isLaunchedApp;
	}

	public long getPluginVersion(String pkgName) {
		// Looks the package up as a map key and returns -1 when no entry is found.
		Map<String, PlugInAppInfo> pluginAppMap = getPlugAppMap();
		PlugInAppInfo appstore = pluginAppMap.get(pkgName);
		if (appstore == null) {
			return -1;
		} else {
			return appstore.getVersion();
		}
	}
}
