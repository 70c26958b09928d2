/*
 * Forwards show and hide to the LoadingViewController of the LoadingView given at construction,
 * and does nothing when that view has no controller. It also holds two fixed frame lists of
 * drawable ids.
 */
package com.baidu.appsearch.lib.ui.loading;

import com.baidu.appsearch.ab.AppResource;

/**
 * Description: Loading 动画Helper
 *
 */
public class LoadingAnimHelper {
    /**
     * Frames play 1, 2, 3 and then back through 2 to 1, so a looped run moves forth and back.
     */
    private static final int[] sheepAnimFrames = new int[]{AppResource.DrawableRes.loading_sheep_anim_1,
            AppResource.DrawableRes.loading_sheep_anim_2, AppResource.DrawableRes.loading_sheep_anim_3,
            AppResource.DrawableRes.loading_sheep_anim_2, AppResource.DrawableRes.loading_sheep_anim_1};

    /**
     * Seven frames in plain order, 1 to 7.
     */
    private static final int[] bookDownloadingFrames = new int[]{AppResource.DrawableRes.plugin_book_downloading_1,
            AppResource.DrawableRes.plugin_book_downloading_2,
            AppResource.DrawableRes.plugin_book_downloading_3,
            AppResource.DrawableRes.plugin_book_downloading_4,
            AppResource.DrawableRes.plugin_book_downloading_5,
            AppResource.DrawableRes.plugin_book_downloading_6,
            AppResource.DrawableRes.plugin_book_downloading_7};

    private LoadingView loadingView;

    public LoadingAnimHelper(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * The controller is fetched on each call, so a controller set on the view later is picked up.
     */
    public void show() {
        LoadingViewController loadingViewController = loadingView.getLoadingViewController();
        if (loadingViewController != null) {
            loadingViewController.show();
        }
    }

    public void hide() {
        LoadingViewController loadingViewController = loadingView.getLoadingViewController();
        if (loadingViewController != null) {
            loadingViewController.hide();
        }
    }
}
