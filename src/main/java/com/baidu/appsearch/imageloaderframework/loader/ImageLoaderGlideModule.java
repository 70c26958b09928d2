/*
 * Glide's app-level configuration. applyOptions gives ViewTarget a dedicated tag id, and
 * registerComponents prepends ApkLoaderFactory so ApkModel requests are turned into Drawables
 * ahead of any other loader for that model type.
 */
package com.baidu.appsearch.imageloaderframework.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.baidu.appsearch.imageloaderframework.model.ApkModel;
import com.baidu.appsearch.imageloaderframework.model.LocalModelLoader.ApkLoaderFactory;
import com.baidu.appsearch.res.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * glide通用配置设置类
 */
public class ImageLoaderGlideModule extends AppGlideModule {
    /**
     * With a tag id set, Glide stores each view's request under that id and leaves
     * View.setTag(Object) free for other code.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 设置ViewTarget使用的View tag id
        ViewTarget.setTagId(R.id.glide_image_tag);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // 注册APK模型的加载器
        registry.prepend(ApkModel.class, Drawable.class, new ApkLoaderFactory(context));
    }


}
