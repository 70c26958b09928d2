/*
 * Upload callback for batches read from the statistics database. On success it clears the type's
 * sending flag (true to false) and then calls deleteLogs with the row id recorded for this batch.
 * On failure it only clears the flag, so the rows stay in the database for a later upload.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;
import android.util.Log;

/**
 * 基础统计数据数据库上传回调扩展类
 */
public class DbStatisticsUploadListener extends UploadTimeRecordingCallback {
    /**
     * Highest cached row id in the batch, taken from the first element of the pair getPostContent
     * returns, and handed to deleteLogs on success.
     */
    private Long recordId = -1L ;

    public DbStatisticsUploadListener(Context ctx, String type, UploadListener _uploadListener, Long recordId) {
        super(ctx, type, _uploadListener) ;
        this.recordId = recordId ;
    }

    @Override
    public void onSuccess() {
        Log.d("DBStatisticsUpListener","DBStatisticsUploadListener:onSuccess:" + this.statisticsType) ;
        super.onSuccess() ;
        StatisticsDbManager.getInstance(this.context).compareAndSetSending(this.statisticsType, true, false) ;
        StatisticsDbManager.getInstance(this.context).deleteLogs(this.statisticsType, this.recordId);
    }

    // 上传失败
    @Override
    public void onFail(String failInfo) {
        Log.d("DBStatisticsUpListener","DBStatisticsUploadListener:onFail:" + this.statisticsType) ;
        super.onFail(failInfo) ;
        // 重置发送状态，待下次上传
        StatisticsDbManager.getInstance(this.context).compareAndSetSending(this.statisticsType, true, false) ;
    }
}
