// Stand-in for the maker's download engine: what its plugin build offers (the app loads it from a plugin
// when one is installed, else it uses the built-in BinaryTaskMng).
package com.baidu.down.common;

import android.content.Context;

public interface IDownloadWrapper {
    int getDownloadCommonVersion();

    void setup(Context context, TaskManagerConfiguration configuration);

    void addObserver(TaskObserver observer);

    void startDownload(FileMsg msg);

    void stopDownload(String url, long id, boolean deleteBySelf);

    void pauseDownload(String url, long id);

    void setMaxDownloadThread(int maxThreads);

    int getCurrentVacant();

    StatisticInfo getStatisticInfo(long downloadId);
}
