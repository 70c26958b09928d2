package com.baidu.appsearch.basestatisticsmgr;

/**
 * Returning null or empty makes the uploader skip the upload.
 */
public interface UploadUrlCallback {
    /**
     * 拼装地址
     * @param type 类型
     * @return 上传地址 对应类型相同
     */
    String getUploadUrl(String type);
}
