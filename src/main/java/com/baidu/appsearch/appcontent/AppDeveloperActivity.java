/*
 * Shows a developer's profile header and the list of that developer's apps; static start methods
 * pack the developer fields into Intent extras. onCreate reads those extras, builds the requestor
 * and adapter, fills the header, wires the clicks and sends the request. The result fills the
 * adapter or shows the empty or failure state. While alive, the page listens for app-state and
 * download-state changes to redraw the list, and it removes both listeners in onDestroy. Tapping
 * an app opens its detail page, and the optional more button routes to the home page and closes
 * this one.
 */
package com.baidu.appsearch.appcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.appcontent.adapter.AppListAdapter;
import com.baidu.appsearch.core.view.LoadMoreListView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppState;
import com.baidu.appsearch.coreservice.interfaces.app.IAppStateChangedListener;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.TrendCategory;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.DeveloperRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.Map;

/**
 * 开发者列表页面
 * 
 *
 */
@Instrumented
public class AppDeveloperActivity extends AbsPluginBaseActivity {
    
    
    private LoadMoreListView listView ;
    private AppListAdapter adapter;
    private View backButton;
    private View moreButton;
    private View emptyView;
    private ImageLoader2 imageLoader;
    
    /**
     * Held in fields so onDestroy can unregister the same instances that registerListeners added.
     */
    private IAppStateChangedListener appStateListener;
    private OnDownloadStateChangeListener downloadStateListener;
    
    
    /**
     * Filled from Intent extras in initFromIntent; authLevel picks the name badge, and devLevel
     * drives the rating bar and the level and ranking labels.
     */
    private String devId;
    private String devName;
    private float devScore;
    private int devLevel;
    private String devFrom;
    private boolean showMore;
    private int authLevel;
    
    /**
     * Built once per activity with the developer URL as its cache key; loadData and the retry
     * listener both go through this instance.
     */
    private DeveloperRequestor requestor;
    private String cacheKey;
    
    /**
     * Result of the last successful request; null until then, and refreshList returns early while
     * it is null.
     */
    private TrendCategory developerInfo;
    

    
    /**
     * 以文本形式的开发者分数启动页面，非纯数字时按0处理
     * @param showMore 是否显示查看更多按钮
     */
    public static void startWithScoreText(Context context,String devId,String devName,String devScoreStr,int devLevel,
            String devFrom,boolean showMore,int authLevel) {
        // The score stays 0 unless parsing succeeds.
        float devScore=0;
        // A score such as "4.5" is not digits only, so it becomes "0" and gives 0.0, while "85"
        // parses to 85.0.
        if(!TextUtils.isDigitsOnly(devScoreStr)) {
            devScoreStr = "0";
        }
        try {
            // The catch leaves devScore at 0 when the string cannot be parsed.
            devScore = Float.valueOf(devScoreStr);
        }catch(NumberFormatException e) {}
        
        start(context, devId, devName, devScore, devLevel, devFrom, showMore,authLevel);
        
    }
    
