/*
 * Backs a list of recommended apps from an AppInfoList, with one row per entry in list order.
 * getView inflates a row and builds its ViewHolder only when no view is recycled, then bindItem
 * fills the holder, attaches a click handler for that row's app and stores the holder as the
 * view's tag for reuse. bindItem, fillViewHolder and initViewHolder are protected, so subclasses
 * can change how rows are built.
 */
package com.baidu.appsearch.appcontent.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 列表数据及view 数据填充处理
 *
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Exposed through getAppInfos for callers to fill; nothing in this adapter calls
     * notifyDataSetChanged.
     */
    protected AppInfoList appInfos = new AppInfoList();
    protected Context context;
    /**
     * Resources for row text come from the application context, while the original context is kept
     * for launching the detail page.
     */
    protected Context appContext;
    protected ImageLoader2 imageLoader;
    protected LayoutInflater inflater;

    public AppListAdapter(Context context, ImageLoader2 imageLoader) {
        this.context = context;
        appContext = context.getApplicationContext();
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public AppInfoList getAppInfos() {
        return appInfos;
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfos.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_detail_recommend_app_listview_item,
                    null);

            initViewHolder(convertView, viewHolder);
        } else {
            // A recycled view already carries its holder as its tag, set by bindItem on an earlier
            // bind.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindItem(convertView, viewHolder, position);
        return convertView;
    }

    /**
     * @param view
     *          需要bind的view
     * @param viewHolder
     * @param position
     */
    protected void bindItem(View view, ViewHolder viewHolder, int position) {
        final SrvAppInfo appInfo = (SrvAppInfo) getItem(position);
        fillViewHolder(viewHolder, appInfo, position);
        // The listener is replaced on every bind and captures this row's app, so a recycled row
        // opens the app it now shows; the launch sits between the XrayTraceInstrument enter and
        // exit calls.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                AppDetailLauncher.launchFromApp(context, appInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        view.setTag(viewHolder);
    }

    /**
     * @param viewHolder 
     *          app详细信息ViewHolder
     * @param appInfo
     *          app信息
     * @param position
     *          app信息在appInfos中的位置
     */
    protected void fillViewHolder(ViewHolder viewHolder, SrvAppInfo appInfo, int position) {
        if (!TextUtils.isEmpty(appInfo.getAllDownload())) {
            viewHolder.downloadCount.setText(appInfo.getAllDownload());
        }

        // Popularity and size fill the two arguments of an HTML string resource, and size gets a "
        // / " prefix only when present. For example, popularity 85 and size 12MB pass "85" and " /
        // 12MB", while an empty size passes "".
        String popularity = String.valueOf(appInfo.getPopularity());
        String size = TextUtils.isEmpty(appInfo.getSize()) ? "" : " / " + appInfo.getSize();
        viewHolder.appInfo.setText(Html.fromHtml(appContext.getResources()
                .getString(R.string.app_developer_item_app_info, popularity, size)));

        imageLoader.load(appInfo.getIconUrl(), viewHolder.icon);

        viewHolder.title.setText(appInfo.getSname());
        // 设置appinfo按钮状态
        viewHolder.downloadButton.setDownloadStatus(appInfo);
    }
    /**
     * @param view
     *          需要初始化的view
     * @param viewHolder
     *          初始化的viewholder
     */
    protected void initViewHolder(View view, ViewHolder viewHolder) {
        viewHolder.icon = (RoundImageView) view.findViewById(R.id.appitem_icon);
        viewHolder.title = (TextView) view.findViewById(R.id.appitem_title);

        EllipseDownloadView ellipseCircleProgressDownloadView = (EllipseDownloadView)
                view.findViewById(R.id.app_action);
        // The download view and its FeedDownloadButton refer to each other: the button wraps the
        // view and the view takes the button as its controller. The holder keeps the button so
        // fillViewHolder can set its status.
        FeedDownloadButton feedDownloadButton = new FeedDownloadButton(ellipseCircleProgressDownloadView);
        ellipseCircleProgressDownloadView.setDownloadController(feedDownloadButton);

        viewHolder.downloadButton = feedDownloadButton;
        viewHolder.downloadCount = (TextView) view.findViewById(R.id.recommend_item_header_left_textview);
        viewHolder.appInfo = (TextView) view.findViewById(R.id.recommend_item_app_info);
    }

    /**
     * Caches a row's child views so a rebind skips findViewById; the fields are package-private
     * and filled by initViewHolder.
     */
    public static class ViewHolder {
        RoundImageView icon;
        TextView title;
        FeedDownloadButton downloadButton;
        TextView downloadCount;
        TextView appInfo;
    }
}
