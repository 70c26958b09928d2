/*
 * Round download button that keeps its progress ring hidden from construction on and ignores
 * progress updates, leaving state drawing to the base class.
 */
package com.baidu.appsearch.downloadbutton;

import com.baidu.appsearch.resources.AppResource;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AbsDownloadView;

/**
 * 没有进度动画的普通按钮
 * 
 */
public class CommonDownloadButtonNoProgress extends BaseDownloadButton {

    /**
     * 默认的普通按钮不显示进度
     * @param view 关联的按钮
     */
    public CommonDownloadButtonNoProgress(AbsDownloadView view) {
        super(view);
        setProgressShow(false);
    }

    
    @Override
    public void onPaused(SrvAppInfo srvAppInfo) {
        // The icon is chosen here because the base onPaused sets only the label; super then writes
        // the Wi-Fi-order or resume word for the same condition.
        if (CoreInterface.getFactory().getDownloadManager().isWifiOrderDownload(srvAppInfo.getKey(),
                srvAppInfo.getPackageName())) {
            setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_waiting_image);
        } else {
            setProgressImageResource(AppResource.drawable.libui_common_myapp_item_action_continue_image);
        }
        super.onPaused(srvAppInfo);
    }
    
    @Override
    public void updateOneProgressView(SrvAppInfo srvAppInfo) {
        
    }
}
