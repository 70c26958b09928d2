/*
 * An image view that loads a URL through ImageLoader2 and can drop the loaded image while it is
 * out of sight, loading it again when it returns. Each loadImage overload fills in defaults and
 * ends in the eight-argument one, which stores the settings and calls startLoad. A
 * VisibilityListenerHolder or detaching from the window triggers recycleImage, which clears the
 * Glide request and drawable either at once or after 1000 ms. onShow, run on attach, calls
 * resumeLoading, which cancels a pending recycle and reloads only if the recycle actually ran; the
 * idle and needsReload flags carry this state between calls.
 */
package com.baidu.appsearch.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.imageloaderframework.loader.GlideHelper;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadCallback;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.util.Utility;

public class RecyclerImageView extends ImageView implements VisibilityListener{

    /**
     * Kept so that a recycled image can be loaded again; an empty or null URL makes recycleImage
     * do nothing.
     */
    private String imageUrl;

    private VisibilityListenerHolder visibilityHolder;

    /**
     * needsReload is set once recycleRunnable has run, telling resumeLoading to load again. idle
     * is true from startLoad until recycleImage starts a recycle, and false while one is pending
     * or done.
     */
    private boolean needsReload;
    private boolean idle;

    private LoadCallback imageListener;
    private int placeholderColor;

    /**
     * Passed to the loader as the override size; the shorter loadImage overloads pass 0 and 0.
     */
    private int imageWidth, imageHeight;
    private ScaleType loadScaleType;
    private ScaleType placeholderScaleType;

    public RecyclerImageView(Context context) {
        this(context, null);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(@NonNull String imageUrl, VisibilityListenerHolder holder) {
        loadImage(0, imageUrl, holder);
    }

    public void loadImage(int placeholderColor, @NonNull String imageUrl, VisibilityListenerHolder holder) {
        // When no scale type is given, the view's current one is used for both the loaded image
        // and the placeholder.
        loadImage(placeholderColor, imageUrl, getScaleType(), getScaleType(), null, holder);
    }

    public void loadImage(int placeholderColor, @NonNull String imageUrl, LoadCallback imageListener, VisibilityListenerHolder holder) {
        loadImage(placeholderColor, imageUrl, getScaleType(), getScaleType(), imageListener, holder);
    }

    public void loadImage(@NonNull String imageUrl, LoadCallback imageListener, VisibilityListenerHolder holder) {
        loadImage(0, imageUrl, getScaleType(), getScaleType(), imageListener, holder);
    }

    /**
     * 加载图片
     * @param placeholderColor 图片未加载前的背景色，为0时使用默认颜色
     * @param imageUrl 网络图片地址
     * @param loadScaleType 具体请参照 ImageView.ScaleType
     * @param placeholderScaleType 具体请参照 ImageView.ScaleType
     * @param imageListener 可以监听加载进度
     * @param holder 如果是 ListView/RecyclerView/ScrollView，
     *               可以在不显示时将图片回收，再次显示时重新加载
     */
    public void loadImage(int placeholderColor, @NonNull String imageUrl,
                              ScaleType loadScaleType,
                              ScaleType placeholderScaleType,
                              LoadCallback imageListener,
                              VisibilityListenerHolder holder) {
        loadImage(placeholderColor, imageUrl,
                loadScaleType, placeholderScaleType,
                0, 0,
                imageListener, holder);
    }

    /**
     * 加载图片
     * @param placeholderColor 图片未加载前的背景色，为0时使用默认颜色
     * @param imageUrl 网络图片地址
     * @param loadScaleType 具体请参照 ImageView.ScaleType
     * @param placeholderScaleType 具体请参照 ImageView.ScaleType
     * @param imageListener 可以监听加载进度
     * @param holder 如果是 ListView/RecyclerView/ScrollView，
     *               可以在不显示时将图片回收，再次显示时重新加载
     */
    public void loadImage(int placeholderColor, @NonNull String imageUrl,
                              ScaleType loadScaleType,
                              ScaleType placeholderScaleType,
                              int width, int height,
                              LoadCallback imageListener,
                              VisibilityListenerHolder holder) {

        imageWidth = width;
        imageHeight = height;
        // A value of 0 falls back to the theme's placeholder colour resource.
        this.placeholderColor = placeholderColor != 0 ? placeholderColor :
                Utility.ThemeUtility.getAttrResId(AppInitModule.getAppContext(), AppResources.attr.custom_attr_occupied_color);

        this.imageUrl = imageUrl;

        // The holder is only stored here; onAttachedToWindow registers it, so a view that is
        // already attached is not added to the new holder until it attaches again.
        this.visibilityHolder = holder;
        this.imageListener = imageListener;

        this.loadScaleType = loadScaleType;
        this.placeholderScaleType = placeholderScaleType;

        startLoad(imageListener);
    }

    private Runnable recycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if resumeLoading ran after recycleImage, since that sets idle back to
            // true.
            if(!idle) {
                // needsReload is set before the destroyed-Activity check, so the image is reloaded
                // on the next show even when clearing is skipped.
                needsReload = true;
                // A destroyed Activity is never handed to Glide's request manager lookup.
                if(getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
                try {
                    // Clears the request Glide tracks for this view, then the drawable and the
                    // drawing cache; any error here is ignored.
                    GlideHelper.getGlide(getContext()).getRequestManagerRetriever().get(RecyclerImageView.this).clear(RecyclerImageView.this);
                    setImageDrawable(null);
                    destroyDrawingCache();
                } catch (Throwable throwable) {
                    // 忽略回收时的异常
                }
            }
        }
    };

