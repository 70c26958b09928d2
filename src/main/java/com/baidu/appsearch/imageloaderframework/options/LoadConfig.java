/*
 * Settings holder built by LoadConfigBuilder, which can set only skipCache. Built configs
 * therefore carry a null url, cacheKey and pool and a zero timeout. skipCache is the only value
 * the class exposes.
 */
package com.baidu.appsearch.imageloaderframework.options;

public class LoadConfig {
    // 默认都有缓存
    private boolean skipCache = false;
    private String url;
    private String cacheKey;
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool strategy;
    private int timeout;

    public boolean isSkipCache() {
        return skipCache;
    }

    public LoadConfig(LoadConfigBuilder loadConfigBuilder) {
        url = loadConfigBuilder.url;
        cacheKey = loadConfigBuilder.cacheKey;
        strategy = loadConfigBuilder.strategy;
        timeout = loadConfigBuilder.timeout;
        skipCache = loadConfigBuilder.skipCache;
    }

    public static class LoadConfigBuilder {
        private int timeout;
        private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool strategy;
        private String cacheKey;
        private String url;
        private boolean skipCache = false;

        /**
         * Defaults to false, so configs keep caching unless this is called with true.
         */
        public LoadConfigBuilder setSkipCache(boolean skipCache) {
            this.skipCache = skipCache;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(this);
        }
    }
}
