package com.baidu.appsearch.basestatisticsmgr;

import org.json.JSONObject;

/**
 * 上传结果回调类
 *
 */
public interface UploadListener {

	/**
	 * 上传成功后回调
	 */
	void onSuccess();
	
	/**
	 * 上传失败后回调
	 */
	void onFail(String failInfo);

	/**
	 *  post数据通知服务
	 * @param postJson 需要上传的内容的json
	 */
	void onPostContent(JSONObject postJson, boolean encrypt);
}
