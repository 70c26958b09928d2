package com.baidu.appsearch.basestatisticsmgr;

/**
 * 上传策略设置管理类
 */
public interface UploadPolicyProvider {
	/**
	 * 获取上传策略
	 * @return 上传策略
	 */
	UploadPolicyInfo getUploadPolicy() ;
}
