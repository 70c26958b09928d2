package com.baidu.appsearch.downloadcenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;

/**
 * 标题栏下载中心的数据：下载图标和正在下载的应用。有控制器在用时才监听下载状态。
 */
public final class DownloadCenterDataManager implements OnDownloadStateChangeListener {
    /**
     * Registers with the download manager only while controllerCount is above zero.
     */
    private static DownloadCenterDataManager instance;
    private final DownloadItemList dataList = new DownloadItemList();
    private int controllerCount;

    private DownloadCenterDataManager(Context context) {
        // The icon is added first and find() never matches it, so index 0 always holds the
        // viewType 1 icon. Download items follow it.
        ListItem icon = new ListItem();
        icon.viewType = 1;
        dataList.add(icon);
    }

    public static synchronized DownloadCenterDataManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so that the process-wide singleton holds no activity.
            instance = new DownloadCenterDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadItemList getDataList() {
        return dataList;
    }

    public synchronized void increaseControllerCount() {
        // Post-increment: only the change from 0 to 1 registers, so nested controllers share one
        // registration.
        if (controllerCount++ == 0) {
            CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        }
    }

    public synchronized void decreaseControllerCount() {
        // The check for zero stops extra decreases from going negative. Only the change from 1 to
        // 0 unregisters.
        if (controllerCount > 0 && --controllerCount == 0) {
            CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
        }
    }

    private ListItem find(String key) {
        for (int i = 0; i < dataList.size(); i++) {
            ListItem item = dataList.get(i);
            // Only viewType 2 items carry a DownloadAppInfo, so the cast runs only after the type
            // test.
            if (item.viewType == 2 && TextUtils.equals(key,
                    ((DownloadAppInfo) item.data).getAppInfo().getKey())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDownloadStateChanged(String key, long id, DownloadInfo.DownloadState state) {
        ListItem item = find(key);
        if (state == DownloadInfo.DownloadState.DOWNLOADING
                || state == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
            // Repeated DOWNLOADING or WAITING events for one key find the existing item and add
            // nothing. A key with no DownloadAppInfo is not added.
            if (item == null) {
                DownloadAppInfo appInfo = CoreInterface.getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(key);
                if (appInfo != null) {
                    item = new ListItem();
                    item.viewType = 2;
                    item.data = appInfo;
                    dataList.add(item);
                }
            }
        } else if (item != null && state != DownloadInfo.DownloadState.PAUSED
                && state != DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
            dataList.remove(item);
        }
    }

    @Override
    public void onProgressChanged(long id, int progress, long speed) {
    }
}