    /**
     * 
     * @param devScore 开发者分数
     * 
     */
    public static void start(Context context,String devId,String devName,float devScore,int devLevel,
            String devFrom,boolean showMore,int authLevel) {
        Intent intent = new Intent();
        // These extra keys must match the reads in initFromIntent, including the spellings
        // devlevl and authlevl.
        intent.putExtra("devid", devId);
        intent.putExtra("devname", devName);
        intent.putExtra("devscore", devScore);
        intent.putExtra("devlevl", devLevel);
        intent.putExtra("devf", devFrom);
        intent.putExtra("showmore", showMore);
        intent.putExtra("authlevl", authLevel);
        intent.setClass(context, AppDeveloperActivity.class);
        // A start from a non-Activity context, such as a service or the application, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Restricts intent resolution to this app's own package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter and exit calls bracket the body for tracing, so exit must stay last.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        
        
        Utility.ActivityUtility.onActivityCreate(this);
        
        setContentView(AppResources.Layout2.app_developer_layout);
        // Order matters: initFromIntent sets showMore, authLevel, devName, the requestor and the
        // adapter, which initViews, loadData and registerListeners read, and initViews finds the
        // views that bindClickListeners and loadData use.
        initFromIntent();
        initViews();
        bindClickListeners();
        loadData();
        registerListeners();
        
        //上报统计
        CoreInterface.getFactory().getUEStatisticProcesser()
        .addOnlyKeyUEStatisticCache("011150");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        devId = intent.getStringExtra("devid");
        devName = intent.getStringExtra("devname");
        devScore = intent.getFloatExtra("devscore", 0);
        devLevel = intent.getIntExtra("devlevl", 0);
        devFrom = intent.getStringExtra("devf");
        showMore = intent.getBooleanExtra("showmore", false);
        authLevel = intent.getIntExtra("authlevl", 0);
        // The developer URL doubles as the requestor's cache key, so every developer page shares
        // one key while setDevId and setDevFrom vary the request.
        cacheKey = ServerUrlConfig.getUrlByKey("developer");
        requestor = new DeveloperRequestor(this, cacheKey);
        requestor.setDevId(devId);
        requestor.setDevFrom(devFrom);
        imageLoader = ImageLoader2.getInstance();
        adapter = new AppListAdapter(this, imageLoader);
    }
    
