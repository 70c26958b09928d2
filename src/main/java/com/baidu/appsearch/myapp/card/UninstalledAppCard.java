/*
 * Shows apps that are downloaded but not installed as a four-column grid inside one card.
 * onCreateView turns the card's root view into a RecyclerView backed by UninstalledAppAdapter.
 * onBindView hands the adapter the DownloadItem2 list from the item data, and
 * UninstalledAppViewHolder.bind fills each cell. Every cell shares the DownloadActions set through
 * setOperator: it decides edit mode (delete or install button) and performs the install or delete,
 * so it must be set before binding or nothing is shown. Each cell also compares its app against
 * the whole list to decide whether to show a version label.
 */
package com.baidu.appsearch.myapp.card;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.imageloaderframework.loader.ImageSource;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.DownloadListAdapter;
import com.baidu.appsearch.myapp.DownloadListAdapter.DownloadActions;
import com.baidu.appsearch.myapp.model.DownloadItem2;
import com.baidu.appsearch.myapp.model.DownloadItemList;

import java.util.List;

/**
 * 已下载未安装的应用列表卡片
 *
 */
public class UninstalledAppCard extends BaseCardCreator {
    /**
     * The card's root view, cast in onCreateView; each cell's bind also changes its visibility and
     * click listener.
     */
    RecyclerView recyclerView;
    private UninstalledAppAdapter adapter;
    private DownloadActions operator;
    /**
     * Rewritten from operator.isEditMode() at the start of each cell bind and read a few lines
     * later; all cells share this one field.
     */
    private boolean showDelete;

    @Override
    protected int layout() {
        return AppResources.Layout2.download_notinstall_card;
    }

