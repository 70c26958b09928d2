/*
 * Keeps one process-wide application Context, one shared Volley request queue and one instance,
 * and turns GET and POST calls into tagged StringRequests whose results reach an
 * OnRequestListener. setApplicationContext must run before getInstance and before any preference
 * method, because the constructor builds and starts the queue from the stored Context and the
 * preference methods read it directly. Host settings and tagged URLs share one SharedPreferences
 * file, key_fork_manager. Response bodies are read as ISO-8859-1 and then decoded again as UTF-8,
 * and each queued request and URL change is also reported to ForkSDK's statistic hook when one is
 * set.
 */
package com.baidu.appsearch.fork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.fork.ForkSDK;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;
import com.baidu.volley.AuthFailureError;
import com.baidu.volley.DefaultRetryPolicy;
import com.baidu.volley.Request;
import com.baidu.volley.RequestQueue;
import com.baidu.volley.Response;
import com.baidu.volley.VolleyError;
import com.baidu.volley.toolbox.StringRequest;
import com.baidu.volley.toolbox.Volley;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * fork 初始化抽象层，处理各种网络请求和状态等
 */
@Keep
public class ForkManager {
    /**
     * Also the default request tag used by addRequest and cancelRequests, not only the log tag.
     */
    private static final String TAG = "ForkManager";
    /**
     * Fixed when the class loads, so changing DebugConfig.debug after ForkManager has loaded does
     * not turn this logging on or off.
     */
    private static final boolean DEBUG = true & DebugConfig.debug;

    private static ForkManager sInstance = null;
    private static Context sApplicationContext;
    /**
     * Static, so every caller shares one queue; getRequestQueue builds it once and never replaces
     * it.
     */
    private static RequestQueue mRequestQueue;

    /**
     * @category 网络请求回调.
     */
    public static interface OnRequestListener {
        /**
         * @param response
         * @category request is success.
         */
        void onSuccess(String response);

        /**
         * @param error
         * @category request is fail, error describes the cause.
         */
        void onFailure(String error);
    }

    public synchronized static void setApplicationContext(Context context) {
        if (DEBUG) {
            Log.d(TAG, "public static synchronized Context setApplicationContext(Context context):"
                    + "\n context=" + DebugFormatter.format(context));
        }
        // Only the application Context of the argument is kept, so this static field does not hold
        // on to an Activity; a null argument throws NullPointerException.
        sApplicationContext = context.getApplicationContext();
    }

    public synchronized static Context getApplicationContext() {
        if (DEBUG) {
            Log.d(TAG, "public static synchronized Context getApplicationContext(Context context):"
                    + "\n return sApplicationContext=" + DebugFormatter.format(sApplicationContext));
        }
        // Returns null until setApplicationContext has run.
        return sApplicationContext;
    }

    /**
     * @return 获取实例 ,单例
     */
    public synchronized static ForkManager getInstance() {
        // The first call builds the instance, and its constructor also starts the shared queue;
        // later calls return the same object.
        if (sInstance == null) {
            sInstance = new ForkManager();
            if (DEBUG) {
                Log.d(TAG, "public static synchronized ForkManager getInstance():"
                        + "\n sApplicationContext=" + DebugFormatter.format(sApplicationContext)
                        + "\n sInstance = new ForkManager();"
                        + " sInstance=" + DebugFormatter.format(sInstance));
            }
        }
        return sInstance;
    }

    private ForkManager() {
        if (DEBUG) {
            Log.d(TAG, "private ForkManager():"
                    + "\n sApplicationContext=" + DebugFormatter.format(sApplicationContext));
        }
        // Every addRequest depends on this line, because it makes mRequestQueue non-null before
        // any instance method can queue a request.
        getRequestQueue(sApplicationContext).start();
    }

