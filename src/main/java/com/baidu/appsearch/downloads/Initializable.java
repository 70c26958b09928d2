package com.baidu.appsearch.downloads;

/**
 * 由 Application 实现：DownloadService 启动时先完成应用初始化。
 */
public interface Initializable {
    /**
     * DownloadService calls this when it starts, before doing its own work.
     */
    void init();
}
