/*
 * Mutable per-type upload settings. They cover when to upload (policy, interval, batch threshold)
 * and how much to keep (cache size, maximum stored count). They also hold hooks for the URL,
 * encryption and results, and flags for routing through the remote service and re-saving failed
 * direct uploads. StatisticsUploader reads the hooks and flags from the policy on each upload.
 */
package com.baidu.appsearch.basestatisticsmgr;

/**
 * 上传设定信息
 */
public class UploadPolicyInfo {
	/********************* 默认上传策略 *******************************/
	public static final UploadPolicy DEFAULT_UPLOAD_POLICY = UploadPolicy.UPLOAD_POLICY_INTERVAL_OR_BATCH ;
	/**
	 * 是否开启上传
	 */
	public boolean isUploadEnabled = true ; 
	/**
	 * 缓存大小
	 */
	public int cacheSize = 5 ; 
	/**
	 * 上传策略设置
	 */
	private UploadPolicy uploadPolicy = DEFAULT_UPLOAD_POLICY ;
	/**
	 * 上传间隔时间
	 */
	public long intervalTime = 14400000L ;
	/**
	 * 批量上传门槛
	 */
	public long batchCount = 150 ;	
	/**
	 * 存储的最大条数
	 */
	public long maxCount = 300 ;
	/**
	 * 上传结果通知回调
	 */
	public UploadListener uploadListener = null ;

    /**
     * 上传地址获取回调
     */
    public UploadUrlCallback uploadUrlCallback = null;
	/**
	 * 数据加密类
	 */
	public IEncryptCallback encryptCallback = null ;

	/**
	 * 是否使用远程服务处理
	 */
	public boolean useRemoteService = false ;

	/**
	 * 上传失败时是否重试
	 */
	public boolean retryOnFail = true ;
	/**
	 * Defaults: enabled, cache 5, interval 14,400,000 ms (4 hours), batch 150, maximum 300,
	 * interval-or-batch policy, retry on failure, no remote service and no hooks.
	 */
	public UploadPolicyInfo() {
	}
	
	/**
	 * Leaves uploadListener null, useRemoteService false and retryOnFail true; callers set those
	 * fields directly afterwards.
	 */
	public UploadPolicyInfo(UploadPolicy earlyUploadPolicy, UploadUrlCallback urlCallback,
							IEncryptCallback enrypt, boolean enableUpload, int cacheSize, long intervalTime, long batchCount, long maxCount) {
		super();
		this.uploadUrlCallback = urlCallback;
		this.encryptCallback = enrypt ;
		this.isUploadEnabled = enableUpload;
		this.cacheSize = cacheSize ;
		this.uploadPolicy = earlyUploadPolicy;
		this.intervalTime = intervalTime;
		this.batchCount = batchCount;
		this.maxCount = maxCount;
	}

	/**
	 * The policy has no setter and is assigned only through the full constructor.
	 */
	public UploadPolicy getUploadPolicy() {
		return uploadPolicy;
	}

	/**
	 * useRemoteService and retryOnFail are not included in this text.
	 */
	@Override
	public String toString() {
		return "BaseUploadPolicyInfo{" +
				"mIsUploadEnabled=" + isUploadEnabled +
				", mCacheSize=" + cacheSize +
				", mUploadPolicy=" + uploadPolicy +
				", mIntervalTime=" + intervalTime +
				", mBatchCount=" + batchCount +
				", mMaxCount=" + maxCount +
				", mUploadListener=" + uploadListener +
				", mGetUploadUrlCallback=" + uploadUrlCallback +
				", mEncryptCallback=" + encryptCallback +
				'}';
	}
}