    /**
     * @param hostPackageName 主进程包名
     * @param hostVersionCode 主进程的 versionCode
     * @param hostVersionName 主进程的 versionName
     * @param hostChannel     主进程的 渠道号
     * @param hostCuid        主进程的 cuid
     * @param hostCurrentCity 主进程定位城市
     * @param gptUrl          GPT Plus URL
     * @param version         jsBridgeVersion
     * @category 设置主进程的配置值，保存到 SharedPreferences 中
     */
    public static void setHostConfig(String hostPackageName, String hostVersionCode,
                                     String hostVersionName, String hostChannel, String hostCuid,
                                     String hostCurrentCity, String gptUrl, String version) {
        // All eight values go through one editor and one commit, so a later read in this process
        // sees the whole set together.
        SharedPreferences sharedPreferences =
                sApplicationContext.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("key_host_packagename", hostPackageName);
        editor.putString("key_host_versioncode", hostVersionCode);
        editor.putString("key_host_versionname", hostVersionName);
        editor.putString("key_host_channel", hostChannel);
        editor.putString("key_host_uid", hostCuid);
        editor.putString("key_host_currentcity", hostCurrentCity);
        editor.putString("key_gpt_plus_url", gptUrl);
        // The jsBridge version is stored under the literal key "1.0", and readers must use that
        // same key.
        editor.putString("1.0", version);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();

        if (DEBUG) {
            Log.d(TAG, "public static void setHostConfig(String hostPackageName, "
                    + "String hostVersionCode, String hostChannel, String gptPlusUrl) :"
                    + "\n sApplicationContext=" + DebugFormatter.format(sApplicationContext)
                    + "\n hostPackageName=" + DebugFormatter.format(hostPackageName)
                    + "\n hostVersionCode=" + DebugFormatter.format(hostVersionCode)
                    + "\n hostVersionName=" + DebugFormatter.format(hostVersionName)
                    + "\n hostChannel=" + DebugFormatter.format(hostChannel)
                    + "\n hostCuid=" + DebugFormatter.format(hostCuid)
                    + "\n hostCurrentCity=" + DebugFormatter.format(hostCurrentCity)
                    + "\n gptPlusUrl=" + DebugFormatter.format(gptUrl)
                    + "\n jsBridgeVersion=" + DebugFormatter.format(version));
        }
    }

    /**
     * Saves url under tag in the same file as the host config, so a tag equal to one of those key
     * names overwrites that setting; a null url acts as a removal in SharedPreferences.
     */
    public void setUrl(String tag, String url) {
        SharedPreferences sharedPreferences =
                sApplicationContext.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(tag, url);
        editor.commit();

        // The statistic hook sees the tag and url only after they are committed, and only when
        // ForkSDK has a statistic object set.
        if (ForkSDK.getInstance().getStatistic() != null) {
            ForkSDK.getInstance().getStatistic().onSetUrl(tag, url);
        }
    }

