/*
 * Process-wide entry point for image loading. It forwards view loads and context loads to
 * ImageLoader and maps memory events onto the Glide instance obtained from GlideHelper. init must
 * run first, because it stores the application context that the memory calls and the cache lookups
 * use. Until then the memory calls return without effect. Failures inside each call are swallowed
 * unless debug is true, in which case the same Throwable is rethrown to the caller.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.appsearch.imageloaderframework.options.ImageLoadListener;
import com.baidu.appsearch.imageloaderframework.options.ImageOptions;
import com.baidu.appsearch.imageloaderframework.options.LoadConfig;
import com.baidu.appsearch.imageloaderframework.model.CacheKey;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader2 implements ImageSource{

    private static ImageLoader2 instance;
    /**
     * Set from the config in init; besides deciding whether failures are rethrown, it turns on the
     * key log in getCacheKey.
     */
    public static boolean debug = false;

    private Context appContext;

    /**
     * Checked at the start of each view load; while it is true those loads are dropped and the
     * listener is never called.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);

    private ImageLoader2(){

    }

    public static ImageLoader2 getInstance(){
        if(instance == null){
            synchronized (ImageLoader2.class){
                if(instance == null){
                    instance = new ImageLoader2();
                }
            }
        }

        return instance;
    }

    public void load(Object object, ImageView imageView){
        load(object, imageView, null, null);
    }

    public void load(Object object, @NonNull ImageView imageView, ImageLoadListener listener){
        load(object, imageView, null, listener);
    }

    public void load(Object object, @NonNull ImageView imageView, ImageOptions options){
        load(object, imageView, options, null);
    }

    /**
     * A null model returns at once without touching the view or the listener.
     */
    public void load(Object object, @NonNull ImageView imageView, ImageOptions options, ImageLoadListener listener){
        if (object == null) {
            return;
        }

        // paused状态下的未渲染请求不在处理
        if (paused.get()) {
            return;
        }
        try {
            ImageLoader.create(imageView).loadWithCallback(object, listener).load(object, options);
        } catch (Throwable t) {
            if (debug) {
                // Rethrowing a Throwable here compiles without a throws clause because the try
                // body throws no checked exceptions.
                throw t;
            }
        }
    }

    public void load(@NonNull Context context, String url, ImageLoadListener listener){
        load(context, url, null, listener);
    }

    public void load(@NonNull Context context, String url, ImageOptions imageOptions, ImageLoadListener listener){
        try {
            ImageLoader.create(context).loadWithCallback(url, listener).load(url, imageOptions, true);
        } catch (Throwable e) {
            if (debug) {
                throw e;
            }
        }
    }

    public void init(Context context, LoadConfig config){
        // Storing the application context means that an Activity passed in is not retained by the
        // singleton.
        this.appContext = context.getApplicationContext();

        if(config!=null){
            debug = config.isSkipCache();
        }
    }

    public void pauseRequests(){
        // 当图库没有初始化时，直接return.
        if (appContext == null) {
            return;
        }
        try {
            // Clears the Glide memory cache.
            GlideHelper.getGlide(appContext).clearMemory();
        } catch (Throwable t) {
            if (debug) {
                throw t;
            }
        }
    }

    public void trimMemory(int level){
        // 当图库没有初始化时，直接return.
        if (appContext == null) {
            return;
        }
        try {
            // The level goes straight to Glide, which trims its memory cache and bitmap pool
            // according to the platform's trim level constants.
            GlideHelper.getGlide(appContext).onTrimMemory(level);
        } catch (Throwable t) {
            if (debug) {
                throw t;
            }
        }
    }

    public void handleLowMemory(){
        // 当图库没有初始化时，直接return.
        if (appContext == null) {
            return;
        }
        try {
            GlideHelper.getGlide(appContext).onLowMemory();
        } catch (Throwable t) {
            if (debug) {
                throw t;
            }
        }
    }

    public BitmapPool getBitmapPool(){
        return GlideHelper.getGlide(appContext).getBitmapPool();
    }

    /***
     * 获取CacheDirectory -》getCacheDirectory
     * 获取文件名          -》getCacheKey
     * 然后利用文件赛选器过滤得到文件
     */
    public File getCacheDirectory() {
        return GlideHelper.getCacheDir(appContext);
    }

    /**
     * 获取CacheFileKey用于从CacheDirectory中找到对应的CacheFile
     */
    public String getCacheKey(String fileUrl) {
        // Rebuilds the disk cache key for a URL with no custom signature. SafeKeyGenerator turns
        // the key into a hex digest, and ".0" names the first value file of that entry in the
        // cache directory, so only entries whose key was built the same way will match.
        GlideUrl signature = new GlideUrl(fileUrl);
        CacheKey key = new CacheKey(signature, EmptySignature.obtain());
        String keyStr = new SafeKeyGenerator().getSafeKey(key)+ ".0";

        if (debug) {
            Log.d("ImageLoader", "CacheFileKey is " + keyStr);
        }

        return keyStr;
    }
}
