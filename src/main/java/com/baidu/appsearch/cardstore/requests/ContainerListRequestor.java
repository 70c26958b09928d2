/*
 * Fetches a list of containers. getRequestUrl substitutes placeholders in mUrl before the base
 * class builds the URL. parseData turns each data.list entry into a ContainerInfo through
 * ContainerFactoryRegistry and replaces the contents of the containers list. The only request
 * parameter is "f", sent when the source page was set explicitly.
 */
package com.baidu.appsearch.cardstore.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrive a container list.
 * 
 */
public class ContainerListRequestor extends BaseRequestor {

    /**
     * getContainers returns this same instance, and parseData refills it in place, so a caller
     * holding it sees the newest results.
     */
    private List<ContainerInfo> containers = new ArrayList<ContainerInfo>();

    public List<ContainerInfo> getContainers() {
        return containers;
    }

    public ContainerListRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected String getRequestUrl() {
        // Substitution rewrites mUrl itself, so later calls keep the values chosen on the first
        // call.
        replaceUrlPlaceholders();
        return super.getRequestUrl();
    }

    @Override
    public void request(AbstractRequestor.OnRequestListener l) {
        super.request(l);
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        List<ContainerInfo> tempList = new ArrayList<ContainerInfo>();

        // The "data" object must be present. A missing "list" array skips the loop and leaves
        // containers empty.
        JSONArray list = json.optJSONObject("data").optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); ++i) {
            JSONObject item = list.optJSONObject(i);

            com.baidu.appsearch.core.container.base.ContainerInfo review = ContainerFactoryRegistry.getInstance()
                    .parseContainerInfo(item);

            if (review != null) {
                tempList.add(review);
            }
        }

        // Results are collected in tempList first, so containers changes only after the whole
        // array has been read. An exception in the loop leaves the earlier contents.
        containers.clear();
        containers.addAll(tempList);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (isSetFromPageExplicity()) {
            params.put("f", getRequestParamFromPage());
        }
        return params;
    }

    /**
     * Replace placeholders in the url with actually value.
     */
    private void replaceUrlPlaceholders() {

        // (@pkgnum) becomes the count of installed package names; for example, 57 installed apps
        // give "57".
        if (mUrl.contains("(@pkgnum)")) {
            String pkgsCount = String.valueOf(CoreInterface.getFactory().getAppManager().getInstalledPnamesList()
                    .size());
            mUrl = mUrl.replace("(@pkgnum)", pkgsCount);
        }

        if (mUrl.contains("(@swapphoneflag)")) {
            String swapCheckUID = null;
            // The uid to check depends on the URL. When the URL contains neither "boardcate" nor
            // "softpage", swapCheckUID stays null and (@swapphoneflag) is left in the URL.
            if (mUrl.contains("boardcate")) {
                swapCheckUID = "swap_phone_cate";
            } else if (mUrl.contains("softpage")) {
                swapCheckUID = "swap_phone_softpage";
            }
            if (!TextUtils.isEmpty(swapCheckUID)) {
                String swaFlag = "1";

                // The flag is "0" when checkUid returns true and "1" otherwise.
                if (CoreInterface.getFactory().getCommonTools().checkUid(swapCheckUID, 86400000L)) {
                    swaFlag = "0";
                }

                mUrl = mUrl.replace("(@swapphoneflag)", swaFlag);
            }
        }
    }
}
