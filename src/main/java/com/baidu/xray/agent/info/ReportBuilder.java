package com.baidu.xray.agent.info;

import android.util.Base64;

import com.baidu.xray.agent.UploadFileCallback;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.util.DomainUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装文件上传的报告：应用与设备标识、文件名和文件内容（base64）。
 */
public final class ReportBuilder {

    private ReportBuilder() {
    }

    /** 读文件失败时已经回调 onFailed，返回 null */
    public static JSONObject buildFileReport(String filePath, UploadFileCallback callback, String customKey) {
        // The whole file is held in memory, and base64 adds a third: a 3 MB file becomes a 4 MB
        // string.
        byte[] bytes = DomainUtils.readFileBytes(filePath, callback);
        if (bytes == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("appKey", XraySDK.getAgentConfig().getApplicationToken());
            object.put("appVN", AgentDataProvider.getVersionName());
            object.put("cuid", XraySDK.getAgentConfig().getCuid());
            object.put("fileName", new File(filePath).getName());
            // The caller's key is sent under "type".
            object.put("type", customKey);
            // NO_WRAP keeps the base64 on one line with no newlines inside the JSON value.
            object.put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (JSONException e) {
            callback.onFailed(e.getMessage());
            return null;
        }
        return object;
    }
}
