/*
 * Rewrites each outgoing request for signing and proxying. The URL is first passed through
 * AppPreferences.processUrl. A per-path payload of chosen query parameters is built, run through
 * the AES helper and URL-encoded as the encryptsign header, and the sign header comes from
 * RequestSigner. The request URL is then replaced by the form from buildProxyUrl. Signing uses the
 * processed URL before ptl, host and path rewrites are applied.
 */
package com.baidu.appsearch.requestor.http.interceptor;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.requestor.RequestSigner;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * <p>A Interceptor for sign header</p>
 * 用于处理请求头sign
 */
public class SignInterceptor implements Interceptor
{

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Request orginRequest = chain.request();
        String url = orginRequest.url().toString();
        url = AppPreferences.getInstance(AppContext.getContext()).processUrl(url);
        String signKey = buildEncryptedSign(url);
        String proxyUrl = buildProxyUrl(url);
        Request request = orginRequest.newBuilder()
                .header("sign", RequestSigner.getInstance(AppContext.getContext()).getSign())
                .header("encryptsign", signKey)
                .url(proxyUrl)
                .build();

        return chain.proceed(request);
    }

    private String buildEncryptedSign(String url)
    {
        String path = Utility.UrlUtils.getPath(url);
        // Each path has its own stored list of parameter names under this key; with no stored
        // list, only ver is signed.
        String signKey = "sign_verify_list_" + (TextUtils.isEmpty(path) ? "" : path);
        Set<String> paramsSet = PreferenceHelper.open(AppContext.getContext()).getStringSet(signKey, (Set<String>) null);
        if (null == paramsSet)
        {
            paramsSet = new ArraySet<String>();
        }
        paramsSet.add("ver");
        return UriHelper.getEncodedValue(buildSignPayload(url, paramsSet));
    }

    /**
     * build url sign string
     */
    private String buildSignPayload(String url, Set<String> paramsSets)
    {
        if (TextUtils.isEmpty(url) || paramsSets == null) {
            return "";
        } else {
            String path = Utility.UrlUtils.getPath(url);
            // Everything up to and including naserver is cut, so /naserver/foo signs as /foo; a
            // path without naserver is used whole.
            int index = path.indexOf("naserver");
            if (index != -1) {
                int skipIndex = index + "naserver".length();
                path = path.substring(skipIndex);
            }
            StringBuilder buffer = new StringBuilder();
            buffer.append("path=");
            buffer.append(UriHelper.getEncodedValue(path));
            // Parameters follow the set's iteration order, and any absent or empty in the URL are
            // skipped. For example, ver=1 with an empty a gives path=...&ver=1.
            for (String param : paramsSets) {
                if (TextUtils.isEmpty(Utility.UrlUtils.getParam(url, param))) {
                    continue;
                }
                buffer.append("&");
                buffer.append(param);
                buffer.append("=");
                String value = Utility.UrlUtils.getParam(url, param);
                buffer.append(UriHelper.getEncodedValue(value));
            }
            // The buffer always holds at least path=, so any non-empty URL reaches
            // AesStringUtils.decryptString.
            return buffer.length() > 0 ? AppUtils.AesStringUtils.decryptString(buffer.toString(), AppContext.getContext()) : "";
        }
    }

    private String buildProxyUrl(String urlString)
    {
        String result;
        // ptl marks the scheme: hps for https, hp for anything else.
        if(URLUtil.isHttpsUrl(urlString))
        {
            String url = Utility.UrlUtils.addParam(urlString, "ptl=hps");
            result = url;
        }
        else
        {
            String url = Utility.UrlUtils.addParam(urlString, "ptl=hp");
            result = url;
        }

        // The debug rewrite runs before the host replacement below.
        if(DebugConfig.isUrlRewriteEnabled())
        {
            String res = AppUtils.NetworkInfoUtils.rewriteSowhatUrl(result);
            result = res;
        }

        // After host replacement, known module paths followed by ? are mapped onto the forward
        // endpoint with the module as the first query parameter. For example, /appsrv?a=1 becomes
        // /naserver/proxy/forward?module=appsrv&a=1.
        String res = AppPreferences.replaceHost(result, AppPreferences.getHost(AppContext.getContext()));
        res = res.replace("/appsrv?", "/naserver/proxy/forward?module=appsrv&");
        res = res.replace("/uiserver?", "/naserver/proxy/forward?module=uiserver&");
        res = res.replace("/as?", "/naserver/proxy/forward?module=as&");
        res = res.replace("/app?", "/naserver/proxy/forward?module=app&");
        res = res.replace("/confserver?", "/naserver/proxy/forward?module=confserver&");
        res = res.replace("/usercenter?", "/naserver/proxy/forward?module=usercenter&");
        res = res.replace("/statistic?", "/naserver/proxy/forward?module=statistic&");
        return res;
    }
}
