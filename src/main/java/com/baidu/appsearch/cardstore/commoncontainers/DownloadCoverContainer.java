/*
 * Plays a download cover animation. While the container is resumed and animationEnabled is set, it
 * listens for the cover animation event and moves the event's bitmap from the event's rectangle to
 * the download center view in the activity window. onResume creates the single cover lazily and
 * registers the listener, and onPause unregisters it, so the listener only runs between the two
 * calls. The container draws no view of its own.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;

/**
 * 下载动画容器
 */

public class DownloadCoverContainer extends BaseContainer {

    /**
     * 是否启用下载动画
     */
    protected boolean animationEnabled = false;

    private DownLoadCover coverView;

    /**
     * Needs both cover_bitmap and cover_rect in the event bundle. If either is absent, or the
     * activity or cover is not set, the event is dropped.
     */
    private EventListener animationReceiver = new EventListener() {
        @Override
        public void onEvent(String eventType, Bundle args) {
            Parcelable temp = args.getParcelable("cover_bitmap");
            Bitmap cover = null;
            if (temp != null) {
                cover = (Bitmap) temp;
            }

            Rect startRect = args.getParcelable("cover_rect");
            if (mActivity == null || cover == null || startRect == null || coverView == null) {
                return;
            }

            // The target view is looked up again on every event. If the window holds no view with
            // that id, nothing animates.
            View downLoadCenterView = mActivity.getWindow().getDecorView()
                    .findViewById(R.id.download_center_id);
            if (downLoadCenterView == null) {
                return;
            }
            coverView.translateSourceToTarget(startRect, downLoadCenterView, null,
                    500, cover);
        }
    };

    /*
     * (non-Javadoc)
     * @see
     * com.baidu.appsearch.core.container.base.BaseContainer#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!animationEnabled) {
            return;
        }
        // The cover is created once and kept across pause and resume.
        if (coverView == null) {
            coverView = DownLoadCover.createCover(mActivity);
        }
        EventManager.getInstance(getContext()).register(
                "com.baidu.appsearch.download.cover.animation", animationReceiver);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.baidu.appsearch.core.container.base.BaseContainer#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!animationEnabled) {
            return;
        }
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.appsearch.download.cover.animation", animationReceiver);

    }

    public void setPosition(int position) {
        // 空实现
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.appsearch.core.container.base.BaseContainer#onCreateView(android.os.Bundle)
     */
    @Override
    public View onCreateView(Bundle bundle) {
        // Returns null because the container adds no layout, only the animation.
        return null;
    }

}
