/*
 * Request builder whose chained calls return GlideRequestBuilder, so that options, listener,
 * thumbnail and model can be set in any order without casts. Instances come from
 * GlideRequestManager.as, which passes in the Glide instance, the owning manager, the result class
 * and the context. Each method hands its argument to the inherited RequestBuilder and casts the
 * result back. The cast holds because the base returns this builder or a clone of it.
 * TranscodeType is the class of the resource delivered to the target, such as Bitmap or Drawable.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType>

        extends RequestBuilder<TranscodeType> implements Cloneable {



    /**
     * The constructor is package-private, so builders are created through the request manager in
     * this package and not by callers.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {

        super(glide,requestManager,transcodeClass,context );

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {

        // Scales the size the target reports before decoding: 0.25 on a 400x400 target decodes at
        // about 100x100.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);

    }



    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {

        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(flag);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy value) {

        // Selects which of the source data and the decoded resource are written to and read from
        // the disk cache.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(value);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority value) {

        // Orders this load relative to the other loads waiting in Glide's queue.
        return (GlideRequestBuilder<TranscodeType>) super.priority(value);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {

        // Shown in the target from the start of the load until a result or a failure arrives.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {

        // Shown when the load fails; it also stands in for a null model when no fallback is set.
        return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {

        // Used only when the model passed to load is null.
        return (GlideRequestBuilder<TranscodeType>) super.fallback(resourceId);

    }



    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {

        // With true, this request neither reads nor writes the in-memory cache; the disk cache
        // still applies.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> override(int width, int height) {

        // Decodes for exactly width x height instead of waiting for the target's measured size,
        // which helps when the target is not laid out yet.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> signature(@NonNull Key key) {

        return (GlideRequestBuilder<TranscodeType>) super.signature(key);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public <Y> GlideRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {

        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {

        // Narrows the resource class Glide decodes to, separately from the TranscodeType delivered
        // to the target.
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {

        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> centerCrop() {

        // Each of these three fits replaces the bitmap transformation set earlier, so only the
        // last one called applies.
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> centerInside() {

        return (GlideRequestBuilder<TranscodeType>) super.centerInside();

    }



    @SuppressWarnings("CheckResult")

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> fitCenter() {

        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {

        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);

    }



    @SuppressWarnings({"unchecked", "CheckResult"})

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {

        return (GlideRequestBuilder<TranscodeType>) super.transforms(transformations);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {

        // Merges the explicitly set values of requestOptions over this builder's options; values
        // left unset there do not reset the ones already set here.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {

        // Replaces any listener added earlier; passing null removes it.
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {

        // First loads the same model at a fraction of the size and shows it until the full request
        // finishes: 0.1 on a 500x500 target gives a 50x50 preview.
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);

    }





    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {

        // The runtime type of the model picks the registered loader that fetches it; a null model
        // leads to the fallback or error drawable.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);

    }



    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    @NonNull

    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {

        // This separate String overload makes a URL or path argument bind here instead of to the
        // Object version.
        return (GlideRequestBuilder<TranscodeType>) super.load(string);

    }





    @SuppressWarnings("CheckResult")

    @Override

    @CheckResult

    public GlideRequestBuilder<TranscodeType> clone() {

        // Lets one configured builder serve as a template for several loads.
        return (GlideRequestBuilder<TranscodeType>) super.clone();

    }

}
