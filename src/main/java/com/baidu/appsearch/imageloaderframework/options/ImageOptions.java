package com.baidu.appsearch.imageloaderframework.options;

import android.support.annotation.ColorInt;

import com.baidu.appsearch.imageloaderframework.transform.RoundedCornersTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Immutable options built from ImageOptionsBuilder. Several fields are copied in but have no
 * getter.
 */
public class ImageOptions {

    private float thumbnailMultiplier;
    private int thumbnailHeight;
    /**
     * Override
     */
    private int overrideWidth, overrideHeight;
    /**
     * Transformation
     */
    private int sourceType;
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
    private int placeholderColor;
    /**
     * FitCenter
     */
    private int placeholderRes;
    /**
     * Blur
     */
    private boolean blurEnabled;
    /**
     * Blur
     */
    private float blurScale;
    /**
     * Border
     */
    private boolean thumbnailEnabled;
    /**
     * Border
     */
    private int thumbnailWidth;
    private DiskCacheStrategy transition;
    private int fadeDuration;
    private boolean skipMemoryCache;
    private boolean preload;
    private boolean onlyRetrieveFromCache;
    private float sizeMultiplier;

    private boolean useCache;
    private boolean animate;

    private boolean cacheOnDisk;
    private int maxSize;

    private int priority = -1;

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

    private int errorRes;





    public DiskCacheStrategy getTransition() {
        return transition;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    @ColorInt
    public int getPlaceholderColor() {
        return placeholderColor;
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

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getErrorRes() {
        return errorRes;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public float getBlurScale() {
        return blurScale;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Corner fields are copied only when sourceType is 0, and placeholder fields only when it is
     * 1. Otherwise they keep their Java defaults (null or 0).
     */
    public ImageOptions(ImageOptionsBuilder imageOptionsBuilder) {
        thumbnailMultiplier = imageOptionsBuilder.thumbnailMultiplier;
        overrideWidth = imageOptionsBuilder.overrideWidth;
        overrideHeight = imageOptionsBuilder.overrideHeight;
        sourceType = imageOptionsBuilder.sourceType;
        // 0：圆角，1：FitCenter
        if (sourceType == 0) {
            cornerType = imageOptionsBuilder.cornerType;
            // The corner radius comes from the builder's fallbackWidth field.
            cornerRadius = imageOptionsBuilder.fallbackWidth;
        } else if (sourceType == 1) {
            placeholderColor = imageOptionsBuilder.placeholderColor;
            placeholderRes = imageOptionsBuilder.placeholderRes;
        }
        blurEnabled = imageOptionsBuilder.blurEnabled;
        blurScale = imageOptionsBuilder.blurScale;
        fadeDuration = imageOptionsBuilder.fadeDuration;
        transition = imageOptionsBuilder.transition;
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

        thumbnailEnabled = imageOptionsBuilder.thumbnailEnabled;
        keepAspect = imageOptionsBuilder.keepAspect;

        maxSize = imageOptionsBuilder.maxSize;

        cacheOnDisk = imageOptionsBuilder.cacheOnDisk;
        thumbnailWidth = imageOptionsBuilder.thumbnailWidth;
        thumbnailHeight = imageOptionsBuilder.thumbnailHeight;

        priority = imageOptionsBuilder.priority;


    }

    public static class ImageOptionsBuilder {
        private float                                    thumbnailMultiplier;
        private int                                      overrideWidth, overrideHeight;
        /**
         * -1 means no corner or FitCenter transform is applied by ImageLoader.
         */
        private int                                      sourceType = -1;
        private RoundedCornersTransformation.CornerType   cornerType = RoundedCornersTransformation.CornerType.ALL;
        private int                                      fallbackWidth;
        @ColorInt
        private int                                      placeholderColor;
        private int                                      placeholderRes;
        private boolean                                  blurEnabled;
        private float                                    blurScale;
        private boolean                                  thumbnailEnabled;
        private DiskCacheStrategy                        transition = DiskCacheStrategy.RESOURCE;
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
        private int                                      thumbnailWidth;
        private int                                      thumbnailHeight;
        private int                                      maxSize;
        /**
         * Left at 0 by the builder, which ImageLoader maps to Priority.IMMEDIATE. The ImageOptions
         * field default of -1 is always overwritten by this value.
         */
        private int                                      priority;
        private boolean                                  cacheOnDisk = false;

        public ImageOptionsBuilder setThumbnailHeight(int thumbnailHeight) {
            this.thumbnailHeight = thumbnailHeight;
            return this;
        }


        public ImageOptionsBuilder() {
        }

        public ImageOptionsBuilder setOverrideSize(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        public ImageOptionsBuilder setMaxSize(int size) {
            maxSize = size;
            return this;
        }

        /**
         * Setting a width also turns the thumbnail (border) transform on.
         */
        public ImageOptionsBuilder setThumbnailWidth(int width) {
            thumbnailEnabled = true;
            this.thumbnailWidth = width;
            return this;
        }

        public ImageOptionsBuilder setTransition(DiskCacheStrategy allItem) {
            this.transition = allItem;
            return this;
        }

        public ImageOptionsBuilder setFadeDuration(int milliSeconds) {
            fadeDuration = milliSeconds;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

}
