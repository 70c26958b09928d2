/*
 * Lazily creates one shared instance under the class lock and exposes helpers that act through a
 * static context: a new web view wrapper, whether an operation popup is showing, and whether a
 * package is in high-speed download.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.hidownload.HighSpeedDownloadManager;
import com.baidu.appsearch.modulemng.UriTarget;
import com.baidu.appsearch.operate.OperatePopupManager;
import com.baidu.appsearch.webview.WebViewWrapper;

@Keep
public final class MainChannelModuleInterface implements UriTarget {

	private static MainChannelModuleInterface mInstance;
	private static Context mContext;

	private MainChannelModuleInterface(Context c) {
		mContext = c.getApplicationContext();
	}

	public synchronized static MainChannelModuleInterface getInstance(Context c) {
	    // Each call stores the caller's context; only on the first call does the constructor then
	    // swap in the application context.
	    mContext = c;
		if (mInstance == null) {
			mInstance = new MainChannelModuleInterface(c);
		}
		return mInstance;
	}

	public WebViewWrapper getAppSearchWebViewWrapper() {
		return new WebViewWrapper(mContext);
	}

	public boolean isShowingDialog() {
		return OperatePopupManager.getInstance(mContext.getApplicationContext())
				.isPopupShowing();
	}

    public boolean isHighSpeed(String packageName) {
        return HighSpeedDownloadManager.getInstance(mContext).isDownloadingApp(packageName);
    }
}