    private void initViews() {
        backButton = findViewById(AppResources.Id.back);
        moreButton = findViewById(AppResources.Id.findmore);
        // Hiding the button here pairs with bindClickListeners, which attaches its click handler
        // only when showMore is true.
        if(showMore){ 
            moreButton.setVisibility(View.VISIBLE);
        }else {
            moreButton.setVisibility(View.GONE);
        }
        emptyView = findViewById(AppResources.Id.empty);
        ImageView emptyImageView = (ImageView) emptyView.findViewById(AppResources.Id.common_empty_image);
        CoreInterface.getFactory().getCommonTools()
        .setEmptyImage(emptyImageView);
        listView = (LoadMoreListView)findViewById(AppResources.Id.list);

        TextView developerNameView = (TextView) findViewById(AppResources.Id.developer_name);

        developerNameView.setText(devName);
        // Badge choice: authLevel 1, 2, 4 and 8 give copper, silver, gold and diamond, and 0 gives
        // unauthenticated. Any other value, such as 3, gives -1, which clears the drawables.
        int devIcon=AppResources.Drawable2.developer_badge_unauth;
        switch(authLevel) {
            case 1:
                devIcon = AppResources.Drawable2.developer_badge_copper;
                break;
            case 2:
                devIcon = AppResources.Drawable2.developer_badge_silver;
                break;
            case 4:
                devIcon = AppResources.Drawable2.developer_badge_gold;
                break;
            case 8:
                devIcon = AppResources.Drawable2.developer_badge_diamond;
                break;
            case 0:
                devIcon = AppResources.Drawable2.developer_badge_unauth;
                break;
            default:
                devIcon = -1;
        }
        if(devIcon==-1) {
            developerNameView.setCompoundDrawables(null, null, null, null);
        }else {
            Drawable drawable = this.getResources().getDrawable(devIcon);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            developerNameView.setCompoundDrawables(null, null, drawable, null);
        }

        
        
        RatingBar ratingBar = (RatingBar) findViewById(AppResources.Id.developer_rating);

        // The star count equals devLevel, so level 3 shows three stars.
        ratingBar.setRating(Float.valueOf(devLevel));
        
        final TextView rankingView = (TextView) findViewById(AppResources.Id.top_level);
        // Only the top level, 5, shows the ranking label.
        if(devLevel==5) {
            rankingView.setVisibility(View.VISIBLE);
        }else {
            rankingView.setVisibility(View.GONE);
        }
        
        final TextView devLevelView = (TextView) findViewById(AppResources.Id.developer_level);
        //开发者等级为0时开发者说明和开发者星级都消失
        if(devLevel==0) {
            devLevelView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }else {
            devLevelView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
        }
    }
    
    
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Closes the page without any routing.
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        if(showMore){
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    //上报统计
                    CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("011151");
                    // Routes to the home page with the recommend key in the bundle, then finishes
                    // so that this page does not remain behind it.
                    RoutInfo info = new RoutInfo(PageId.HOME_PAGE);
                    Bundle data = new Bundle();
                    data.putString("page_key", "recommend");
                    info.setBundle(data);
                    CoreInterface.getFactory().getPageRouter().routTo(AppDeveloperActivity.this, info);
                    finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Retrying from the empty view reruns the full load, showing the loading state and
                // sending a new request.
                loadData();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                XrayTraceInstrument.enterAdapterViewOnItemClick(this, adapterView, view, position, id);
                SrvAppInfo info = (SrvAppInfo)(adapterView.getItemAtPosition(position));
                // getItemAtPosition can yield null, for example on a non-data row, so the tap is
                // ignored; exit is called before return to keep the trace balanced.
                if (info == null) {
                    XrayTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }
                
                AppDetailLauncher.launchFromApp(AppDeveloperActivity.this, info);
                XrayTraceInstrument.exitAdapterViewOnItemClick();
            }

        });
        
    }
    private void loadData() {
        // The loading state shows until one of the two callbacks replaces it.
        listView.showLoadingState();
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                developerInfo = ((DeveloperRequestor) requestor).getDeveloperInfo();
                // A success with no developer info is treated as a failure.
                if (developerInfo == null) {
                    listView.showFailState();
                    return;
                }
                // A null or zero-size app list shows the empty view instead of filling the
                // adapter.
                if (developerInfo.getApps() == null || developerInfo.getApps().size()==0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    refreshList();
                }
                // Runs after either branch so the list footer matches the new state.
                listView.updateFooterState();
                
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errorNo) {
                listView.showFailState();
            }
        });
        
        listView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The list's own retry reloads through the existing requestor, unlike the empty
                // view, which calls loadData.
                requestor.reload();
                XrayTraceInstrument.exitViewOnClick();
            }
           });
    }
    

    private void refreshList() {
        if (developerInfo == null) {
            return;
        }
        
        // The adapter is attached only once data has arrived, so the list has no adapter before
        // the first successful load.
        listView.setAdapter(adapter);
        // Apps are appended to the adapter's list and not swapped in, then notifyDataSetChanged
        // redraws the rows.
        adapter.getAppInfos().addAll(developerInfo.getApps());
        adapter.notifyDataSetChanged();
        
        
    }
    
    
    private void registerListeners() {
        // 应用状态监听
        appStateListener = new IAppStateChangedListener() {
            @Override
            public void onAppStateChanged(String appPackage, AppState state) {
                // Adapter changes must run on the UI thread, so the refresh is posted there from
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows reflect each app's state, so any state change redraws the whole
                        // list.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        CoreInterface.getFactory().getAppManager().registerStateChangedListener(appStateListener);
        
        // 下载状态监听
        downloadStateListener = new OnDownloadStateChangeListener() {
            @Override
            public void onDownloadStateChanged(String packageName, long downloadId,
                    DownloadInfo.DownloadState downloadState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A download state change may change a row's button or label, so the list
                        // is redrawn.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgressChanged(long downloadId, int progress, long current) {
                // 进度变化时不刷新列表，仅查找对应的下载项
                Map<String, DownloadAppInfo> dmap = CoreInterface.getFactory().getAppManager()
                        .getAllDownloadAppMap();

                for (DownloadAppInfo info : dmap.values()) {
                    if (info.getDownloadId() == downloadId) {
                        break;
                    }
                }
            }
        };
        
        CoreInterface.getFactory().getDownloadManager()
                .registerOnStateChangeListener(downloadStateListener);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Unregistering releases the managers' references to this activity's listeners, so they
        // stop calling notifyDataSetChanged after the page is gone.
        CoreInterface.getFactory().getAppManager().unregisterStateChangedListener(appStateListener);
        CoreInterface.getFactory().getDownloadManager()
        .unregisterOnStateChangeListener(downloadStateListener);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected String getFpram() {
        // Supplies no value to the base class.
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
    
}
