package com.baidu.megapp.maruntime;

/**
 * Every returned ID is the handle for pause, resume, delete and progress queries.
 */
public interface IDownloadManager {

    /**
     * 开始下载
     *
     * @param url 下载地址
     * @return 下载ID，在进行其他关于下载任务的操作时需要传入
     */
    long start(String url) throws RuntimeException;
    /**
     * 开始下载
     *
     * @param download 下载情况描述
     * @return 下载ID
     */
    long start(Download download);

    /**
     * 开始下载
     *
     * @param download 下载情况描述
     * @param filePath 下载文件路径
     * @param fileType 下载文件类型
     * @return 下载ID
     */
    long start(Download download, String filePath, int fileType);

    /**
     * 暂停下载
     *
     * @param ids 下载ID
     */
    void pause(long ids);

    /**
     * 重启续传
     *
     * @param ids 下载ID
     */
    void resume(long ids);

    /**
     * 删除下载
     *
     * @param ids 下载ID
     */
    void delete(long... ids);

    /**
     * 获取文件下载进度
     *
     * @param ids 下载ID
     * @return 下载进度
     */
    int getDownloadProgress(long ids);

    /**
     * 获取下载ID
     * 根据下载地址和MD5获取下载ID
     * @param downloadUrl 下载地址
     * @param md5 MD5值
     * @return 下载ID
     */
    long getDownloadID(String downloadUrl,String md5);

    /**
     * 添加下载监听
     *
     * @param listener 监听器
     */
    void addDownloadListener(Download.IDownloadListener listener);

    /**
     * 删除下载监听
     *
     * @param listener 监听器
     */
    void removeDownloadListener(Download.IDownloadListener listener);

    /**
     * 添加APP下载监听
     *
     * @param listener 监听器
     */
    void addAppDownloadListener(Download.IAppDownloadListener listener);

    /**
     * 删除APP下载监听
     *
     * @param listener 监听器
     */
    void removeAppDownloadListener(Download.IAppDownloadListener listener);
}
