/*
 * Exposes three app-distribution features to other modules under the provider name
 * "appdistribute": a download center view, a tab guide bay window and the high-download config.
 * Each method marked @CommuApiMethod is an entry point reached through that provider. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.baidu.sowhat.provider;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.TabDataManager;
import com.baidu.appsearch.annotation.communication.CommuApiMethod;
import com.baidu.appsearch.annotation.communication.Provider;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.hidownload.HighDownloadConfig;
import com.baidu.appsearch.module.TabGuideInfo;
import com.baidu.appsearch.requestor.HomeTabInfo;
import com.baidu.appsearch.util.tabguide.MiniProgramTabGuide;

import java.util.List;

import org.json.JSONObject;

@Keep
@Provider("appdistribute")
public class AppDistributeProvider {

    @CommuApiMethod
    public View getDownloadCenterView(Context context) {
        // A new controller and view are built on each call; nothing is cached between calls.
        DownloadCenterViewController downloadCenterViewController = new DownloadCenterViewController(context);
        return downloadCenterViewController.getView();
    }

    @CommuApiMethod
    public void displayTapGuideBayWindowGuide(Context context, String content, int tabPos) {
        // A null context or empty text skips the guide silently, with no error to the caller.
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        TabGuideInfo tabGuideInfo = new TabGuideInfo();
        tabGuideInfo.text = content;
        List<HomeTabInfo> listTabData = TabDataManager.getInstance(context).getTabData();
        // A position past the last tab becomes the tab count, so with 4 tabs a tabPos of 6 gives
        // 4. Positions inside the range pass through unchanged.
        tabGuideInfo.tabIndex = (tabPos > (listTabData.size() -1)) ? listTabData.size() : tabPos;

        int maxTabSize = listTabData.size();

        MiniProgramTabGuide miniProgramTabGuide
                = new MiniProgramTabGuide(context, tabGuideInfo, maxTabSize);
        // The guide is not drawn here; it is handed to FloatViewManager as a tab-guide bay window
        // request.
        FloatViewManager.getInstance()
                .requestShow(
                        FloatViewManager.BayWindowType.BAYWINDOW_TYPE_TABGUIDE,
                        miniProgramTabGuide
                );
    }

    @CommuApiMethod
    public JSONObject getHighDownloadOpertateConfig(Context context) {
        HighDownloadConfig hiDownloadConfig = HighDownloadConfig.getInstance(context);
        return hiDownloadConfig.userCenterConfig;
    }

}