    @Override
    protected void onCreateView(View view) {
        // The layout's root must itself be a RecyclerView, or this cast throws ClassCastException.
        recyclerView = (RecyclerView) view;
        // Four columns, so cells fill each row left to right, four per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);
        adapter = new UninstalledAppAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }
    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        //传入的listener无效则不往后设置数据
        if (operator == null) {
            return;
        }
        // The adapter keeps whatever list getItems returns and does not copy it; the cast throws
        // if the item data is not a DownloadItemList.
        adapter.setItems(((DownloadItemList) commonItemInfo
                .getItemData()).getItems());
        // Redraws every cell, so each recomputes its same-app state and button mode from the
        // current list and operator.
        adapter.notifyDataSetChanged();
        recyclerView.setFocusable(false);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // A following card of type 5109 gets a 5dp F1F1F1 divider, and key -1 maps to no divider.
        SparseArray<IDividerStyle> result = new SparseArray<IDividerStyle>();
        result.append(5109,
                DividerStyle.F1F1F1_5DP);
        result.append(-1,
                DividerStyle.NONE);
        return result;
    }

    @Override
    protected int type() {
        return 11006;
    }

    /**
     * Must be called before onBindView: with a null operator onBindView sets no data, and each
     * cell bind calls the operator directly.
     */
    public void setOperator(DownloadActions operator) {
        this.operator = operator;
    }

    private class UninstalledAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        TextView deleteButton;
        TextView versionView;

        UninstalledAppViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(AppResources.Id.appicon);
            name = (TextView) view.findViewById(AppResources.Id.appname);
            size = (TextView) view.findViewById(AppResources.Id.appversioncode);
            deleteButton = (TextView) view.findViewById(AppResources.Id.deletebtn);
            versionView = (TextView) view.findViewById(AppResources.Id.appversioncode);
        }

        public void bindAppInfo(final SrvAppInfo appInfo) {


            // The placeholder goes first, so a recycled cell never keeps the previous app's icon
            // while loading or when appInfo is null.
            icon.setImageResource(AppResources.Drawable2.tempicon);

            if(appInfo == null){
                return;
            }

            String iconUrl = appInfo.getIconUrl();
            final String key = appInfo.getKey();

            // With no icon URL the icon is read from the local APK by key; with neither URL nor
            // key the placeholder stays.
            if (TextUtils.isEmpty(iconUrl)) {
                if(!TextUtils.isEmpty(key)){
                    // The host app's own package uses a bundled drawable instead of loading from
                    // the APK.
                    if(TextUtils.equals(appInfo.getPackageName(), getContext().getPackageName())){
                        icon.setImageResource(AppResources.Drawable2.libui_icon);
                    }else {
                        // The key is wrapped in the APK URI scheme so ImageLoader2 can read the
                        // icon from the downloaded file, with the placeholder shown meanwhile.
                        ImageLoader2.getInstance().load(ImageSource.UriScheme.APK.wrap(key), icon, new NoopLoadCallback() {
                            @Override
                            public void onLoadStarted() {
                                icon.setImageResource(AppResources.Drawable2.tempicon);
                            }
                        });
                    }
                }
            } else {
                // Remote icon: the placeholder is shown while it loads and stays if loading fails.
                ImageLoader2.getInstance().load(iconUrl, icon,new NoopLoadCallback(){
                    @Override
                    public void onLoadFailed() {
                        icon.setImageResource(AppResources.Drawable2.tempicon);
                    }

                    @Override
                    public void onLoadStarted() {
                        icon.setImageResource(AppResources.Drawable2.tempicon);
                    }
                });
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppDetailLauncher.launchFromApp(getContext(), appInfo);
                }
            });

        }

        /**
         * The second argument receives getSameAppState's result (0, 1 or 2) from the adapter, not
         * the adapter position; only 2 shows the version label.
         */
        public void bind(final DownloadItem2 downloadItem , final int position){
            // The adapter only calls this for items whose getAppInfo is non-null, so
            // downloadAppInfo can be dereferenced here.
            final DownloadAppInfo downloadAppInfo = downloadItem.getAppInfo();
            if (downloadAppInfo.getAppInfo() != null) {
                name.setText(downloadAppInfo.getAppInfo().getSname());
            }
            bindAppInfo(downloadAppInfo.getAppInfo());
            // Like the name above, the size is set only when the DownloadAppInfo has a SrvAppInfo.
            if (downloadAppInfo.getAppInfo() != null) {
                size.setText(downloadAppInfo.getAppInfo().getSize());
            }
            showDelete = operator.isEditMode();
            String versionName = downloadAppInfo.getAppInfo() != null
                    ? downloadAppInfo.getAppInfo().getVersionName() : null;
            // State 2 means the list holds another item of the same package under a different key,
            // and this key is not duplicated.
            if (position == 2 && !TextUtils.isEmpty(versionName)) {
                versionView.setVisibility(View.VISIBLE);
                String[] versionNameList = versionName.split("\\.");
                StringBuffer versionNameStr = new StringBuffer();
                for( int i = 0,count = versionNameList.length;i <count && i < 3;i++){
                    versionNameStr.append(versionNameList[i]);
                    // A dot is added only when another kept part follows, so the result never ends
                    // with a dot.
                    if((i+1 < count) && (i+1) < 3){
                        versionNameStr.append(".");
                    }
                }
                // split drops trailing empty strings, so a name made only of dots, such as ".",
                // yields no parts; the raw name is then used, giving "V.".
                if (versionNameStr.length() == 0 && versionName.length() > 0) {
                    versionNameStr.append(versionName);
                }
                if (versionNameStr.length() > 0) {
                    versionView.setText("V" + versionNameStr);
                    versionView.setVisibility(View.VISIBLE);
                } else {
                    versionView.setVisibility(View.INVISIBLE);
                }
            }else{
                versionView.setVisibility(View.INVISIBLE);
            }

            /**
             * 设置删除 or 安装按钮的显示模式
             */
            if (showDelete) {
                // The delete or install listener is replaced in both branches, so a recycled cell
                // never keeps the other mode's action.
                deleteButton.setText(getContext().getString(AppResources.String.downloaded_delete));
                deleteButton.setTextColor(getContext().getResources().getColor(AppResources.Color2.common_enable));
                deleteButton.setBackgroundResource(AppResources.Drawable2.oval_gift_get_button_selector_orange);
                deleteButton.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // Records a statistic carrying the current network type name, then lets
                        // DownloadListAdapter confirm and clean this download through the shared
                        // operator.
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticCache("791713", com.baidu.appsearch.util.Utility.NetUtility.getNetworkTypeName(getContext()));
                        DownloadListAdapter.confirmCleanDownloaded(downloadAppInfo, getContext(), operator,
                                getActivity());
                    }
                });
            } else {
                deleteButton.setText(getContext().getString(AppResources.String.install));
                deleteButton.setTextColor(getContext().getResources().getColor(
                        AppResources.Color2.common_publish_enable));
                deleteButton.setBackgroundResource(AppResources.Drawable2.oval_gift_get_button_selector_blue);
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        operator.installApp(downloadAppInfo);
                    }
                });
            }

            /**
             * 设置app更新之后的展示文案
             */
            if (downloadAppInfo.getAppInfo() != null) {
                // If the package is installed and has update info, the size text is replaced by
                // the installed APK size, overriding the size set earlier.
                InstalledAppInfo installapp = CoreInterface.getFactory().getAppManager()
                        .getInstalledAppByPackageName(downloadAppInfo.getAppInfo()
                                .getPackageName());
                if (installapp != null && installapp.getUpdateInfo() != null ) {
                    size.setText(installapp.getApkSize());
                }
            }

            // These calls act on the card's RecyclerView, not on this cell; each bind replaces the
            // listener, so after a full bind it opens the app of the last cell bound.
            recyclerView.setVisibility(View.VISIBLE);

             recyclerView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         AppDetailLauncher.launchFromApp(getContext(), downloadAppInfo.getAppInfo());
                     }
                 });
        }
    }

    private class UninstalledAppAdapter  extends RecyclerView.Adapter<UninstalledAppViewHolder>{

        private LayoutInflater inflater ;
        private List<DownloadItem2> items;

        UninstalledAppAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }
        @Override
        public UninstalledAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflates without attaching to the parent; RecyclerView attaches the cell itself.
            return new UninstalledAppViewHolder(inflater.inflate(AppResources.Layout2.downloadapkitem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final UninstalledAppViewHolder holder, final int position) {
            // While items is null getItemCount returns 0, so RecyclerView does not call this until
            // setItems has run.
            final DownloadItem2 downloadItem = items.get(position);
            // Null entries are skipped without clearing the cell, so a recycled holder keeps
            // whatever it showed before.
            if (downloadItem == null || downloadItem.getAppInfo() == null) {
                return;
            }
            // The state is computed on each bind by scanning the whole list, so a full refresh of
            // n cells makes about n×n comparisons.
            holder.bind(items.get(position), getSameAppState(downloadItem.getAppInfo().getAppInfo()));
        }

        public void setItems(List<DownloadItem2> data) {
            this.items = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows nothing before the first setItems.
            return items != null ? items.size() : 0;
        }

        //统计同key及同包名不同key的app数量：同key多于一个返回1，存在同包名不同key的返回2，否则返回0
        private int getSameAppState(SrvAppInfo appInfo){
            // Key matches are checked first: with items keyed A, A and B, where B shares A's
            // package, A gives 1 (two key matches counting itself) and B gives 2 (one key match,
            // one package match).
            int sameKeyAppNum = 0;
            int sameAppNum = 0;
            if (appInfo == null) {
                return 0;
            }

            for( int i = 0; i < items.size(); i++) {
                DownloadItem2 downloadItem = items.get(i);
                if (downloadItem == null || downloadItem.getAppInfo() == null
                        || downloadItem.getAppInfo().getAppInfo() == null) {
                   continue;
                }
                SrvAppInfo tempInfo = downloadItem.getAppInfo().getAppInfo();

                // Called from onBindViewHolder, the item itself always matches by key, so only a
                // second key match means a duplicate.
                if (TextUtils.equals(tempInfo.getKey(), appInfo.getKey())) {
                    sameKeyAppNum += 1;
                }else if (TextUtils.equals(tempInfo.getPackageName(), appInfo.getPackageName())) {
                    sameAppNum += 1;
                }
            }

            // A duplicated key wins over same-package matches, so an app with both returns 1.
            if (sameKeyAppNum > 1){
                return 1;
            } else if (sameAppNum >= 1) {
                return 2;
            }

            return 0;
        }
    }
}
