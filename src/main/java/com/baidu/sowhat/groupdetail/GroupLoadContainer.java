/*
 * Loads the group detail page. It requests JSON from the URL in DetailContainerInfo once and
 * builds container info only when the response has the expected group shape. Success and failure
 * both end in onDataLoaded, so the base class decides what to show. While loading, a placeholder
 * layout for the group page is shown.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.request.ContainerPageRequestor;
import com.baidu.appsearch.cardstore.appdetail.container.DetailContainerInfo;
import com.baidu.appsearch.cardstore.appdetail.container.DetailLoadingContainer;
import com.baidu.appsearch.cardstore.views.loading.CardStoreLoadingAndFailWidget;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组详情页加载控制容器
 *
 */

public class GroupLoadContainer extends DetailLoadingContainer {

    @NonNull
    @Override
    protected LoadingTrigger createLoadingWidget(Context context) {
        DefaultLoadingAndFailWidget loadingWidget =
                new CardStoreLoadingAndFailWidget(context);
        // The group placeholder layout is wrapped as the inner loading view, so a page-shaped
        // shell shows while data loads.
        ContainerLoadingWidget loadingInnerWidget =
                new ContainerLoadingWidget(loadingWidget,
                        CardStoreResources.layout.group_detail_shell_occupied_layout);
        loadingWidget.setLoadingViewWidget(loadingInnerWidget);
        return loadingWidget;
    }

    @Override
    protected void requestData() {
        // A requestor already exists, so each container sends at most one detail request.
        if (detailRequest != null) {
            return;
        }
        if (mInfo == null || mInfo.getData() == null) {
            return;
        }

        detailRequest = new ContainerPageRequestor(getContext(),
                ((DetailContainerInfo) mInfo.getData()).dataUrl) {
            @Override
            protected void parseData(JSONObject root) throws Exception {
                // When data is missing or fails the check, containerInfo is not assigned here, and
                // the listener's onSuccess still calls onDataLoaded.
                if (!root.has("data")) {
                    return;
                }
                JSONObject data = root.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // The outer data object is passed, and hasValidGroup reads its own nested "data".
                // The checked path is therefore data.data.list[0].data.list[0].data.group_info.
                if(!hasValidGroup(data)){
                    return;
                }
                containerInfo = ContainerFactoryRegistry.getInstance().parseContainerInfo(data);
            }
        };
        detailRequest.setRequestParamFromPage(((DetailContainerInfo) mInfo.getData()).mFrom);
        detailRequest.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                onDataLoaded();
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode) {
                // The status code is stored on the requestor before the completion path that
                // success also uses.
                requestor.setErrorCode(statusCode);
                onDataLoaded();
            }
        });
    }

    /**
     * Both list levels must hold exactly two entries, and group_info must have non-empty title, id
     * and icon. Any other shape, such as an outer list of three, gives false, and so does a
     * JSONException from a non-object entry.
     */
    private boolean hasValidGroup(JSONObject root){
        try {
            JSONArray dataList = root.optJSONObject("data").optJSONArray("list");
            if(dataList == null || dataList.length() != 2){
                return false;
            }
            JSONObject indexItem = null;
            JSONObject itemInfo = dataList.getJSONObject(0).optJSONObject("data");
            if(itemInfo == null){
                return false;
            }
            JSONArray jsonItems = itemInfo.optJSONArray("list");
            if(jsonItems == null || jsonItems.length() != 2){
                return false;
            }
            indexItem = jsonItems.getJSONObject(0);
            if(indexItem == null){
                return false;
            }
            JSONObject indexList= indexItem.optJSONObject("data");
            if(indexList == null){
                return false;
            }
            JSONObject info = indexList.optJSONObject("group_info");
            if(info == null){
                return false;
            }
            String title = info.optString("title");
            String id = info.optString("id");
            String icon = info.optString("icon");
            if(TextUtils.isEmpty(title) || TextUtils.isEmpty(id) || TextUtils.isEmpty(icon)){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
