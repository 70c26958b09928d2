package com.baidu.appsearch.imageloaderframework.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.c.c.g;
import com.bumptech.glide.c.c.m;
import com.bumptech.glide.c.c.n;
import com.bumptech.glide.c.c.o;
import com.bumptech.glide.c.c.r;
import com.bumptech.glide.c.k;

public class LocalModelLoader implements n<ApkModel, Drawable> {

    private final m<g, g> cache;
    private Context context;

    public LocalModelLoader(Context context, m<g, g> cache) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    @Nullable
    public n.a_2<Drawable> a(@NonNull ApkModel model, int width, int height, @NonNull k options) {
        // Equal models resolve to the first cached instance; on a miss, the model is stored as its
        // own value. Width and height are ignored, so every lookup uses 0, 0.
        g result = model;
        if (cache != null) {
            if ((result = cache.a(model, 0, 0)) == null) {
                cache.a(model, 0, 0, model);
                result = model;
            }
        }
        return new n.a_2<Drawable>(result,
                new LocalDrawableFetcher(context, result));
    }

    @Override
    public boolean a(@NonNull ApkModel model) {
        // Accepts every ApkModel.
        return true;
    }

    public static class ApkLoaderFactory implements o<ApkModel, Drawable> {

        /**
         * One cache per factory, shared by every loader it builds.
         */
        private final m<g, g> cache = new m<g, g>(500L);
        private final Context context;

        public ApkLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public n<ApkModel, Drawable> a(r multiFactory) {
            return new LocalModelLoader(context, cache);
        }

        @Override
        public void a() {
            // Do nothing.
        }
    }
}
