/*
 * Wraps one asynchronous HTTP request. Subclasses supply the URL, the parameter map and
 * parseResult; request() checks connectivity, builds a NetRequest and passes it to RequestManager,
 * whose ResponseListener callbacks come back through success or fail. Results reach the caller's
 * OnRequestListener either posted to the main looper or called directly on the current thread,
 * depending on mUseMainHandler. An optional file cache keyed by a tag is parsed in the background
 * by CacheReader before the network call, and every response that parses successfully is written
 * back to it. turnOnCache must run before request() for the cached data to be read on that
 * request.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个异步http请求的抽象类<br>
 * <b>派生类要实现的接口包括：</b><br>
 * protected abstract String getRequestUrl();<br>
 * protected abstract HashMap<String, String> getRequestParams();<br>
 *
 * <br>
 * 派生类在得到网络返回的内容后回解析 {@link #parseResult} <br>
 *
 * <br>
 * 这一章的价值在于把http请求的异步封装了起来，使得请求动作与回调之间的关系很简单，易于使用。<br>
 * 解析结果的任务直接给到派生类进行实现
 *
 */
@Keep
public abstract class AbstractRequestor {
    public static final boolean DEBUG = false;

    public static final String TAG = "AbstractRequestor";

    /**
     * Sent by judgeError for error code 901, restricted to this app's own package through
     * setPackage.
     */
    public static final String ACTION_BROADCAST_BAD_LOGIN_STATUS = "com.baidu.appsearch.intent.action.BAD_LOGIN_STATUS";
    /**
     * Created lazily by getHandler on the main looper and shared by success, failure and cache
     * dispatch.
     */
    private Handler mHandler;
    /**
     * Error codes produced in this class are -3 (no network), -4 (JSONException while parsing), -5
     * (any other parse exception), -8 (unsupported request type), the transport's status code from
     * fail, or getErrorCode() when parseResult returns false.
     */
    public interface OnRequestListener {
        // 这有可能在子线程中回调，如果要使用UI则需要转到主线程
        void onSuccess(final AbstractRequestor requestor);

        void onFailed(final AbstractRequestor requestor, final int errorCode);
    }

    protected Context mContext;

    /**
     * doRequest handles only POST, GET and HEAD; any other type fails with -8.
     */
    private WebRequestTask.RequestType mRequestType = WebRequestTask.RequestType.POST;
    /**
     * Stays -1 unless a subclass calls setErrorCode, so a subclass whose parseResult returns false
     * should set it first, or the listener receives -1.
     */
    private int mErrorCode = -1;

    protected String mPageName;

    // 缓存
    protected AssetFileCache mDataCache;

    protected CacheLoadListener mCacheLoadListener;

    /**
     * Kept so that reload can reissue the request with the last listener.
     */
    protected OnRequestListener mOnRequestListener;

    protected boolean mReadCacheFlag;
    protected boolean mWriteCacheFlag;
    
    /**
     * Applies to success, failure and cache callbacks alike.
     */
    private boolean mUseMainHandler = true;

    public AbstractRequestor(Context context) {
        super();
        // Only the application context is kept, so a requestor that outlives a screen does not
        // hold that screen's context.
        mContext = context.getApplicationContext();
    }
    /**
     * Set by request and cleared by cancel, success, fail and the early failure paths; it is not
     * checked before callbacks are delivered.
     */
    private boolean isRequesting;
    public boolean isRequesting(){
    	return isRequesting;
    }

    /**
     * Synchronized with cancel on this instance, but the network callbacks that finish the request
     * run later, outside this lock.
     */
    public synchronized void request(final OnRequestListener listener) {
        isRequesting = true;
        mOnRequestListener = listener;

        // Cached data is parsed on a background reader before the network check, so a caller can
        // get onCacheLoaded and then onFailed(-3) when offline. The cache parse and the network
        // parse both go through parseResult and may run at the same time.
        useCacheIfCould();

        // An offline failure is reported as -3, which responseRequestFailed leaves out of the
        // statistics.
        if (!Utility.NetUtility.isNetworkAvailable(mContext)) {
            responseRequestFailed(-3, null, listener);
            isRequesting = false;
            return;
        }

        doRequest(listener);
    }

