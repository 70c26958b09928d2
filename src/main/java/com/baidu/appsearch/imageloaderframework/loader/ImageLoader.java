/*
 * Builds and starts Glide requests either for one ImageView, held weakly, or for a bare Context. A
 * drawable request builder is made at construction, falling back to the application context when
 * the Activity is already destroyed. Each load passes the model through toRequest, which wraps
 * APK-scheme strings in ApkModel. It then sets placeholder, transformation, size, cache and
 * priority on that builder and starts it into ImageTarget for the view or, in callback mode, into
 * a SimpleTarget. Both targets report to whatever listener loadWithCallback last stored, reading
 * it when Glide calls back.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.appsearch.imageloaderframework.model.ApkModel;
import com.baidu.appsearch.imageloaderframework.options.ImageLoadListener;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.imageloaderframework.progress.ProgressListener;
import com.baidu.appsearch.imageloaderframework.transform.BlurTransformation;
import com.baidu.appsearch.imageloaderframework.transform.FitCenterTransformation;
import com.baidu.appsearch.imageloaderframework.transform.RotateTransformation;
import com.baidu.appsearch.imageloaderframework.transform.RoundedCornersTransformation;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    /**
     * Weak, so a loader does not keep a detached view or its Activity from being collected. Once
     * the reference is cleared, loads that need a view return without starting.
     */
    private WeakReference<ImageView> imageView;
    private ImageLoadListener loadCallback;
    private String url;
    /**
     * Set only by the Context constructor; getContext overwrites it with the view's context while
     * the view is reachable.
     */
    private Context context;
    /**
     * Null when Glide gave no request manager; the load methods then return immediately without
     * retrying.
     */
    private GlideRequestBuilder<Drawable> requestBuilder;

    public static ImageLoader create(ImageView imageView) {


        return new ImageLoader(imageView);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    private ImageLoader(ImageView view) {
        imageView = new WeakReference<>(view);
        initRequestBuilder();
    }

    private ImageLoader(Context context) {
        this.context = context;
        initRequestBuilder();
    }

    private void initRequestBuilder() {
        try {
            // Glide.with ties requests to the context's lifecycle and throws for a destroyed
            // Activity, which the catch handles by retrying with the application context.
            requestBuilder = GlideHelper.getRequestManager(getContext()).asDrawable();
        } catch (Throwable e) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                if (ImageLoader2.debug) {
                    Log.e("GlideImageLoader", "You cant start a load for a destroyed activity!");
                }
                try {
                    requestBuilder = GlideHelper.getRequestManager(getContext().getApplicationContext()).asDrawable();
                } catch (Throwable e2) {
                    if (ImageLoader2.debug) {
                        // Rethrows the first failure, not e2, and only in debug; otherwise
                        // requestBuilder stays null.
                        throw e;
                    }
                }
            } else {
                if (ImageLoader2.debug) {
                    throw e;
                }
            }

        }
    }

    public ImageView getImageView() {
        if (imageView != null) {
            return imageView.get();
        }
        return null;
    }

    /**
     * Reads the view's context on each call and caches it, so after the view is collected the last
     * seen context is still returned.
     */
    public Context getContext() {
        if (getImageView() != null) {
            context = getImageView().getContext();
        }
        return context;
    }


    public GlideRequestBuilder getRequestBuilder() {
        if (requestBuilder == null) {
            initRequestBuilder();
        }
        return requestBuilder;
    }

    /**
     * APK类型的地址交给ApkModel加载
     */
    protected GlideRequestBuilder<Drawable> toRequest(Object model) {
        // Records the string in url for the callbacks. Example: a string that ImageSource reports
        // as APK-scheme becomes ApkModel(url), which ImageLoaderGlideModule registers a loader
        // for. Other models, including null, pass to Glide unchanged.
        if (model != null && model instanceof String) {
            url = (String) model;
            if (ImageSource.UriScheme.ofUri(url) == ImageSource.UriScheme.APK) {
                model = new ApkModel(url);
            }
        }
        return requestBuilder.load(model);
    }


    public ImageLoader load(Object model, ImageOptions options) {
        return load(model, options, false);
    }

    public ImageLoader load(Object model, ImageOptions options,
                            boolean useCallback) {
        if (requestBuilder == null) return this;
        requestBuilder = toRequest(model);
        // Null options become builder defaults: priority 0 (IMMEDIATE), no shape transform and
        // RESOURCE disk caching.
        if(options == null){
            options = new ImageOptions.ImageOptionsBuilder().build();
        }

        /**
         * bitmap 加载优先级
         */
        Priority priorityE = Priority.LOW;
        // Maps 0, 1 and 2 to IMMEDIATE, HIGH and NORMAL; any other value, such as -1, stays LOW.
        switch (options.getPriority()) {
            case 0:
                priorityE = Priority.IMMEDIATE;
                break;
            case 1:
                priorityE = Priority.HIGH;
                break;
            case 2:
                priorityE = Priority.NORMAL;
                break;
        }
        requestBuilder.priority(priorityE);

        /**
         * 加载bitmap时的变换
         */
        List<Transformation<Bitmap>> transforms = new ArrayList<>(1);
        // transformType 0 adds rounded corners and 1 adds FitCenter, bordered only when
        // borderWidth is nonzero. Other values add no shape step.
        switch (options.getTransformType()) {
            case 0:
                transforms.add(new RoundedCornersTransformation(getContext(), options.getCornerRadius(), options.getCornerType()));
                break;
            case 1:
                if (options.getBorderWidth() != 0) {
                    transforms.add(new FitCenterTransformation(getContext(), options.getBorderWidth(), options.getBorderColor()));
                } else {
                    transforms.add(new FitCenterTransformation());
                }
                break;
        }
        if (options.isRotateEnabled()&&options.getRotateAngle()!=0) {
            transforms.add(new RotateTransformation(options.getRotateAngle()));
        }

        // Example: setBlurTransformRadius(0) enables blur, but the zero radius skips this step.
        if (options.isBlurEnabled()&&options.getBlurTransformRadius()!=0) {
            if(options.getBlurSampling()!=0){
                // A zero sampling falls back to the transform's default sampling.
                transforms.add(new BlurTransformation(options.getBlurTransformRadius(),options.getBlurSampling()));
            }else {
                transforms.add(new BlurTransformation(options.getBlurTransformRadius()));
            }

        }
        // Applied in the order they were added: shape, then rotation, then blur.
        if (transforms.size() > 0) {
            Transformation[] transformations = new Transformation[transforms.size()];
            for (int i = 0; i < transforms.size(); i++) {
                transformations[i] = transforms.get(i);
            }
            requestBuilder.transforms(transformations);
        }
        // Both sides must be nonzero: an override of 300 by 0 is ignored and Glide sizes to the
        // target.
        if (options.getOverrideWidth() != 0 && options.getOverrideHeight() != 0) {
            requestBuilder.override(options.getOverrideWidth(), options.getOverrideHeight());
        }
        // Local resources and Drawables skip the configured cache strategy and the memory cache.
        if (!useCallback && (model instanceof Integer || model instanceof Drawable)) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
        } else {
            requestBuilder.diskCacheStrategy(options.getDiskCacheStrategy());
            // Only a true value is applied, so false leaves the builder's memory-cache setting as
            // it was.
            if (options.isSkipMemoryCache()) {
                requestBuilder.skipMemoryCache(options.isSkipMemoryCache());
            }
        }
        // Passed as Glide's sizeMultiplier; 0 keeps the full requested size.
        if (options.getThumbnailMultiplier() != 0) {
            requestBuilder.sizeMultiplier(options.getThumbnailMultiplier());
        }
        if (options.getPlaceholderRes() != 0) {
            requestBuilder.placeholder(options.getPlaceholderRes());
        }
        if (options.getFallbackRes() != 0) {
            requestBuilder.fallback(options.getFallbackRes());
        }
        if (!useCallback) {
            ImageView view = getImageView();
            // A collected view ends the call before the request starts, so no callback fires.
            if (view == null) return this;
            ImageTarget target = new ImageTarget(view);
            requestBuilder.into(target);
        } else {
            // Callback mode touches no ImageView. Results reach only a LoadCallback listener, and
            // the url field is read when Glide calls back.
            final SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (loadCallback instanceof LoadCallback) {
                        ((LoadCallback) loadCallback).onLoadCompleted(url, resource);
                    }
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (loadCallback instanceof LoadCallback) {
                        ((LoadCallback) loadCallback).onLoadStarted();
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (loadCallback instanceof LoadCallback) {
                        ((LoadCallback) loadCallback).onLoadFailed();
                    }
                }
            };
            // Off the main thread the start is posted to the main looper. The runnable reads
            // requestBuilder when it runs, not when it is posted.
            if (isMainThread()) {
                requestBuilder.into(target);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestBuilder.into(target);
                    }
                });
            }

        }
        return this;
    }

    public ImageLoader load(Object model, @DrawableRes int placeholderResId, Transformation<Bitmap> bitmapTransformation) {
        if (requestBuilder == null) return this;
        // These cache flags are set before toRequest, on the builder that then takes the model.
        if (model instanceof Integer || model instanceof Drawable) {
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
        }
        requestBuilder = toRequest(model);
        // Zero means no placeholder, and a null transformation leaves the image untransformed.
        if (placeholderResId != 0) {
            requestBuilder.placeholder(placeholderResId);
        }
        if (bitmapTransformation != null) {
            //将位图转换应用于模型的位图
            requestBuilder.transform(bitmapTransformation);
        }
        ImageView view = getImageView();
        if (view == null) return this;
        ImageTarget target = new ImageTarget(view);
        requestBuilder.into(target);
        return this;
    }

    public ImageLoader loadWithCallback(Object model, ImageLoadListener listener) {
        // A null model returns without recording anything. Other models are stored as their
        // toString text; e.g. an Integer resource id 42 becomes "42".
        if (model == null) return this;
        if (model instanceof String) {
            url = (String) model;
        } else {
            url = model.toString();
        }

        // A null listener keeps whatever listener an earlier call stored. Nothing is loaded here,
        // so a load call must follow.
        if (listener == null) return this;
        loadCallback = listener;
        return this;
    }

    /**
     * Shows the drawable in the view as DrawableImageViewTarget does, and reports each stage to
     * the listener when it implements the matching interface.
     */
    private class ImageTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {


        ImageTarget(ImageView imageView) {
            super(imageView);
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            // The listener hears of the failure before the error drawable is shown.
            if (loadCallback instanceof LoadCallback) {
                ((LoadCallback) loadCallback).onLoadFailed();
            }
            super.onLoadFailed(drawable);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // Progress listeners get the fixed values true, 100, 0, 0 both at start and on
            // success, before the view changes. LoadCallback.onLoadStarted follows only after the
            // placeholder is shown.
            if (loadCallback instanceof ProgressListener) {
                ((ProgressListener) loadCallback).onProgress(true, 100, 0, 0);
            }
            super.onLoadStarted(placeholder);
            if (loadCallback instanceof LoadCallback) {
                ((LoadCallback) loadCallback).onLoadStarted();
            }
        }

        /**
         * 图片加载成功后才触发
         */
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
            if (loadCallback instanceof ProgressListener) {
                ((ProgressListener) loadCallback).onProgress(true, 100, 0, 0);
            }
            super.onResourceReady(resource, glideAnimation);
            // onLoadCompleted runs after the drawable is set on the view and receives the url last
            // recorded by toRequest or loadWithCallback.
            if (loadCallback instanceof LoadCallback) {
                ((LoadCallback) loadCallback).onLoadCompleted(url, resource);
            }
        }
    }

    private boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so it counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