    /**
     * Returns defValue when tag was never set or was set with a null url.
     */
    public String getUrl(String tag, String defValue) {
        SharedPreferences sharedPreferences =
                sApplicationContext.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE);
        return sharedPreferences.getString(tag, defValue);
    }

    /**
     * @category 获取请求队列
     */
    protected synchronized RequestQueue getRequestQueue(Context context) {
        // Only the first call's context is used; later calls return the existing queue whatever
        // context they pass.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        if (DEBUG) {
            Log.d(TAG, "public synchronized RequestQueue getRequestQueue(Context context):"
                    + "\n context=" + DebugFormatter.format(context)
                    + "\n return mRequestQueue=" + DebugFormatter.format(mRequestQueue));
        }

        return mRequestQueue;
    }

    /**
     * @param tag 取消该 tag 的请求
     */
    protected void cancelRequests(String tag) {
        if (DEBUG) {
            Log.d(TAG, "public void cancelRequests(String tag):"
                    + "\n tag=" + DebugFormatter.format(tag));
        }
        // Does nothing before a queue exists. An empty or null tag cancels under TAG, the same
        // default that addRequest gives untagged requests, so cancelRequests("") cancels every
        // request queued without a tag.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(
                    TextUtils.isEmpty(tag) ? TAG : tag);
        }
    }

    /**
     * @param request 添加请求到队列中
     */
    protected <T> void addRequest(Request<T> request) {
        // Delegates with an empty tag, which the two-argument form turns into TAG.
        addRequest(request, "");
    }

    protected <T> void addRequest(final Request<T> request, final String tag) {
        if (DEBUG) {
            Log.d(TAG, "public <T> void addRequest(Request<T> request, String tag):"
                    + "\n request=" + DebugFormatter.format(request)
                    + "\n tag=" + DebugFormatter.format(tag));
        }

        // An empty or null tag falls back to TAG, so every queued request carries a tag that
        // cancelRequests can match.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // In Volley's argument order: an initial timeout of 5000 ms, up to 3 retries and a backoff
        // multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1f));
        // No null check is needed here, because an instance exists only after its constructor has
        // created and started the shared queue.
        mRequestQueue.add(request);

        // The hook gets the caller's tag as passed, so an untagged request reports an empty string
        // rather than TAG.
        if (ForkSDK.getInstance().getStatistic() != null) {
            ForkSDK.getInstance().getStatistic().onAddRequest(request, tag);
        }
    }

    /**
     * @param url                ,使用Get方法请求时,带入的参数需使用{@link Uri#encode(String)}进行编码
     * @param onRequestListener
     * @category 执行http GET请求
     */
    protected void addGetRequest(final String url,
                                 final OnRequestListener onRequestListener) {
        if (DEBUG) {
            Log.d(TAG, "public void addGetRequest(final String url, "
                    + "final OnRequestListener onRequestListener):"
                    + "\n url=" + DebugFormatter.format(url)
                    + "\n onRequestListener=" + DebugFormatter.format(onRequestListener));
        }
        // Chains to the tagged overload with an empty tag, which then passes a null params map.
        addGetRequest(url, onRequestListener, "");
    }

    protected void addGetRequest(final String url,
                                 final OnRequestListener onRequestListener, final String tag) {
        if (DEBUG) {
            Log.d(TAG, "public void addGetRequest(final String url, "
                    + "final OnRequestListener onRequestListener, final String tag):"
                    + "\n url=" + DebugFormatter.format(url)
                    + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                    + "\n tag=" + DebugFormatter.format(tag));
        }
        // A null params map means the url is sent exactly as given, with nothing stripped or
        // appended.
        addGetRequest(url, null, onRequestListener, tag);
    }

    /**
     * @param url                请求的参数如果需要使用中文，请使用{@link Uri#encode(String)}来将字符串进行编码
     * @category 执行http GET请求.
     */
    public void addGetRequest(final String url, final Map<String, String> paramsMap,
                              final OnRequestListener onRequestListener) {
        // Public entry point; the request is untagged, so cancelRequests with an empty tag cancels
        // it.
        addGetRequest(url, paramsMap, onRequestListener, "");
    }

    protected void addGetRequest(final String url, final Map<String, String> paramsMap,
                                 final OnRequestListener onRequestListener, final String tag) {
        if (DEBUG) {
            Log.d(TAG, "public void addGetRequest(final String url, final Map<String, String> paramsMap, "
                    + "final OnRequestListener onRequestListener, final String tag):"
                    + "\n url=" + DebugFormatter.format(url)
                    + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                    + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                    + "\n tag=" + DebugFormatter.format(tag));
        }
        // An empty or null url is dropped silently: nothing is queued and the listener gets
        // neither callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String requestUrl = paramsMap == null ? url : addGetRequestParams(url, paramsMap);

        // Method 0 is Volley's GET; the anonymous subclass sends body decoding through
        // parseLatin1, so onResponse gets one char per body byte.
        addRequest(new StringRequest(0, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reverses the Latin-1 step: getBytes gives back the exact body bytes, which
                    // are then read as UTF-8; for example the bytes E4 B8 AD arrive as three chars
                    // and come back as the single character 中.
                    response = new String(response.getBytes("ISO-8859-1"), "utf-8");
                    if (DEBUG) {
                        Log.d(TAG, "public void addGetRequest(final String url, "
                                + "final Map<String, String> paramsMap, "
                                + "final OnRequestListener onRequestListener, final String tag):"
                                + "\n url=" + DebugFormatter.format(url)
                                + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                                + "\n requestUrl=" + DebugFormatter.format(requestUrl)
                                + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                                + "\n tag=" + DebugFormatter.format(tag)
                                + "\n public void onResponse(String response):"
                                + "\n response=" + DebugFormatter.format(response));
                    }
                    if (onRequestListener != null) {
                        // An exception thrown by onSuccess is caught below as well, so the
                        // listener can get onFailure after onSuccess for the same response.
                        onRequestListener.onSuccess(response);
                    }

                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                    if (onRequestListener != null) {
                        // The failure text here is the exception's toString(), its class name plus
                        // message, not a formatted VolleyError.
                        onRequestListener.onFailure(e.toString());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (DEBUG) {
                    Log.d(TAG, "public void addGetRequest(final String url, final Map<String, String> paramsMap, "
                            + "final OnRequestListener onRequestListener, final String tag):"
                            + "\n url=" + DebugFormatter.format(url)
                            + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                            + "\n requestUrl=" + DebugFormatter.format(requestUrl)
                            + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                            + "\n tag=" + DebugFormatter.format(tag)
                            + "\n public void onErrorResponse(VolleyError error):"
                            + "\n error=" + DebugFormatter.format(error));
                }
                if (onRequestListener != null) {
                    // Volley errors reach the listener as DebugFormatter's text for the error,
                    // whether or not DEBUG is on.
                    onRequestListener.onFailure(DebugFormatter.format(error));
                }
            }
        }) {
            @Override
            protected String parseResponse(byte[] body, String charset) throws Exception {
                return parseLatin1(body);
            }
        }, tag);
    }

    /**
     * @category 添加参数
     */
    protected String addGetRequestParams(String originalUrl, Map<String, String> paramsMap) {
        // Each key's existing occurrence is stripped from the url first, so a passed value
        // replaces the one already there instead of appearing twice.
        String url = filterUrlParams(originalUrl, paramsMap);

        if (paramsMap != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : paramsMap.keySet()) {
                // Keys are appended as they are and only values go through Uri.encode; pairs
                // follow the map's iteration order and each one starts with '&'.
                stringBuffer.append('&').append(key).append('=').append(Uri.encode(paramsMap.get(key)));
            }

            if (!url.contains("?")) {
                url += "?";
            }

            url += stringBuffer;
        }

        if (DEBUG) {
            Log.d(TAG, "public String addGetRequestParams(String orginalUrl, Map<String, String> paramsMap):"
                    + "\n orginalUrl=" + DebugFormatter.format(originalUrl)
                    + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                    + "\n return url=" + DebugFormatter.format(url));
        }
        return url;
    }

    /**
     * @category 执行http POST请求.
     */
    protected void addPostRequest(String url, Map<String, String> paramsMap,
                                  OnRequestListener onRequestListener) {
        if (DEBUG) {
            Log.d(TAG, "public void addPostRequest(final String url, final Map<String, String> paramsMap, "
                    + "final OnRequestListener onRequestListener):"
                    + "\n url=" + DebugFormatter.format(url)
                    + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                    + "\n onRequestListener=" + DebugFormatter.format(onRequestListener));
        }
        // Delegates with an empty tag, so the request is queued under TAG.
        addPostRequest(url, paramsMap, onRequestListener, "");
    }

    protected void addPostRequest(final String url, final Map<String, String> paramsMap,
                                  final OnRequestListener onRequestListener,
                                  final String tag) {
        if (DEBUG) {
            Log.d(TAG, "public void addPostRequest(final String url, final Map<String, String> paramsMap, "
                    + "final OnRequestListener onRequestListener, final String tag):"
                    + "\n url=" + DebugFormatter.format(url)
                    + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                    + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                    + "\n tag=" + DebugFormatter.format(tag));
        }
        // An empty or null url is dropped silently here too, with no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //请求内容
        addRequest(new StringRequest(
                        1,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Same re-decoding from Latin-1 to UTF-8 as the GET path;
                                    // exceptions from it or from onSuccess go to onFailure.
                                    response = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                    if (DEBUG) {
                                        Log.d(TAG, "public void addPostRequest(final String url, final Map<String, String> paramsMap,"
                                                + " final OnRequestListener onRequestListener, final String tag):"
                                                + "\n url=" + DebugFormatter.format(url)
                                                + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                                                + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                                                + "\n tag=" + DebugFormatter.format(tag)
                                                + "\n public void onResponse(String response):"
                                                + "\n response=" + DebugFormatter.format(response));
                                    }
                                    if (onRequestListener != null) {
                                        onRequestListener.onSuccess(response);
                                    }
                                } catch (Exception e) {
                                    if (DEBUG) {
                                        e.printStackTrace();
                                    }
                                    if (onRequestListener != null) {
                                        onRequestListener.onFailure(e.toString());
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (DEBUG) {
                                    Log.d(TAG, "public void addPostRequest(final String url, final Map<String, String> paramsMap,"
                                            + " final OnRequestListener onRequestListener, final String tag):"
                                            + "\n url=" + DebugFormatter.format(url)
                                            + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                                            + "\n onRequestListener=" + DebugFormatter.format(onRequestListener)
                                            + "\n tag=" + DebugFormatter.format(tag)
                                            + "\n public void onErrorResponse(VolleyError error):"
                                            + "\n error=" + DebugFormatter.format(error));
                                }
                                if (onRequestListener != null) {
                                    // The failure text comes from DebugFormatter for the
                                    // VolleyError, as in the GET path.
                                    onRequestListener.onFailure(DebugFormatter.format(error));
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The 1 passed to the constructor is Volley's POST, and these entries
                        // become the request's form fields; a null map falls back to the base
                        // class's params.
                        return paramsMap != null ? paramsMap : super.getParams();
                    }

                    @Override
                    protected String parseResponse(byte[] body, String charset) throws Exception {
                        return parseLatin1(body);
                    }
                },
                tag);
    }

    /**
     * For each key, finds a "?key=value" or "&key=value" in the url, where the value runs up to
     * the next & or ?, and removes it while keeping a leading ? so the query still opens
     * correctly.
     */
    private String filterUrlParams(String originalUrl, Map<String, String> paramsMap) {
        String url = originalUrl;
        // A null map or an empty url comes back unchanged.
        if (paramsMap != null && !TextUtils.isEmpty(originalUrl)) {
            Set<String> keySet = paramsMap.keySet();
            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String paramName = iterator.next();
                // Pattern.quote makes the key match literally, so characters such as '.' or '[' in
                // a key are not read as regex syntax.
                Pattern pattern =
                        Pattern.compile("[\\?\\&]" + Pattern.quote(paramName) + "\\=" + "[^\\&\\?]*");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String value = matcher.group();
                    // Example: removing a from p?a=1&b=2 gives p?&b=2, while removing it from
                    // p?b=2&a=1 gives p?b=2.
                    if (value.startsWith("?")) {
                        url = matcher.replaceAll("?");
                    } else {
                        url = matcher.replaceAll("");
                    }
                }
            }
        }
        if (DEBUG) {
            Log.d(TAG, "private String filterUrlParams(String orginalUrl, Map<String, String> paramsMap):"
                    + "\n orginalUrl=" + DebugFormatter.format(originalUrl)
                    + "\n paramsMap=" + DebugFormatter.format(paramsMap)
                    + "\n return url=" + DebugFormatter.format(url));
        }
        return url;
    }

    /**
     * Builds the body as ISO-8859-1 whatever the header says, so each byte maps to one char and
     * the listeners can re-decode it as UTF-8.
     */
    private static String parseLatin1(byte[] body) throws Exception {
        // Java requires every platform to support ISO-8859-1, so the declared exception is not
        // thrown for this charset name.
        return new String(body, "ISO-8859-1");
    }

}