    /**
     * POST sends the map from getRequestParams as query parameters, while GET and HEAD send the
     * same map as headers; each type goes to a different RequestManager entry point, and all three
     * complete through success or fail.
     */
    protected void doRequest(final OnRequestListener listener) {
    	
    	NetRequest.HttpRequestBuilder builer = new NetRequest.HttpRequestBuilder().setUrl(this.getRequestUrl());
    	NetRequest request;
    	if (this.mRequestType == WebRequestTask.RequestType.POST) {
    		request = builer.setQueryParams(this.getRequestParams()).build();
    		RequestManager.getInstance().requestTypeTwo(request, new ResponseListener(){
    			@Override
    			public void onSuccess(int statusCode, String response) {
    				success(statusCode, response, listener);
    			}
    			@Override
    			public void onFailed(int statusCode, String error) {
    				fail(statusCode, error, listener);
    			}
    		});
    	} else if (mRequestType == WebRequestTask.RequestType.GET) {
    		request = builer.setHeaders(this.getRequestParams()).build();
    		RequestManager.getInstance().requestTypeOne(request, new ResponseListener(){
    			@Override
    			public void onSuccess(int statusCode, String response) {
    				success(statusCode, response, listener);
    			}
    			@Override
    			public void onFailed(int statusCode, String error) {
    				fail(statusCode, error, listener);
    			}
    		});
    	}  else if (mRequestType == WebRequestTask.RequestType.HEAD) {
    		request = builer.setHeaders(this.getRequestParams()).build();
    		RequestManager.getInstance().requestTypeFive(request, new ResponseListener(){
    			@Override
    			public void onSuccess(int statusCode, String response) {
    				success(statusCode, response, listener);
    			}
    			@Override
    			public void onFailed(int statusCode, String error) {
    				fail(statusCode, error, listener);
    			}
    		});
    	}else {
    		// Reported synchronously, because no network call was made.
    		responseRequestFailed(-8, null,
    				listener);
    		isRequesting = false;
    	}
}
    
    /**
     * A response counts as success only if parseResult returns true. A false return reports
     * getErrorCode(), and exceptions become -4 or -5. isRequesting is cleared only after the
     * callback has been called or posted.
     */
    protected void  success(int statusCode, String response, final OnRequestListener listener ){
    	
    	try {
	        if (this.parseResult(response)) {
	            // Caching happens only after a successful parse, so a response that fails to parse
	            // never overwrites the cache. In raw mode the string is ignored and
	            // writeStreamCache writes from the subclass's parsed state.
	            cacheDataIfNeed(response);
	            responseRequestSuccess(listener);
	        } else {
	            responseRequestFailed(getErrorCode(), response, listener);
	        }
	    } catch (JSONException e) {
	        responseRequestFailed(-4, response,
	                listener);
	        e.printStackTrace();
	    } catch (Exception e) {
	        responseRequestFailed(-5, response,
	                listener);
	        e.printStackTrace();
	    }
	    isRequesting = false;

}
 /**
  * The transport's status code is passed on unchanged as the listener's error code.
  */
 protected void  fail(int statusCode, String msg, final OnRequestListener listener ){
	   responseRequestFailed(statusCode, msg,
	            listener);
	    isRequesting = false;
}
    
    /**
     * Only clears the flag; a request already handed to RequestManager still reaches success or
     * fail and notifies the listener.
     */
    public synchronized void cancel() {
        isRequesting = false;
    }
    
