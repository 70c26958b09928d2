/*
 * Combines a source key and a signature into one Glide cache key, so a change to either gives a
 * different key. Equality and hash both depend on the two keys, and the disk digest is fed the
 * source key first, then the signature.
 */
package com.baidu.appsearch.imageloaderframework.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 由源key与签名组成的缓存key
 */
public class CacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public CacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheKey) {
            CacheKey other = (CacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + "}";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Order matters here: feeding the signature first would give a different digest for the
        // same pair.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
