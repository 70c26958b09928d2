/*
 * Turns an ApkModel into Glide load data whose fetcher is a LocalDrawableFetcher. A factory owns
 * one model cache and shares it with each loader it builds, so equal models resolve to one stored
 * GlideUrl instance across all those loaders.
 */
package com.baidu.appsearch.imageloaderframework.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

public class LocalModelLoader implements ModelLoader<ApkModel, Drawable> {

    private final ModelCache<GlideUrl, GlideUrl> cache;
    private Context context;

    public LocalModelLoader(Context context, ModelCache<GlideUrl, GlideUrl> cache) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<Drawable> buildLoadData(@NonNull ApkModel model, int width, int height, @NonNull Options options) {
        GlideUrl result = model;
        if (cache != null) {
            // The lookup always uses 0 x 0 as the size, so every size request for an equal model
            // returns the first instance stored; on a miss the model itself is stored and used.
            if ((result = cache.get(model, 0, 0)) == null) {
                cache.put(model, 0, 0, model);
                result = model;
            }
        }
        // The same GlideUrl serves as the load's cache key and as the fetcher's source string.
        return new ModelLoader.LoadData<Drawable>(result,
                new LocalDrawableFetcher(context, result));
    }

    @Override
    public boolean handles(@NonNull ApkModel model) {
        return true;
    }

    public static class ApkLoaderFactory implements ModelLoaderFactory<ApkModel, Drawable> {

        /**
         * Holds at most 500 models, evicting the least recently used.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<GlideUrl, GlideUrl>(500L);
        private final Context context;

        public ApkLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<ApkModel, Drawable> build(MultiModelLoaderFactory multiFactory) {
            return new LocalModelLoader(context, cache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
