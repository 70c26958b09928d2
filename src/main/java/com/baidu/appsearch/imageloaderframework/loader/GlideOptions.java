/*
 * Typed layer over Glide's RequestOptions, so that every chained option call returns GlideOptions
 * and callers can keep chaining without casts. Each method passes its argument to the inherited
 * implementation and casts the result back. The cast holds because the base call returns either
 * this object or, when auto-cloning is on, a clone, and Object.clone keeps the runtime class. All
 * state lives in the inherited fields, so the usual Glide rule applies: configure an instance
 * first, then lock or autoClone it before sharing.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {


    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {

        // The multiplier scales the target size before decoding: for a 200x100 view, 0.5 aims the
        // decode at 100x50. The annotation limits the value to 0.0–1.0.
        return (GlideOptions) super.sizeMultiplier(value);

    }



    @Override

    @CheckResult

    @NonNull

    public GlideOptions useAnimationPool(boolean flag) {

        return (GlideOptions) super.useAnimationPool(flag);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy value) {

        return (GlideOptions) super.diskCacheStrategy(value);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions priority(@NonNull Priority value) {

        return (GlideOptions) super.priority(value);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions placeholder(@DrawableRes int value) {

        // The placeholder shows while the load runs, error replaces it when the load fails, and
        // fallback is used when the model is null.
        return (GlideOptions) super.placeholder(value);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions error(@DrawableRes int value) {

        return (GlideOptions) super.error(value);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions fallback(@DrawableRes int value) {

        return (GlideOptions) super.fallback(value);

    }



    @Override

    @CheckResult

    @NonNull

    public GlideOptions skipMemoryCache(boolean flag) {

        return (GlideOptions) super.skipMemoryCache(flag);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions override(int width, int height) {

        // Fixes the decode size instead of measuring the target: override(300, 200) decodes for
        // 300x200 whatever size the view has.
        return (GlideOptions) super.override(width, height);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions signature(@NonNull Key key) {

        // The key is mixed into the cache keys, so a different key for the same model misses the
        // previously cached entry.
        return (GlideOptions) super.signature(key);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    public GlideOptions clone() {

        // The copy comes back unlocked, so it can be changed even when this instance was locked.
        return (GlideOptions) super.clone();

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {

        return (GlideOptions) super.set(option, value);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions decode(@NonNull Class<?> value) {

        return (GlideOptions) super.decode(value);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {

        return (GlideOptions) super.downsample(strategy);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions centerCrop() {

        // Center crop, center inside and fit center each install their own bitmap transformation,
        // so the last of these calls wins.
        return (GlideOptions) super.centerCrop();

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions centerInside() {

        return (GlideOptions) super.centerInside();

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideOptions fitCenter() {

        return (GlideOptions) super.fitCenter();

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {

        return (GlideOptions) super.transform(transformation);

    }



    @SuppressWarnings({"unchecked", "CheckResult"})

    @SafeVarargs

    @Override

    @CheckResult

    @NonNull

    public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {

        // The transformations run in the given order as one combined transformation.
        return (GlideOptions) super.transforms(transformations);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {

        // Copies over only the values that were explicitly set in options; fields left unset there
        // keep their current values here.
        return (GlideOptions) super.apply(options);

    }



    @NonNull

    public GlideOptions lock() {

        // After lock, changing options on this instance fails unless auto-cloning is on.
        return (GlideOptions) super.lock();

    }



    @Override

    @NonNull

    public GlideOptions autoClone() {

        // Locks this instance and makes each later option call work on a clone, so this instance
        // stays unchanged.
        return (GlideOptions) super.autoClone();

    }

}
