package com.baidu.appsearch.downloadcenter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.util.GetDownloadStatusUtils;

/**
 * 标题栏下载中心的图标项：显示下载管理的状态和任务数
 */
public class DownloadIconViewHolder extends RecyclerView.ViewHolder
        implements GetDownloadStatusUtils.CheckDownloadStatusListener {
    private ImageView iconView;
    private TextView tipsView;

    DownloadIconViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(AppResources.Id.icon);
        tipsView = (TextView) itemView.findViewById(AppResources.Id.download_tips);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconColor(int color) {
        // SRC_IN tints only the icon's opaque pixels, so the shape is kept.
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onDownloadStatusChanged(int type, int downloadNum, int pausedNum, int downloadedNum) {
        // Picks the count that matches the status type. An unknown type yields 0, which hides the
        // badge.
        int num = type == GetDownloadStatusUtils.ITEM_DOWNLOAD_STATE_DOWNLOADING ? downloadNum
                : type == GetDownloadStatusUtils.ITEM_DOWNLOAD_STATE_PAUSED ? pausedNum
                : type == GetDownloadStatusUtils.ITEM_DOWNLOAD_STATE_DOWNLOADED_UNINSTALLED ? downloadedNum : 0;
        // Zero or negative counts hide the badge instead of showing "0".
        if (num > 0) {
            tipsView.setText(String.valueOf(num));
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }
}