    /**
     * 同步的从缓存中分析结果,成功返回true<br>
     * 注意:<b>必须在后台线程中运行</b>
     */
    public boolean requestFromCacheSync(String tag) {
        try {
            AssetFileCache cache = new AssetFileCache(tag, getCacheDir()
                    , mContext.getAssets(), useRawCache());
            boolean cacheSuccess = false;
            if (!cache.isRaw()) {
                cacheSuccess = parseResult(cache.readContent());
            } else {
                InputStream in = null;
                boolean streamRead;
                try {
                    in = new FileInputStream(cache.file);
                    streamRead = readStreamCache(in);
                } catch (Exception e) {
                    streamRead = false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
                if (streamRead) {
                    cacheSuccess = true;
                } else {
                    // 按流读取失败，改为按文本内容解析，并删除缓存文件
                    cacheSuccess = parseResult(
                            new AssetFileCache(tag, getCacheDir(), mContext.getAssets(), false)
                                    .readContent());
                    cache.file.delete();
                }
            }
            return cacheSuccess;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * If request was never called, mOnRequestListener is null and the null checks in the
     * dispatchers silently drop the results.
     */
    public void reload() {
        cancel();
        request(mOnRequestListener);
    }
    /**
     * With mUseMainHandler the callback is posted to the main looper; otherwise it runs on
     * whatever thread finished parsing, which may be a network thread.
     */
    protected void responseRequestSuccess(final OnRequestListener listener) {
    	if (mUseMainHandler) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSuccess(AbstractRequestor.this);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess(AbstractRequestor.this);
            }
        }
    }
    

    private void responseRequestFailed(final int errorCode, final String content,
            final OnRequestListener listener) {

        try{
            JSONObject json = new JSONObject();
            json.put("request_url", getRequestUrl());
            json.put("error_code", String.valueOf(errorCode));
            if(!TextUtils.isEmpty(content)){
                json.put("response_content", content);
            }
            

        } catch (Exception e){
        }
        // judgeError runs before the listener is notified, so its broadcast goes out before
        // onFailed.
        judgeError(errorCode);
        // Offline failures (-3) are not counted; every other code is recorded together with the
        // request URL.
        if(-3 != errorCode){
        	StatisticProcessor.addValueListUEStatisticCache( mContext,
        			"020101", String.valueOf(errorCode),
                    getRequestUrl());
        }

        if (mUseMainHandler) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(AbstractRequestor.this, errorCode);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailed(AbstractRequestor.this, errorCode);
            }
        }
    }

    /**
     * 用Things拓展Requestor错误处理，错误码加错误处理
     */
    protected void judgeError(int errorCode) {
        // 901 is the only code given special handling here; subclasses can override this method to
        // handle more codes.
        if (errorCode == 901) {
            // broadcast error status
            Intent intent = new Intent(ACTION_BROADCAST_BAD_LOGIN_STATUS);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }

    }
    
    /**
     * @return the page name
     */
    public String getPageName() {
        return mPageName;
    }

    /**
     * Synchronized so that concurrent first calls from different threads create only one Handler.
     */
    private synchronized Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
    
    public void setUseMainThreadCallback(boolean isMain) {
        mUseMainHandler = isMain;
    }

    protected WebRequestTask.RequestType getRequestType() {
        return mRequestType;
    }
    
    protected void setRequestType(WebRequestTask.RequestType type) {
        mRequestType = type;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    // ========================================
    // 缓存支持
    // ========================================

    public void turnOnCache(String tag, CacheLoadListener listener) {
        // Enables both reading and writing.
        turnOnCache(tag, listener, true, true);
    }

    protected void turnOnCache(String tag, CacheLoadListener listener,
                               boolean readCache, boolean writeCache) {
        // An empty tag or an unavailable AssetManager returns early and leaves any earlier cache
        // settings in place.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        AssetManager am = StorageUtils.getAssetsSafely(mContext);
        if (am == null) {
            return; // give up.
        }
        mCacheLoadListener = listener;
        // useRawCache is evaluated once here, so an override must return the same value whenever
        // the cache is read or written.
        mDataCache = new AssetFileCache(tag, getCacheDir(), am, useRawCache());

        mReadCacheFlag = readCache;
        mWriteCacheFlag = writeCache;
    }

    public void turnOnWriteCache(String tag) {
        // Passes a null listener, which replaces any cache listener set earlier, and keeps the
        // current read flag.
        turnOnCache(tag, null, mReadCacheFlag, true);
    }

    public void turnOnReadCache(String tag, CacheLoadListener listener) {
        // Keeps the current write flag, so a cache that was write-only before stays writable.
        turnOnCache(tag, listener, true, mWriteCacheFlag);
    }

    public void turnOffCache() {
        mDataCache = null;
        mCacheLoadListener = null;
        mReadCacheFlag = mWriteCacheFlag = false;
    }

    boolean needCacheData() {
        return mDataCache != null && mWriteCacheFlag;
    }

    /**
     * 是否使用原始流的方式维护缓存文件，默认不使用。
     * 可以通过重载这个方法来让cache机制使用原始流。 注意这种情况下，要重新实现
     * {@link #readStreamCache(java.io.InputStream)}和{@link #writeStreamCache(java.io.OutputStream)}方法。
     */
    protected boolean useRawCache() {
        return false;
    }

    /**
     * 从流中读缓存数据 默认啥也不做，用于对应于 {@link #useRawCache()}方法
     */
    public boolean readStreamCache(InputStream in) {
        return false;
    }

    /**
     * 将数据写入到缓存中去
     */
    public boolean writeStreamCache(OutputStream out) {
        return false;
    }

    public boolean canUseCache() {
        // True only when reading is enabled and the cache file already exists, so a first request
        // never triggers CacheReader.
        return mReadCacheFlag && mDataCache != null && mDataCache.exists();
    }

    private void cacheDataIfNeed(String content) {
        if (mDataCache == null) {
            return;
        }
        if (needCacheData()) {
            if (!useRawCache()) {
                mDataCache.writeContent(content);
            } else {
                // If no stream can be opened, nothing is written and no error is reported.
                OutputStream os = mDataCache.openOutputStream();
                if (os != null) {
                    writeStreamCache(os);
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    // 缓存可用时异步读取缓存并解析
    private void useCacheIfCould() {
        if (mDataCache == null) {
            return;
        }
        if (canUseCache()) {
            new CacheReader(mDataCache,
                    new CacheReader.CacheReadCallback() {
                        @Override
                        public void onContent(String content) {
                            boolean suc = false;
                            try {
                                suc = parseResult(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (suc) {
                                onCacheLoaded(true);
                            }
                        }

                        @Override
                        public void onStream(InputStream in) {
                            boolean suc = readStreamCache(in);
                            if (suc) {
                                onCacheLoaded(true);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            onCacheLoaded(false);
                        }
                    }).start();
        }
    }

    /**
     * 分发缓存加载结果
     */
    private void onCacheLoaded(final boolean cache) {
        if (mUseMainHandler) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mCacheLoadListener != null) {
                        if (cache) {
                            mCacheLoadListener.onCacheLoaded(AbstractRequestor.this);
                        } else {
                            mCacheLoadListener.onCacheMiss();
                        }
                    }
                }
            });
        } else {
            if (mCacheLoadListener != null) {
                if (cache) {
                    mCacheLoadListener.onCacheLoaded(AbstractRequestor.this);
                } else {
                    mCacheLoadListener.onCacheMiss();
                }
            }
        }
    }

    // ========================================
    // Functions need be implements
    // ========================================

    protected abstract String getRequestUrl();

    /**
     * In POST mode these become query parameters; in GET and HEAD mode they become request
     * headers.
     */
    protected abstract HashMap<String, String> getRequestParams();

    /**
     * 派生类必须实现这个方法来解析result<br>
     *
     * @param result
     * @return 解析成功返回true
     * @throws Exception
     */
    protected abstract boolean parseResult(String result) throws Exception;

    /**
     * Shared by turnOnCache and requestFromCacheSync, so the same tag refers to the same file
     * under the app's private files directory.
     */
    public File getCacheDir() {
        return new File(mContext.getFilesDir(), "request_cache");
    }

    /**
     * onCacheMiss is called only when CacheReader reports an error; cached data that fails to
     * parse produces neither callback.
     */
    public interface CacheLoadListener {

         void onCacheLoaded(AbstractRequestor requestor);

         void onCacheMiss();
    }
}