    private void startLoad(final LoadCallback imageListener) {
        // Marks the view as showing and cancels any pending delayed recycle, so an older recycle
        // cannot undo this new load.
        idle = true;
        removeCallbacks(recycleRunnable);
        needsReload = false;
        setScaleType(loadScaleType);
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.setOverrideSize(imageWidth, imageHeight)
                .setPlaceholderRes(placeholderColor);
        try {
            // Each event is forwarded only when the given listener is non-null, and anything the
            // loader throws is ignored; resumeLoading passes null for the reloads it starts with
            // isRestartLoad false.
            ImageLoader2.getInstance().load(imageUrl, this, builder.build(), new LoadCallback() {
                @Override
                public void onLoadFailed() {
                    if(imageListener != null) {
                        imageListener.onLoadFailed();
                    }
                }

                @Override
                public void onLoadStarted() {
                    if(imageListener != null) {
                        imageListener.onLoadStarted();
                    }
                }

                @Override
                public void onLoadCompleted(String url, Drawable result) {
                    if(imageListener != null) {
                        imageListener.onLoadCompleted(url, result);
                    }
                }
            });
        } catch (Throwable ignored) {

        }
    }

    private void recycleImage(boolean isDelay) {
        // A shown image is recycled only once: idle goes false here and returns to true only
        // through startLoad or resumeLoading.
        if(idle && !TextUtils.isEmpty(imageUrl)) {
            idle = false;
            if(isDelay) {
                // resumeLoading can cancel a delayed recycle within the 1000 ms, in which case the
                // image is kept and not reloaded.
                postDelayed(recycleRunnable, 1000);
            } else {
                recycleRunnable.run();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An image recycled while detached is reloaded before the view registers with its holder.
        onShow();
        if(visibilityHolder != null) {
            visibilityHolder.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // A detached view is recycled at once rather than after a delay.
            recycleImage(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if(visibilityHolder != null) {
            visibilityHolder.removeListener(this);
        }
    }

    @Override
    public void onShow() {
        resumeLoading(false);
    }

    public void resumeLoading(boolean isRestartLoad) {
        // There is nothing to resume unless a recycle was started.
        if(!idle) {
            idle = true;
            removeCallbacks(recycleRunnable);
            if(needsReload) {
                needsReload = false;
                // isRestartLoad decides whether the stored loadImage callback hears about the
                // reload; onShow passes false.
                if(isRestartLoad) {
                    startLoad(imageListener);
                } else {
                    startLoad(null);
                }

            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isImmediately) {
        // Every notification recycles the image; isImmediately picks between clearing it now and
        // clearing it after 1000 ms.
        recycleImage(isImmediately);
    }
}
