package com.baidu.appsearch.coreservice.interfaces.download;

import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.List;

/**
 * 下载管理接口类
 *
 */
@Keep
public interface IDownloadManager {

    /**
     * 下载一个应用
     * @param appInfo 应用信息
     * @return downloadid 下载内部id
     */
    long downloadApp(SrvAppInfo appInfo);

    /**
     * 根据下载信息下载
     * @param downloadInfo 下载内容
     * @return 下载id
     */
    long downloadWithDownloadInfo(DownloadInfo downloadInfo);

    /**
     * 根据url下载
     * @param url downloadUri
     * @param fileName 下载文件名
     * @param mimeType 下载文件的MIME类型
     * @return 下载id
     */
    long downloadWithPath(String url, String fileName, String mimeType, boolean isHint);

    /**
     * 获取所有下载的内容
     * @return List<DownloadInfo>
     */
    List<DownloadInfo> getAllDownloads();

    /**
     * 通过srvapp获取对应的下载信息
     */
    DownloadAppInfo getDownloadAppInfoBySrvAppInfo(SrvAppInfo info);

    /**
     * 根据key获取对应的下载信息
     */
    DownloadAppInfo getDownloadAppInfoByKey(String key);

    /**
     * 根据id获取对应的下载信息
     */
    DownloadAppInfo getDownloadAppInfoById(long id);

    /**
     * 根据id获取对应的下载信息
     */
    DownloadInfo getDownloadInfoById(long id);

    /**
     * 获取任务下载的状态
     */
    DownloadInfo.DownloadState getSrvAppInfoDownloadState(SrvAppInfo appInfo);

    /**
     * 取消下载
     */
    void cancle(long... ids);

    /**
     * 暂停下载
     */
    void pause(long... ids);

    /**
     * 重新下载
     */
    void redownload(SrvAppInfo appInfo);

    /**
     * 恢复下载
     */
    void resume(long id, boolean startNow);

    /**
     * 恢复下载列表
     */
    void resumeItemsdownload(List<DownloadAppInfo> allselectedlist, boolean startNow);

    /**
     * 暂停一个下载项
     */
    void pauseItemDownload(SrvAppInfo appInfo, boolean isUserPause);

    /**
     * 删除下载项
     * @param id
     */
    void delete(long id);

    /**
     * 检测下载状态
     * @param id 下载的内部id
     */
    void checkDownloadStatus(long id);

    /**
     * 监听下载状态变化
     */
    void registerOnStateChangeListener(OnDownloadStateChangeListener onDownloadStateChangeListener);

    void unregisterOnStateChangeListener(OnDownloadStateChangeListener onDownloadStateChangeListener);

    /**
     * 显示下载提示toast
     */
    void showSpeedDownloadToast(String caller);

    /**
     * intent is untyped and is passed through as given.
     */
    void startInstallFromOtherApps(boolean applyForAll, Object intent, SrvAppInfo srvAppInfo, String filePath, boolean isStartNow);

    /**
     * context and item are untyped Objects; the overload below takes a list of apps instead of one
     * item.
     */
    void showDownloadHintInSpecialNetType(Object context, Object item);

    void showDownloadHintInSpecialNetType(Object context, List<SrvAppInfo> items);

    /**
     * 设置预约下载
     * @param srvAppInfo
     */
    void orderWifiDownload(SrvAppInfo srvAppInfo);

    /**
     * 设置取消预约下载
     * @param srvAppInfo
     */
    void cancelWifiOrder(SrvAppInfo srvAppInfo);

    /**
     * 设置延期安装下载
     * @param srvAppInfo
     */
    void setDelayInstall(SrvAppInfo srvAppInfo);

    /**
     * 设置取消延迟安装下载
     * @param srvAppInfo
     */
    void cancelDelayInstall(SrvAppInfo srvAppInfo);

    /**
     * Looks up a Wi-Fi order by app key and package name.
     */
    boolean isWifiOrderDownload(String key, String pkgName);
}
