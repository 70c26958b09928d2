package com.baidu.appsearch.downloads;

import android.content.Context;

import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 下载出错（文件损坏、被劫持）时向服务器报告
 */
public class ErrorReportRequest extends AbstractRequestor {
    private final String app;
    private final String version;
    private final String downloadUrl;

    /**
     * @param app 包名或应用名
     */
    public ErrorReportRequest(Context context, String app, String version, String downloadUrl) {
        super(context);
        // The fields are sent as a POST request.
        setRequestType(WebRequestTask.RequestType.POST);
        this.app = app;
        this.version = version;
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected String getRequestUrl() {
        return ServerUrlConfig.getUrlByKey("download_error_report");
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // Any of app, version or url may be null; the map keeps each value as given.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app", app);
        params.put("version", version);
        params.put("url", downloadUrl);
        return params;
    }

    @Override
    protected boolean parseResult(String result) throws Exception {
        // Success only when error_no is 0. A reply without error_no counts as -1 and fails, and a
        // reply that is not JSON throws.
        return new JSONObject(result).optInt("error_no", -1) == 0;
    }
}
