package com.baidu.appsearch.myfile;

import android.app.Activity;
import android.content.Context;

import com.baidu.appsearch.download2.DownloadListAdapter;

/**
 * 文件管理页的列表：下载中的任务与已下载的文件
 */
public class FileCardAdapter extends DownloadListAdapter {

    public FileCardAdapter(Context context, Activity activity) {
        super(context, activity, null);
    }

    /**
     * 重新读取下载任务与文件并刷新列表
     */
    public void refreshData() {
        // Delegates to the inherited loadData; call it again whenever tasks or files change.
        loadData();
    }
}
