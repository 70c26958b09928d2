/*
 * Adapts a shared DownloadItemList into two row kinds: viewType 1 is the download-center icon row
 * and viewType 2 is an app progress row. As a list listener, it forwards removals of app rows and
 * restarts the jump to the end on any data change. Each holder is registered once, with the status
 * utility or with the download manager, and recorded in registeredHolders. unregisterAll undoes
 * the list listener and every holder registration. The scroll view is held through a weak
 * reference and scrolled to the last item shortly after construction.
 */
package com.baidu.appsearch.downloadcenter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.util.GetDownloadStatusUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class DownloadCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DownloadItemList.OnChangeListener {
    /**
     * Holders that are already registered. A recycled holder that is bound again is not registered
     * twice, and unregisterAll walks this set to undo each registration.
     */
    private HashSet<RecyclerView.ViewHolder> registeredHolders = new HashSet<>();
    /**
     * -1 means unset; bindIconHolder applies the value only when it is above 0.
     */
    private int drawableResId = -1;
    /**
     * -1 means unset; bindIconHolder applies the value only when it is above 0.
     */
    private int drawableColor = -1;
    private Context context;
    /**
     * The weak reference does not keep the view alive, so every use checks get() for null.
     */
    private WeakReference<AutoScrollRV> scrollViewRef;
    private DownloadItemList dataList;
    public DownloadCenterAdapter(Context context, AutoScrollRV autoRV, DownloadItemList dataList) {
        this.context = context;
        scrollViewRef = new WeakReference<>(autoRV);
        this.dataList = dataList;
        if (scrollViewRef.get() != null) {
            // Jumps to the last item 100 ms later. The weak reference is checked again inside the
            // runnable because the view may be gone by then.
            scrollViewRef.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollViewRef.get() != null) {
                        scrollViewRef.get().scrollToPosition(DownloadCenterAdapter.this.dataList.size() - 1);
                    }
                }
            }, 100);
        }
        // Paired with removeListener in unregisterAll.
        dataList.addListener(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from the list item through getItemViewType: 1 inflates the icon row, 2
        // the app row.
        if (viewType == 1) {
            final View iconView = LayoutInflater.from(context).inflate(AppResources.Layout2.main_title_download_icon,
                    parent, false);
            holder = new DownloadIconViewHolder(iconView);
        } else if (viewType == 2){
            final View appDownloadView = LayoutInflater.from(context).inflate(AppResources.Layout2.main_title_download_app,
                    parent, false);
            holder = new AppDownloadViewHolder(appDownloadView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            bindIconHolder(((DownloadIconViewHolder)holder));
        } else if(holder.getItemViewType() == 2){
            // App rows carry a DownloadAppInfo as their data, and the cast relies on this for
            // viewType 2.
            bindAppHolder((AppDownloadViewHolder)holder, (DownloadAppInfo)dataList.get(position).data);
        }
    }

    private void bindIconHolder(DownloadIconViewHolder holder) {
        if (!registeredHolders.contains(holder)) {
            // Registration happens only on the first bind of a holder instance; later binds skip
            // it.
            GetDownloadStatusUtils.getInstance(context).registeCheckDownloadStatusListener(holder);
            registeredHolders.add(holder);
        }
        // Every icon-row bind requests a status check with delay 0.
        GetDownloadStatusUtils.getInstance(context)
                .getDownloadStatus(0);
        if (drawableResId > 0) {
            holder.setIconResource(drawableResId);
        }
        if (drawableColor > 0) {
            holder.setIconColor(drawableColor);
        }
    }

    private void bindAppHolder(AppDownloadViewHolder holder, DownloadAppInfo downloadApp) {
        if (!registeredHolders.contains(holder)) {
            CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(holder);
            registeredHolders.add(holder);
        }
        // Set before the progress is drawn so the holder's key checks compare against the current
        // app.
        holder.downloadApp = downloadApp;
        DownloadInfo.DownloadState downloadState = downloadApp.getState();
        // The arc is reset first so a recycled holder does not keep the previous app's arc. States
        // not handled below stay at 0.
        holder.progressView.setProgress(0);
        if (downloadState == DownloadInfo.DownloadState.DOWNLOADING
                || downloadState == DownloadInfo.DownloadState.PAUSED) {
            // Loads the icon by URL, or by app key when the URL is empty, passing a fixed gray
            // color.
            if (!TextUtils.isEmpty(downloadApp.getAppInfo().getIconUrl())) {

                holder.iconView.loadWithColor(downloadApp.getAppInfo().getIconUrl(), Color.parseColor("#FFDEDEDE"), 1);

            } else if (!TextUtils.isEmpty(downloadApp.getAppInfo().getKey())) {
                holder.iconView.loadWithColor(downloadApp.getAppInfo().getKey(), Color.parseColor("#FFDEDEDE"), 1);
            }
            // Percent becomes degrees, e.g. 25 gives 90.
            holder.progressView.setProgress((int) (downloadApp.getProgress() / 100.0f * 360));
        } else if (downloadState == DownloadInfo.DownloadState.DOWNLOAD_FINISH
                || downloadState == DownloadInfo.DownloadState.WAITINGDOWNLOAD) {
            holder.iconView.loadWithColor(downloadApp.getAppInfo().getIconUrl(), Color.parseColor("#FFDEDEDE"), 1);
            // Finished and waiting rows both show a full arc.
            holder.progressView.setProgress(360);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType;
    }

    /**
     * Detaches from the list first, then unregisters each holder from the service it was
     * registered with. iterator.remove drops the holder from the set while iterating without a
     * concurrent-modification error.
     */
    public void unregisterAll() {
        dataList.removeListener(this);
        Iterator<RecyclerView.ViewHolder> iterator = registeredHolders.iterator();
        while (iterator.hasNext()) {
            RecyclerView.ViewHolder holder = iterator.next();
            if (holder instanceof DownloadIconViewHolder) {
                DownloadIconViewHolder iconViewHolder = (DownloadIconViewHolder) holder;
                GetDownloadStatusUtils.getInstance(context).unRegisteCheckDownloadStatusListener(iconViewHolder);
                iterator.remove();

            } else if(holder instanceof AppDownloadViewHolder){
                AppDownloadViewHolder appViewHolder = (AppDownloadViewHolder) holder;
                CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(appViewHolder);
                iterator.remove();
            }
        }
    }

    @Override
    public void onItemRemoved(DownloadItemList list, ListItem item, int pos) {
        // Only app rows trigger a removal notification; removing any other row type sends none.
        if (item.viewType == 2) {
            notifyItemRemoved(pos);
        }
    }

    @Override
    public void onDataChanged(DownloadItemList list, ListItem item) {
        // Full refresh, followed by a new jump so the list moves to its last item.
        notifyDataSetChanged();
        if (scrollViewRef.get() != null) {
            scrollViewRef.get().startAutoScroll();
        }
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
    }
}
