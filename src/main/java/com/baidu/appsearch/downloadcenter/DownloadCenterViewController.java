/*
 * Builds the download-center entry view inside a TitleBar, added to a given parent, or standalone,
 * and then wires it up in init. init reads a server switch and logs a statistic key. It also
 * routes clicks on the cover view to the download manager page and increments the data manager's
 * controller count. Only when the switch is on does it attach a DownloadCenterAdapter over the
 * shared data list, so the adapter setters do nothing otherwise. destory unregisters holders,
 * stops scrolling and gives the controller count back.
 */
package com.baidu.appsearch.downloadcenter;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.TitleBar;
import com.baidu.appsearch.util.GetDownloadStatusUtils;
import com.baidu.appsearch.util.serverconfig.ServerSettings;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Keep
public class DownloadCenterViewController {

    private static final boolean DEBUG = false;
    public final static String TAG = "DownloadCenterView";
    private DownloadCenterAdapter autoScrollAdapter;
    private AutoScrollRV autoScrollRV;
    /**
     * Read once in init; later changes to the setting are not picked up by this controller.
     */
    private boolean isServerSettingAutoScroll;
    /**
     * Set in destory while holding the object lock.
     */
    private boolean mIsDestoried;
    /**
     * Records that init incremented the data manager's count, so destory decrements it only in
     * that case.
     */
    private boolean mIsIncreasedDCVCController;
    private OnDownloadCenterClickListener mListener;
    private Context mContext;
    private View mDownloadCenterContainer;

    public DownloadCenterViewController(Context context, TitleBar titleBar) {
        // Only the application context is stored. The view itself is inflated through the
        // TitleBar.
        mContext = context.getApplicationContext();
        mDownloadCenterContainer = titleBar.inflateCustomView(false, AppResources.Layout2.main_title_icon_tv,
                -1);
        init();
    }

    public DownloadCenterViewController(Context context, ViewGroup parent) {
        mContext = context.getApplicationContext();
        mDownloadCenterContainer = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                AppResources.Layout2.main_title_icon_tv, null, false);
        // With a null parent the view stays detached, and the caller can attach getView() itself.
        if (parent != null) {
            parent.addView(mDownloadCenterContainer);
        }
        init();
    }

    public DownloadCenterViewController(Context context) {
        mContext = context.getApplicationContext();
        mDownloadCenterContainer = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                AppResources.Layout2.main_title_icon_tv, null, false);
        init();
    }

    private void init() {
        // This value decides, in initAppItemsData, whether an adapter is created at all.
        isServerSettingAutoScroll = ServerSettings.getInstance(mContext).getBooleanSetting("is_show_download_floating");
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112717");
        autoScrollRV = (AutoScrollRV)mDownloadCenterContainer.findViewById(
                AppResources.Id.download_icon_autoscroll);
        View coverView = mDownloadCenterContainer.findViewById(AppResources.Id.cover_view);
        // A cover click opens the download manager page, records a statistic key and then notifies
        // the optional listener.
        coverView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view){
                XrayTraceInstrument.enterViewOnClick(this, view);
                RoutInfo info = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                CoreInterface.getFactory().getPageRouter().routTo(
                        mContext, info);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112713");
                if (mListener != null) {
                    mListener.onDownloadCenterClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Counted here and given back in destory; the flag records that the increment happened.
        DownloadCenterDataManager.getInstance(mContext).increaseControllerCount();
        mIsIncreasedDCVCController = true;

        // Must run after autoScrollRV is found above, because it sets that view's layout manager
        // and adapter.
        initAppItemsData();
    }

    /**
     * Passes the delay unchanged to the shared status utility.
     */
    public void getDownloadStatus(long delayTime) {
        GetDownloadStatusUtils.getInstance(mContext)
                .getDownloadStatus(delayTime);
    }

    public View getView() {
        // -1 is View.NO_ID, so an id is assigned only when the layout gave none.
        if(mDownloadCenterContainer.getId() == -1) {
            mDownloadCenterContainer.setId(AppResources.Id.download_center_id);
        }
        return mDownloadCenterContainer;

    }

    public void unRegisterListener() {
        if (autoScrollAdapter != null) {
            autoScrollAdapter.unregisterAll();
        }
    }

    public void destory() {
        // Unregisters the holders and the list listener first, then stops the timed scroll.
        unRegisterListener();
        autoScrollRV.stopAutoScroll();
        // The lock covers the destroyed flag and the count decrement together.
        synchronized (this) {
            mIsDestoried = true;
            if (mIsIncreasedDCVCController) {
                DownloadCenterDataManager.getInstance(mContext).decreaseControllerCount();
            }
        }
    }

    public void addOneDownload() {
        // Requests a status check with delay -1, unlike the 0 used when an icon row is bound.
        GetDownloadStatusUtils.getInstance(mContext).getDownloadStatus(-1);
    }

    public void setDownloadCenterDrawable(int id) {
        // Does nothing when auto-scroll is off, since the adapter is then null. The value only
        // affects icon rows bound after this call.
        if (autoScrollAdapter != null) {
            autoScrollAdapter.setDrawableResId(id);
        }
    }


    public void setVisibility(int visibility) {
        if (mDownloadCenterContainer != null) {
            mDownloadCenterContainer.setVisibility(visibility);
        }
    }

    public void setOnDownloadCenterClickListener(OnDownloadCenterClickListener listener) {
        mListener = listener;
    }

    public void setDownloadCenterDrawableColor(int color) {
        if (autoScrollAdapter != null) {
            autoScrollAdapter.setDrawableColor(color);
        }
    }

    private void initAppItemsData() {
        // The layout manager is set whatever the switch says; the adapter is attached only when it
        // is on.
        final LinearLayoutManager lm = new LinearLayoutManager(mContext);
        autoScrollRV.setLayoutManager(lm);
        if (isServerSettingAutoScroll) {
            DownloadItemList dataList = DownloadCenterDataManager.getInstance(mContext).getDataList();
            autoScrollAdapter = new DownloadCenterAdapter(mContext, autoScrollRV, dataList);
            autoScrollRV.setAdapter(autoScrollAdapter);
        }
    }

    /**
     * Builds a new list holding one icon row (viewType 1).
     */
    private DownloadItemList buildShowDataList() {
        DownloadItemList dataList = new DownloadItemList();
        ListItem icon = new ListItem<>();
        icon.viewType = 1;
        dataList.add(icon);
        return dataList;
    }

    public DownloadCenterAdapter getAutoScrollAdapter() {
        return autoScrollAdapter;
    }

    /**
     * Called after the download manager page has been opened from a cover click.
     */
    public interface OnDownloadCenterClickListener {
        void onDownloadCenterClick();
    }

}
