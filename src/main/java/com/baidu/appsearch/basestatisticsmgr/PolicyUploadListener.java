/*
 * Upload callback for in-memory log lists posted through StatisticsUploader.upload. After the base
 * class handles the result, it forwards success or failure to the listener on the type's policy.
 * On failure with retryOnFail set, it writes the same list back into the statistics database
 * through saveLogs.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

import java.util.ArrayList;

/**
 * 基础统计上传回调扩展
 *
 *
 */
public class PolicyUploadListener extends UploadTimeRecordingCallback {

    /**
     * The exact list that was posted; it is kept so a failed upload can store it again.
     */
    private ArrayList<String> dataList = null ;
    private BaseStatisticsTypeInfo policyInfo ;
    public PolicyUploadListener(Context ctx, BaseStatisticsTypeInfo policyInfo, UploadListener _uploadListener, ArrayList<String> dataList) {
        super(ctx, policyInfo.getType(), _uploadListener) ;
        this.dataList = dataList ;
        this.policyInfo = policyInfo ;
    }

    @Override
    public void onSuccess() {
        super.onSuccess() ;
        if(this.policyInfo != null && this.policyInfo.getPolicy() != null && this.policyInfo.getPolicy().uploadListener != null) {
            this.policyInfo.getPolicy().uploadListener.onSuccess();
        }

    }

    // 上传失败
    @Override
    public void onFail(String failInfo) {
        super.onFail(failInfo);
        if(this.policyInfo != null && this.policyInfo.getPolicy() != null) {
            if(this.policyInfo.getPolicy().uploadListener != null) {
                this.policyInfo.getPolicy().uploadListener.onFail(failInfo);
            }
            // Saving happens after the policy listener has been told, and only when retryOnFail is
            // set; otherwise the failed list is dropped.
            if (this.policyInfo.getPolicy().retryOnFail) {
                // 重新加入缓存
                StatisticsDbManager.getInstance(this.context).saveLogs(this.policyInfo, this.dataList) ;
            }

        }
    }

}
