/*
 * Requests a container page and parses the response's data object into containerInfo through
 * ContainerFactoryRegistry. When the URL contains action=managepage, results go through a
 * CachedFallbackListener whose fallback parses the managepage asset with this same requestor.
 * containerInfo can therefore come from either the network or the asset.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import android.content.Context;

import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.HashMap;

import org.json.JSONObject;

public class ContainerPageRequestor extends BaseRequestor {

    public ContainerInfo containerInfo;

    private CachedFallbackListener fallbackListener;

    public ContainerPageRequestor(Context context, String url) {
        super(context, url);
        if (url.contains("action=managepage")) {
            fallbackListener = new CachedFallbackListener(context, this, "managepage");
        }
    }

    @Override
    public synchronized void request(AbstractRequestor.OnRequestListener onRequestListener) {
        // Without a fallback, the caller's listener gets results directly. Otherwise
        // requestWithFallback must run first, so its guard exists before super.request can report
        // to fallbackListener.
        if (fallbackListener == null) {
            super.request(onRequestListener);
        } else {
            fallbackListener.requestWithFallback(onRequestListener);
            super.request(fallbackListener);
        }
    }

    /**
     * Public so that CachedFallbackListener can parse asset text through the same path as a
     * network response.
     */
    @Override
    public boolean parseResult(String result) throws Exception {
        return super.parseResult(result);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // A missing or non-object data field returns without touching containerInfo, which keeps
        // any earlier value.
        if (!data.has("data")) {
            return;
        }

        JSONObject containerData = data.optJSONObject("data");
        if (containerData == null) {
            return;
        }

        containerInfo = ContainerFactoryRegistry.getInstance().parseContainerInfo(containerData);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {

        HashMap<String, String> params = super.getRequestParams();
        final PassportInfo passportInfo = PassportUtils
                .parsePassport(LoginCaller.getAccountInfo());
        if (passportInfo != null) {
            String bduss = passportInfo.getBduss();
            params.put("bdussid", CoreInterface.getFactory()
                    .getCommonTools().buildKey(bduss, mContext));
        }

        return params;
    }
}
