/*
 * Names a statistics type and supplies its upload policy, preferring a provider's live policy over
 * a built-in default.
 */
package com.baidu.appsearch.basestatisticsmgr;

/**
 * 统计类型描述类，外部使用时需要为每个统计类型赋一个类型名称
 */
public class BaseStatisticsTypeInfo {
    private String typeName;
    private UploadPolicyProvider policyCallback;
    private UploadPolicyInfo policy = new UploadPolicyInfo();

    public BaseStatisticsTypeInfo(String type, UploadPolicyProvider callback) {
        // The name is stored lowercased, so callers must pass the lowercased name to the manager's
        // lookups. Otherwise they miss the registration.
        this.typeName = type.toLowerCase();
        this.policyCallback = callback;
    }

    public String getType() {
        return typeName;
    }

    /**
     * The provider is asked on every call. The default instance is used when there is no provider
     * or when it returns null.
     */
    public UploadPolicyInfo getPolicy() {
        UploadPolicyInfo policy = null;
        if (policyCallback != null) {
            policy = policyCallback.getUploadPolicy();
        }
        if (policy == null) {
            policy = this.policy;
        }
        return policy;
    }

    @Override
    public String toString() {
        return "BaseStatisticsTypeInfo{" +
                "mStatisticsType='" + typeName + '\'' +
                ", mGetPolicyInfoCallback=" + policyCallback +
                '}';
    }
}
