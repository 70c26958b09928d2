/*
 * Wraps an upload listener so that each successful upload first stores the current time as the
 * type's last upload time, which restarts the interval used by isUploadTimeReached, then notifies
 * the wrapped listener. Failures are passed on without touching the stored time. A null wrapped
 * listener is allowed, and onPostContent does nothing.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.content.Context;

import org.json.JSONObject;

public class UploadTimeRecordingCallback implements UploadListener{
    protected Context context;
    protected String statisticsType;
    protected UploadListener delegate;

    public UploadTimeRecordingCallback(Context context, String statisticsType, UploadListener delegate) {
        this.context = context;
        this.statisticsType = statisticsType;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess() {
        UploadTimeStore.setLastUploadTime(context , statisticsType, System.currentTimeMillis());
        if (null != delegate) {
            delegate.onSuccess();
        }
    }

    @Override
    public void onFail(String msg) {
        if (null != delegate) {
            delegate.onFail(msg);
        }
    }

    @Override
    public void onPostContent(JSONObject jsonObject, boolean status) {

    }
}
