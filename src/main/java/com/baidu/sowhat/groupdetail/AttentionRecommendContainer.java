/*
 * A card list screen that adds a fixed header and a footer to the inherited list. The footer's
 * button opens the search middle page. initViews lets the parent build the list first and only
 * then attaches both views, because addHeaderAndFooter needs mRecyclerView. onThemeChanged
 * detaches the two views and runs the same method again. The requestor turns client caching off
 * and delivers callbacks off the main thread.
 */
package com.baidu.sowhat.groupdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONObject;

public class AttentionRecommendContainer extends CommonListContainer {


    private View headerView;
    private View footerView;

    @Override
    protected void initViews() {
        super.initViews();
        addHeaderAndFooter();
    }

    private void addHeaderAndFooter() {
        // Both views are inflated with the application context and no parent, then attached to the
        // list's header and footer containers at the end of this method. The fields keep these
        // exact instances so onThemeChanged can detach them.
        headerView = LayoutInflater.from(getContext().getApplicationContext()).inflate(CardStoreResources.Layout2.attention_recommend_head, null);
        footerView = LayoutInflater.from(getContext().getApplicationContext()).inflate(CardStoreResources.Layout2.attention_recommend_foot, null);

        TextView searchLayout = (TextView) footerView.findViewById(CardStoreResources.Ids.to_search_btn);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The search page gets a bundle entry "info_json" shaped like
                // {"type":26504,"data":{"f":<mInfo.mFrom>,"search_src_input_box":"search_src_input_box"}}.
                // If a put throws, the exception is ignored and the JSON built so far is still
                // sent.
                int moduleId = 26504;
                Bundle bundle = new Bundle();
                JSONObject jsonObject = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    jsonObject.put("type", moduleId);
                    data.put("f", mInfo.mFrom);
                    data.put("search_src_input_box", "search_src_input_box");
                    jsonObject.put("data", data);
                } catch (Exception e) {
                }
                bundle.putString("info_json", jsonObject.toString());
                RoutInfo info = new RoutInfo(PageId.SEARCH_MIDDLE_PAGE);
                info.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), info);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.addFooterView(footerView);

    }

    @Override
    protected void initRequestor(Context context) {
        requestor = createRequestor(context);
        requestor.setRequestParamFromPage(listInfo.mFrom);
        requestor.setUseMainThreadCallback(false);
        requestor.setParseEnabled(true);
        requestor.setCardFactory(cardFactorySnap);
        // Cache level 0 together with enableClientcache(false) below sets this list up with no
        // client caching. The card plugin version is attached only when mIsUseCardStorePlugin is
        // set.
        requestor.setRequestClientCache(0);
        if (mIsUseCardStorePlugin) {
            requestor.setVersion(cardFactorySnap.getCardPluginVersion());
        }
        requestor.enableClientcache(false);
    }

    @NonNull
    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget loadingView = new DefaultLoadingAndFailWidget(context);
        loadingView.setLoadingViewWidget(new ContainerLoadingWidget(loadingView, CardStoreResources.Layout2.homepage_occupied_layout));
        return loadingView;
    }

    @Override
    public int getCardPadding() {
        // Zero marks a value not yet computed. The first call converts 33 dp to pixels for this
        // context and caches the result, so later calls return the stored number.
        if (mCardPadding == 0) {
            mCardPadding = Utility.ThemeAttrHelper.dipToPx(getContext(), 33.0F);
        }
        return mCardPadding;
    }



    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The old header and footer are removed before addHeaderAndFooter inflates new ones;
        // otherwise the list would show two of each after every theme change.
        if (headerView != null) {
            mRecyclerView.getHeaderContainer().removeView(headerView);
        }
        if (footerView != null) {
            mRecyclerView.getFooterContainer().removeView(footerView);
        }
        addHeaderAndFooter();
    }
}
