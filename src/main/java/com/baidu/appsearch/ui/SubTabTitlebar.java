package com.baidu.appsearch.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadcenter.DownloadCenterViewController;
import com.baidu.appsearch.lib.ui.AbstractTitlebar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级页标题栏：返回键、标题，以及可隐藏的搜索、订阅图标与下载按钮。
 */
public class SubTabTitlebar extends AbstractTitlebar {
    private ImageView backIcon;
    private TextView titleView;
    private ImageView searchIcon;
    private ImageView subscribeIcon;
    private DownloadCenterViewController downloadController;

    private boolean showSearchIcon = true;
    private boolean showSubscribeIcon = true;
    private boolean showDownloadButton = true;

    /** 0：标题居中；1：标题靠左 */
    private int titleMode;

    public SubTabTitlebar(Context context) {
        super(context);
        initViews();
    }

    public SubTabTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubTabTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        final Context context = getContext();
        backIcon = new ImageView(context);
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        backIcon.setImageResource(R.drawable.libui_titlebar_white_back_arrow_selector);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setTextSize(18);
        searchIcon = new ImageView(context);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER);
        searchIcon.setImageResource(R.drawable.libui_titlebar_search_selector);
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与搜索框相同，打开搜索页
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", 26504);
                } catch (JSONException e) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("info_json", obj.toString());
                RoutInfo routInfo = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
            }
        });
        subscribeIcon = new ImageView(context);
        subscribeIcon.setScaleType(ImageView.ScaleType.CENTER);
        subscribeIcon.setImageResource(R.drawable.libui_titlebar_subscribe);
        refreshViews();
    }

    @Override
    protected View findViewByName(String name) {
        switch (name) {
            case "back":
                return backIcon;
            case "title":
                return titleView;
            case "search":
                return searchIcon;
            case "subscribe":
                return subscribeIcon;
            case "download":
                if (downloadController == null) {
                    downloadController = new DownloadCenterViewController(getContext());
                }
                return downloadController.getView();
            default:
                return null;
        }
    }

    public void setBackIconOnClickListener(OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }

    public void hideSearchIcon() {
        showSearchIcon = false;
    }

    public void hideSubscribeIcon() {
        showSubscribeIcon = false;
    }

    public void hideDownloadButton() {
        showDownloadButton = false;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleMode(int titleMode) {
        this.titleMode = titleMode;
    }

    /**
     * 按当前的显示设置重新排列标题栏上的控件
     */
    public void refreshViews() {
        removeAllViews();
        int height = LayoutParams.MATCH_PARENT;
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.libui_subtitlebar_height);
        addView(findViewByName("back"), new LayoutParams(iconWidth, height));
        titleView.setGravity(Gravity.CENTER_VERTICAL | (titleMode == 1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));
        addView(findViewByName("title"), new LayoutParams(0, height, 1));
        if (showSearchIcon) {
            addView(findViewByName("search"), new LayoutParams(iconWidth, height));
        }
        if (showSubscribeIcon) {
            addView(findViewByName("subscribe"), new LayoutParams(iconWidth, height));
        }
        if (showDownloadButton) {
            View download = findViewByName("download");
            if (download != null && download.getParent() == null) {
                addView(download, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (downloadController != null) {
            downloadController.destory();
        }
    }
}
