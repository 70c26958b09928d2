/*
 * Shows the loading placeholder drawable in an image view, or hides the view with GONE when
 * AppUtils reports that memory should be saved for its context.
 */
package com.baidu.appsearch.ui.image;

import android.view.View;
import android.widget.ImageView;

import com.baidu.appsearch.common.AppResources;
import com.baidu.appsearch.util.AppUtils;

/**
 * 加载图片Helper
 */
public final class LoadingImageHelper {

    public static void applyLoadingImage(ImageView image) {
        boolean saveMemory = AppUtils.InstalledAppUtils.shouldSaveMemory(image.getContext());
        if (saveMemory) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(AppResources.drawable.loading_empty_image);
        }
    }
}
