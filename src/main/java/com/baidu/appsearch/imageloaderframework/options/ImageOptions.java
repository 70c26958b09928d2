/*
 * Per-request image settings that ImageLoader.load(Object, ImageOptions, boolean) reads through
 * the getters. An ImageOptionsBuilder fills them. Its setters cover override size, placeholder,
 * fallback, blur radius, disk cache strategy and fade duration, and every other builder field
 * keeps its initial value. The constructor copies builder fields across, taking corner fields only
 * for transform type 0 and border fields only for type 1. The public scale field can still change
 * after building.
 */
package com.baidu.appsearch.imageloaderframework.options;

import android.support.annotation.ColorInt;

import com.baidu.appsearch.imageloaderframework.transform.RoundedCornersTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageOptions {

    /**
     * Nonzero values become Glide's sizeMultiplier in ImageLoader; 0 leaves the size alone.
     */
    private float thumbnailMultiplier;
    /**
     * Drawable id Glide shows when the model is null; 0 means none.
     */
    private int fallbackRes;
    /**
     * Override
     */
    private int overrideWidth, overrideHeight;
    /**
     * Transformation
     */
    private int transformType;
    /**
     * Rounded Corners
     */
    private RoundedCornersTransformation.CornerType cornerType;
    /**
     * Rounded Corners
     */
    private int cornerRadius;
    /**
     * FitCenter
     */
    @ColorInt
    private int borderColor;
    /**
     * FitCenter
     */
    private int borderWidth;
    /**
     * Rotate
     */
    private boolean rotateEnabled;
    /**
     * Rotate
     */
    private float rotateAngle;
    /**
     * Blur
     */
    private boolean blurEnabled;
    /**
     * Blur
     */
    private int blurTransformRadius;
    /**
     * Passed straight to Glide, except for Integer or Drawable models loaded without a callback,
     * which always use NONE.
     */
    private DiskCacheStrategy diskCacheStrategy;
    private int fadeDuration;
    private boolean skipMemoryCache;
    private boolean preload;
    private boolean onlyRetrieveFromCache;
    private float sizeMultiplier;

    private boolean useCache;
    private boolean animate;

    private boolean cacheOnDisk;
    private int placeholderRes;

    /**
     * The constructor always overwrites this initial value with the builder's priority.
     */
    private int priority = -1;

    /**
     * Public and non-final, so it can change after build.
     */
    public float scale;

    private boolean onlyCache;
    private boolean retainBitmap;
    private float blurRadius;
    private boolean forceFullSize;
    private boolean dontTransform;
    private boolean dontAnimate;
    private boolean noCrossFade;
    private boolean keepAspect;
    private int placeholderDuration;

    private int blurSampling;





    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getFallbackRes() {
        return fallbackRes;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getTransformType() {
        return transformType;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @ColorInt
    public int getBorderColor() {
        return borderColor;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public int getBlurTransformRadius() {
        return blurTransformRadius;
    }

    public int getBlurSampling() {
        return blurSampling;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Corner fields are copied only when transformType is 0, and border fields only when it is
     * 1. Otherwise they keep their Java defaults (null or 0).
     */
    public ImageOptions(ImageOptionsBuilder imageOptionsBuilder) {
        thumbnailMultiplier = imageOptionsBuilder.thumbnailMultiplier;
        overrideWidth = imageOptionsBuilder.overrideWidth;
        overrideHeight = imageOptionsBuilder.overrideHeight;
        transformType = imageOptionsBuilder.transformType;
        // 0：圆角，1：FitCenter
        if (transformType == 0) {
            cornerType = imageOptionsBuilder.cornerType;
            cornerRadius = imageOptionsBuilder.cornerRadius;
        } else if (transformType == 1) {
            borderColor = imageOptionsBuilder.borderColor;
            borderWidth = imageOptionsBuilder.borderWidth;
        }
        // Rotation and blur settings are copied for every transform type, so they combine with
        // either shape step.
        rotateEnabled = imageOptionsBuilder.rotateEnabled;
        rotateAngle = imageOptionsBuilder.rotateAngle;
        fadeDuration = imageOptionsBuilder.fadeDuration;
        // Copied as given, including null if setDiskCacheStrategy(null) was called.
        diskCacheStrategy = imageOptionsBuilder.diskCacheStrategy;
        skipMemoryCache = imageOptionsBuilder.skipMemoryCache;

        useCache = imageOptionsBuilder.useCache;
        animate = imageOptionsBuilder.animate;

        sizeMultiplier = imageOptionsBuilder.sizeMultiplier;
        onlyRetrieveFromCache = imageOptionsBuilder.onlyRetrieveFromCache;
        preload = imageOptionsBuilder.preload;

        scale = imageOptionsBuilder.scale;


        dontAnimate = imageOptionsBuilder.dontAnimate;
        dontTransform = imageOptionsBuilder.dontTransform;
        noCrossFade = imageOptionsBuilder.noCrossFade;
        onlyCache = imageOptionsBuilder.onlyCache;

        retainBitmap = imageOptionsBuilder.retainBitmap;
        forceFullSize = imageOptionsBuilder.forceFullSize;
        blurRadius = imageOptionsBuilder.blurRadius;

        placeholderDuration = imageOptionsBuilder.placeholderDuration;

        blurEnabled = imageOptionsBuilder.blurEnabled;
        keepAspect = imageOptionsBuilder.keepAspect;

        // Resource ids are copied unchanged; 0 stays 0 and means none downstream.
        placeholderRes = imageOptionsBuilder.placeholderRes;

        cacheOnDisk = imageOptionsBuilder.cacheOnDisk;
        blurTransformRadius = imageOptionsBuilder.blurTransformRadius;
        fallbackRes = imageOptionsBuilder.fallbackRes;

        priority = imageOptionsBuilder.priority;


    }

    /**
     * Collects settings through chainable setters that each return this builder.
     */
    public static class ImageOptionsBuilder {
        private float                                    thumbnailMultiplier;
        private int                                      overrideWidth, overrideHeight;
        /**
         * -1 matches neither shape case, so ImageOptions copies no corner or border fields and
         * ImageLoader adds no shape step.
         */
        private int                                      transformType = -1;
        private RoundedCornersTransformation.CornerType   cornerType = RoundedCornersTransformation.CornerType.ALL;
        private int                                      cornerRadius;
        @ColorInt
        private int                                      borderColor;
        private int                                      borderWidth;
        private boolean                                  rotateEnabled;
        private float                                    rotateAngle;
        private boolean                                  blurEnabled;
        /**
         * RESOURCE keeps the decoded, transformed result on disk rather than the source data.
         */
        private DiskCacheStrategy                        diskCacheStrategy = DiskCacheStrategy.RESOURCE;
        private int                                      fadeDuration;
        private boolean                                  skipMemoryCache;
        private boolean                                  useCache;
        private boolean                                  animate;
        private float                                    sizeMultiplier;
        private boolean                                  onlyRetrieveFromCache;
        private boolean                                  preload;
        private float                                    scale;
        private boolean                                  dontAnimate = false;
        private boolean                                  dontTransform = false;
        private boolean                                  noCrossFade = false;
        private boolean                                  onlyCache = false;
        private boolean                                  retainBitmap = false;
        private boolean                                  forceFullSize = false;
        private float                                    blurRadius;
        private int                                      placeholderDuration;
        private boolean                                  keepAspect;
        private int                                      blurTransformRadius;
        private int                                      fallbackRes;
        private int                                      placeholderRes;
        /**
         * Defaults to 0, which ImageLoader maps to Priority.IMMEDIATE, so default options load at
         * the highest priority.
         */
        private int                                      priority;
        private boolean                                  cacheOnDisk = false;

        public ImageOptionsBuilder setFallbackRes(int fallbackRes) {
            this.fallbackRes = fallbackRes;
            return this;
        }


        public ImageOptionsBuilder() {
        }

        /**
         * Width and height go together; a zero on either side means ImageLoader applies no
         * override.
         */
        public ImageOptionsBuilder setOverrideSize(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        /**
         * 0 means no placeholder, since ImageLoader skips a zero id.
         */
        public ImageOptionsBuilder setPlaceholderRes(int resId) {
            placeholderRes = resId;
            return this;
        }

        /**
         * Setting a radius also turns the blur transform on.
         */
        public ImageOptionsBuilder setBlurTransformRadius(int radius) {
            // A radius of 0 still sets blurEnabled, but ImageLoader then adds no blur step.
            blurEnabled = true;
            this.blurTransformRadius = radius;
            return this;
        }

        public ImageOptionsBuilder setDiskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public ImageOptionsBuilder setFadeDuration(int milliSeconds) {
            fadeDuration = milliSeconds;
            return this;
        }

        /**
         * Each call makes a new ImageOptions from the current values, so one builder can produce
         * several variants.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

}
