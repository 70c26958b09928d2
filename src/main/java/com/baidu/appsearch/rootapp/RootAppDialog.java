/*
 * Drives the dialog that recommends an app for the root flow. checkAndShow requires an available
 * network and an idle shared ShellExecutor. loadAndShow then takes the recommended app from the
 * requestor's cache or, failing that, fetches it asynchronously. With a RootAppInfo in hand,
 * showRecommendDialog fills a custom view with its name, size, description and icon, and shows a
 * CommonDialog whose confirm button opens, installs or downloads the app. The dialogShowing flag
 * is set before showing and cleared on dismiss, which keeps one instance from stacking dialogs.
 */
package com.baidu.appsearch.rootapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.NetworkStateMonitor;
import com.baidu.appsearch.util.ShellExecutor;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.ResourceIds;

/**
 * 密保极速Root流程Dialog
 *
 */
public class RootAppDialog {
    /**
     * The activity given to the constructor; it backs the inflater and the toasts, and is the
     * second CommonDialog.Builder argument.
     */
    private Context context;
    private LayoutInflater inflater;
    private NetworkStateMonitor pendingHelper = null;
    private NetworkStateMonitor.NetworkListener callback = null;

    private int flow = 0;
    private int status = 0;

    /**
     * Guards showRecommendDialog against a second dialog from this instance; RootAppManager builds
     * a new RootAppDialog per call, so the guard does not span its separate calls.
     */
    private boolean dialogShowing = false;

    /**
     * 密保root
     * @param activity
     * @param callback
     */
    public RootAppDialog(Activity activity, NetworkStateMonitor.NetworkListener callback) {
        super();
        context = activity;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    public void setParams(int flow, int status) {
        this.flow = flow;
        this.status = status;
    }

    /**
     * No network shows a toast and stops, while a busy ShellExecutor makes the call return
     * silently with no toast.
     */
    public void checkAndShow(boolean showProgress) {
        if (!Utility.StreamReader.isNetworkAvailable(this.context)) { // 如果网络不可用
            Utility.ThemeAttrHelper.showToast(this.context,
                    ResourceIds.String.root_no_network, false);
            return;
        }

        // 检查Shell Root是否进行中
        ShellExecutor executor = ShellExecutor.getInstance(context
                .getApplicationContext());
        if (executor.isBusy()) {
            return;
        }
        startRequest();
    }

    /**
     * 开始请求
     */
    private void startRequest() {
        loadAndShow(context);
    }

    /**
     * 直接请求推荐应用，如果之前已经请求过，直接返回结果 
     * 请求成功后，开始常规推荐应用的逻辑
     * @param context
     */
    private void loadAndShow(final Context context){
        // A new requestor per call, but its cache lives in app settings, so an earlier successful
        // fetch is reused across dialogs for up to twelve days.
        RootAppInfoRequestor requestor = new RootAppInfoRequestor(context);
        //load from cache ,if exist
        RootAppInfo rootInfo = requestor.loadFromCache();
        if (rootInfo==null){
            //如果没有缓存，重新请求
            if (!Utility.StreamReader.isNetworkAvailable(context)) { 
                Utility.ThemeAttrHelper.showToast(this.context,
                        ResourceIds.String.root_failed, false);
                return;
            }
            // The request is asynchronous, so loadAndShow returns before any dialog appears; on
            // failure, or on success without a RootAppInfo, nothing is shown and no toast is
            // raised.
            requestor.request(new AbstractRequestor.OnRequestListener(){
                @Override
                public void onSuccess(AbstractRequestor requestor) {
                    RootAppInfo rootInfo = ((RootAppInfoRequestor)requestor).getRootAppInfo();
                    if (rootInfo!=null){
                        //请求成功后开始常规推荐应用的逻辑
                        showRecommendDialog(context, rootInfo);
                    }
                    
                }
                @Override
                public void onFailed(AbstractRequestor requestor, int code) {
                   //do nothing
                }
                
            });
        }else{
            //开始常规推荐应用的逻辑
            showRecommendDialog(context, rootInfo);
        }
    }
    
    private Context dialogContext;
    /**
     * dialog中显示的是新安装的推荐应用
     * @param context
     * @param rootInfo
     */
    private void showRecommendDialog(final Context context,final RootAppInfo rootInfo) {
        // The flag is set before building, so a second call on this instance returns here until
        // onDismiss clears it.
        if (dialogShowing){
            return;
        }
        dialogShowing = true;
        CommonDialog.Builder  builder;
        // A non-null dialogContext replaces the module's application context as the builder's
        // first argument; this.context always goes second.
        if (dialogContext!=null){
            builder = new CommonDialog.Builder(dialogContext, this.context);
        }else{
            builder = new CommonDialog.Builder(PersonalCenterModule.getAppContext(), this.context);
        }
        builder.setTitle(ResourceIds.String.root_request_root_title);
        
        View customView = inflater.inflate(ResourceIds.Layout2.root_recommend_app_layout,null);
        
        TextView appName = (TextView)customView.findViewById(ResourceIds.ViewIds.app_name);
        appName.setText(rootInfo.getSname());
        
        TextView appSize = (TextView)customView.findViewById(ResourceIds.ViewIds.app_size);
        // sizeB is a byte count, turned into a readable size string and then substituted into the
        // root_recommend_app_size format.
        String size = Formatter.formatFileSize(context, rootInfo.getSizeB());
        appSize.setText(context.getResources().getString(ResourceIds.String.root_recommend_app_size,size));
        
        TextView appDesc = (TextView)customView.findViewById(ResourceIds.ViewIds.app_desc);
        appDesc.setText(rootInfo.rootDesc);
        
        ImageView appIcon = (ImageView)customView.findViewById(ResourceIds.ViewIds.app_icon);
        ImageLoader2.getInstance().load(rootInfo.getIconUrl(), appIcon);
        
        //设置自定义view
        builder.setCustomView(customView);
        
        builder.setPositiveButton(ResourceIds.String.root_recommend_app_down,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 已安装则直接打开应用
                        if (CoreInterface.getFactory().getAppManager().getInstalledPnamesList().containsKey(rootInfo.getPackageName())) {
                            Utility.OpenAppUtil.openApp(context, rootInfo.getPackageName());
                        } else {
                            // The lookup uses rootInfo's key, which RootAppInfo.fromJson derives
                            // from package name and version code.
                            DownloadAppInfo downloadApp= CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoByKey(rootInfo.getKey());
                                                        
                            // 已下载完成则直接安装
                            if (downloadApp != null && downloadApp.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
                                CoreInterface.getFactory().getAppManager().installApk(downloadApp.getAppInfo().getKey());
                            } else { // 下载
                                CoreInterface.getFactory().getDownloadManager().downloadApp(rootInfo);
                                CoreInterface.getFactory().getPageRouter().routTo(context, new RoutInfo(PageId.DOWNLOAD_MANAGER));
                            }
                        }
                    }
                });

        builder.setPositiveButtonStyle(2);
        
        builder.setNegativeButton(ResourceIds.String.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        
        // This is the only place dialogShowing is cleared, so while the dialog stays undismissed
        // this instance shows no other.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        
        // Any exception from building or showing is swallowed, so the dialog simply does not
        // appear and the call still returns normally.
        try{
            builder.build().show();
        }catch(Exception e){
            
        }
    }
}
