package com.baidu.appsearch.imageloaderframework.model;

import com.bumptech.glide.c.h;

import java.security.MessageDigest;

/**
 * 由源key与签名组成的缓存key
 */
public class CacheKey implements h {
    private final h sourceKey;
    private final h signature;

    /**
     * Neither part may be null: equals, hashCode and the digest all call them directly.
     */
    public CacheKey(h sourceKey, h signature) {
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
    public void a(MessageDigest messageDigest) {
        // The source key goes in first; swapping the order changes the digest.
        sourceKey.a(messageDigest);
        signature.a(messageDigest);
    }
}
