/*
 * Immutable bundle of settings for one UE statistics product. It holds the identifiers (product
 * id, channel, cuid, gid, ndid), the upload URL, an optional user JSON string, and the batching
 * policy: an interval in milliseconds, a batch count and an upload policy. Builder collects these
 * values with defaults. Its setters log values that look invalid but store them anyway, and build
 * copies the fields into a StatConfig. UEStatManager keys posters by the product id, UEStatPoster
 * reads the upload values, and CommonInfo reads the identifiers.
 */
package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.basestatisticsmgr.UploadPolicy;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyInfo;

public final class StatConfig {

    private long intervalTime;
    private long batchCount;
    private UploadPolicy uploader;
    private String cuid;
    private String gid;
    private String ndid;
    private String channel;
    private String productId;
    private Context context;
    private String userSetJson;
    private String url;

    /**
     * Each builder field is copied once, so changing the builder afterwards does not alter a
     * config already built.
     */
    private StatConfig(Builder builer) {
        this.channel = builer.channel;
        this.context = builer.context;
        this.cuid = builer.cuid;
        this.ndid = builer.ndid;
        this.gid = builer.gid;
        this.userSetJson = builer.userSetJson;
        this.productId = builer.productId;
        this.batchCount = builer.batchCount;
        this.uploader = builer.uploader;
        this.intervalTime = builer.intervalTime;
        this.url = builer.url;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Raw text that UEStatPoster parses as JSON and adds to each upload under "user_set" when it
     * is non-empty.
     */
    public String getUserSetJson() {
        return userSetJson;
    }

    public String getChannel() {
        return channel;
    }

    public String getGid() {
        return gid;
    }

    public String getNdid() {
        return ndid;
    }

    /**
     * CommonInfo takes the part of this value before the first '|' as the device id, so the value
     * is expected to contain that character.
     */
    public String getCuid() {
        return cuid;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Milliseconds; passed to UploadPolicyInfo as the upload interval each time the policy is
     * requested.
     */
    public long getIntervalTime() {
        return intervalTime;
    }

    public long getBatchCount() {
        return batchCount;
    }

    public UploadPolicy getUploader() {
        return uploader;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 进一步调整UEStatistic上传策略，或默认设置
     */
    public static class Builder {
        private String channel;
        private Context context;
        private String cuid;
        private String ndid;
        private String gid;
        private String userSetJson;
        private String productId;
        /**
         * Default interval of four hours: 4 * 60 * 60 * 1000 = 14,400,000 ms.
         */
        private long intervalTime = 4 * 60 * 60 * 1000;
        /**
         * Default of 150 logs per batch, inside the 5 to 300 range advised by setBatchCount.
         */
        private long batchCount = 150;
        /**
         * Used unless setUploader replaces it; UEStatPoster hands it to UploadPolicyInfo.
         */
        private UploadPolicy uploader = UploadPolicyInfo.DEFAULT_UPLOAD_POLICY;
        /**
         * Default base URL; UEStatPoster passes it with the product id to
         * StatUtils.buildUploadUrl.
         */
        private String url = "http://stats.example/statistic?action=clientstatistic";

        /**
         * 传入上下文
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Setters return the builder for chaining; an empty value is logged as an error and still
         * stored.
         */
        public Builder setChannel(String channel) {
            if(TextUtils.isEmpty(channel)){
                Log.e("UEStatConfig", "Channel can not be null!!");
            }
            this.channel = channel;
            return this;
        }

        public Builder setGid(String gid) {
            if(TextUtils.isEmpty(gid)){
                Log.e("UEStatConfig", "GID can not be null!!");
            }
            this.gid = gid;
            return this;
        }

        public Builder setNdid(String ndid) {
            if(TextUtils.isEmpty(ndid)){
                Log.e("UEStatConfig", "NDID can not be null!!");
            }
            this.ndid = ndid;
            return this;
        }

        public Builder setCuid(String cuid) {
            if(TextUtils.isEmpty(cuid)){
                Log.e("UEStatConfig", "CUID can not be null!!");
            }
            this.cuid = cuid;
            return this;
        }

        public Builder setProductId(String productId) {
            if(TextUtils.isEmpty(productId)){
                Log.e("UEStatConfig", "ProductId can not be null!!");
            }
            this.productId = productId;
            return this;
        }

        public Builder setIntervalTime(long intervalTime) {
            // A negative interval is logged but kept as given.
            if(intervalTime < 0){
                Log.e("UEStatConfig", "IntervalTime should be positive!!");
            }
            this.intervalTime = intervalTime;
            return this;
        }

        public Builder setBatchCount(long batchCount) {
            // The 5 to 300 range is only advised through the log: a value of 2 or 500 is stored
            // unchanged.
            if(batchCount > 300 || batchCount < 5){
                Log.e("UEStatConfig", "BatchCount should between 5 and 300 !!");
            }
            this.batchCount = batchCount;
            return this;
        }

        /**
         * No null check, so a null policy passes straight through to UploadPolicyInfo.
         */
        public Builder setUploader(UploadPolicy uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setUrl(String url) {
            // An empty URL is logged and still stored.
            if(TextUtils.isEmpty(url)){
                Log.e("UEStatConfig", "GID can not be null!!");
            }
            this.url = url;
            return this;
        }

        /**
         * 生成最终的StatConfig
         */
        public StatConfig build() {
            // No validation happens here; unset identifiers stay null, and UEStatManager.register
            // later rejects an empty product id.
            return new StatConfig(this);
        }
    }
}
